/*
 * A checked UpdateException subtype with no added fields or logic; each constructor forwards its
 * arguments unchanged, so handlers for UpdateException also catch it.
 */
package com.dordeno.yulin.t4.exception;

public class CommentContentEmptyException extends UpdateException {

    private static final long serialVersionUID = 1L;

    public CommentContentEmptyException() {
        super();
    }

    public CommentContentEmptyException(String message, Throwable cause) {
        super(message, cause);
    }

    public CommentContentEmptyException(String message) {
        super(message);
    }

}
