/*
 * Checked base exception for update failures, extending Exception directly; its three constructors
 * mirror Exception's, and the comment-content and update-content exceptions here subclass it.
 */
package com.dordeno.yulin.t4.exception;

public class UpdateException extends Exception {

    private static final long serialVersionUID = 1L;

    public UpdateException() {
        super();
    }

    public UpdateException(String message) {
        super(message);
    }

    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }

}
