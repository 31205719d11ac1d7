package com.dordeno.yulin.thinksnsbase.exception;

/**
 * Thrown when a list request comes back with no items (the end of a list).
 */
public class ListAreEmptyException extends Exception {

    private static final long serialVersionUID = 1L;

    public ListAreEmptyException() {
        super();
    }

    public ListAreEmptyException(String message) {
        super(message);
    }

    public ListAreEmptyException(String message, Throwable cause) {
        super(message, cause);
    }
}
