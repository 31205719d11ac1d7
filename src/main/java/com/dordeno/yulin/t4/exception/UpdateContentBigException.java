/*
 * An UpdateException subtype that adds nothing; the three constructors forward to the matching
 * parent constructors, so only the type distinguishes it.
 */
package com.dordeno.yulin.t4.exception;

public class UpdateContentBigException extends UpdateException {

    public UpdateContentBigException() {
        super();
    }

    public UpdateContentBigException(String message, Throwable cause) {
        super(message, cause);
    }

    public UpdateContentBigException(String message) {
        super(message);
    }

}
