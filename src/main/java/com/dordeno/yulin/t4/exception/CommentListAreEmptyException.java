/*
 * A ListAreEmptyException subtype whose no-argument constructor supplies a fixed Chinese message
 * meaning no more comments for now; the other two forward message and cause unchanged.
 */
package com.dordeno.yulin.t4.exception;

import com.dordeno.yulin.thinksnsbase.exception.ListAreEmptyException;

public class CommentListAreEmptyException extends ListAreEmptyException {

    private static final long serialVersionUID = 1L;

    public CommentListAreEmptyException() {
        super("暂无更多评论");
    }

    public CommentListAreEmptyException(String message) {
        super(message);
    }

    public CommentListAreEmptyException(String message, Throwable cause) {
        super(message, cause);
    }

}
