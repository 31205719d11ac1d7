package com.dordeno.yulin.standin;

/**
 * Thrown by an act to refuse a request: the reply becomes {"status": status, "msg": message,
 * "data": null} (status 0 unless given).
 */
public class ApiError extends Exception {

    private final int status;

    public ApiError(String message) {
        this(0, message);
    }

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
