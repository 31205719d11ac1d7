/*
 * A DataInvalidException subtype with no added state; the empty no-argument constructor implicitly
 * calls the parent's no-argument constructor, and the others forward message and cause.
 */
package com.dordeno.yulin.t4.exception;

import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;

public class MessageDataInvalidException extends DataInvalidException {

    private static final long serialVersionUID = 1L;

    public MessageDataInvalidException() {
    }

    public MessageDataInvalidException(String message) {
        super(message);
    }

    public MessageDataInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

}
