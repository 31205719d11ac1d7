/*
 * A DataInvalidException subtype carrying no extra data; its empty constructor relies on the
 * implicit super() call, and the other two pass message and cause through.
 */
package com.dordeno.yulin.t4.exception;

import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;

public class SiteDataInvalidException extends DataInvalidException {

    private static final long serialVersionUID = 1L;

    public SiteDataInvalidException() {
    }

    public SiteDataInvalidException(String detailMessage) {
        super(detailMessage);
    }

    public SiteDataInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

}
