package com.dordeno.yulin.thinksnsbase.exception;

/**
 * Thrown by the legacy API calls (com.dordeno.yulin.api.Api) when a request cannot be sent or its
 * reply cannot be read; getExceptionMessage() is the text to show or log.
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getExceptionMessage() {
        if (getMessage() != null) {
            return getMessage();
        }
        return getCause() != null ? getCause().toString() : getClass().getSimpleName();
    }
}
