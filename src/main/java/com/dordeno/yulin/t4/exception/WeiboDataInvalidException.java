/*
 * A DataInvalidException subtype with no extra fields; each constructor delegates to the matching
 * parent one, so it exists only as a distinct type to catch.
 */
package com.dordeno.yulin.t4.exception;

import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;

public class WeiboDataInvalidException extends DataInvalidException {

    private static final long serialVersionUID = 1L;

    public WeiboDataInvalidException() {
        super();
    }

    public WeiboDataInvalidException(String detailMessage) {
        super(detailMessage);
    }

    public WeiboDataInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

}
