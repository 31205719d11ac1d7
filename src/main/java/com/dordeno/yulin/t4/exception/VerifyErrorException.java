/*
 * An Apache HttpCore HttpException subtype with no added state; constructors forward message and
 * cause unchanged, so it is caught wherever HttpException is.
 */
package com.dordeno.yulin.t4.exception;

import org.apache.http.HttpException;

public class VerifyErrorException extends HttpException {

    private static final long serialVersionUID = 1L;

    public VerifyErrorException() {
        super();
    }

    public VerifyErrorException(String message) {
        super(message);
    }

    public VerifyErrorException(String message, Throwable cause) {
        super(message, cause);
    }

}
