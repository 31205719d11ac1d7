package com.dordeno.yulin.thinksnsbase.exception;

/**
 * Thrown when data from the server cannot be read into a model (a field missing or of the wrong kind).
 */
public class DataInvalidException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataInvalidException() {
        super();
    }

    public DataInvalidException(String message) {
        super(message);
    }

    public DataInvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
