/*
 * A ListAreEmptyException subtype adding nothing; unlike the comment variant, its no-argument
 * constructor sets no message, and the others forward message and cause.
 */
package com.dordeno.yulin.t4.exception;

import com.dordeno.yulin.thinksnsbase.exception.ListAreEmptyException;

public class WeiBoListAreEmptyException extends ListAreEmptyException {

    private static final long serialVersionUID = 1L;

    public WeiBoListAreEmptyException() {
        super();
    }

    public WeiBoListAreEmptyException(String message) {
        super(message);
    }

    public WeiBoListAreEmptyException(String message, Throwable cause) {
        super(message, cause);
    }

}
