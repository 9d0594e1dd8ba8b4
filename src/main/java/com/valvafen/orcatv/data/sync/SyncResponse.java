/*
 * Immutable pair of a step code and its message, created by the loader for the listener. Codes are
 * plain ints and are compared by value.
 */
package com.valvafen.orcatv.data.sync;

/**
 * A step of the configuration load. Codes: 0 loading started, 402 progress message, 1 done,
 * 401 no connection, 403 error (message), 2 the hub failed (message), 405 update required
 * (message = the new build's URL).
 */
public class SyncResponse {
    private final int code;
    private final String message;

    public SyncResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
