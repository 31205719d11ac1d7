/*
 * An UpdateException subtype with no fields of its own; every constructor delegates unchanged, so
 * handlers pick it out purely by its class.
 */
package com.dordeno.yulin.t4.exception;

public class UpdateContentEmptyException extends UpdateException {

    private static final long serialVersionUID = 1L;

    public UpdateContentEmptyException() {
        super();
    }

    public UpdateContentEmptyException(String message, Throwable cause) {
        super(message, cause);
    }

    public UpdateContentEmptyException(String message) {
        super(message);
    }

}
