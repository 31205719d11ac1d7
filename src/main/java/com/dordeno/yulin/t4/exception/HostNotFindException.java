/*
 * A checked HttpException from Apache HttpCore with no added state; each constructor forwards its
 * arguments, so code catching HttpException also receives it.
 */
package com.dordeno.yulin.t4.exception;

import org.apache.http.HttpException;

public class HostNotFindException extends HttpException {

    private static final long serialVersionUID = 1L;

    public HostNotFindException() {
        super();
    }

    public HostNotFindException(String message) {
        super(message);
    }

    public HostNotFindException(String message, Throwable cause) {
        super(message, cause);
    }

}
