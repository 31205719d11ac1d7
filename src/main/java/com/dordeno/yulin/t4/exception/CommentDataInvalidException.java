/*
 * A DataInvalidException subtype that adds nothing; each constructor forwards message and cause
 * unchanged, so it differs from its parent only by type, which lets catch blocks tell it apart.
 */
package com.dordeno.yulin.t4.exception;

import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;

public class CommentDataInvalidException extends DataInvalidException {

    private static final long serialVersionUID = 1L;

    public CommentDataInvalidException() {
        super();
    }

    public CommentDataInvalidException(String detailMessage) {
        super(detailMessage);
    }

    public CommentDataInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

}
