package com.solberix.foundation.api.reponse;

/**
 * Stand-in for the BI engine's JSON answer of a web call.
 */
public class FineRespond {
    private final boolean success;
    private final Object data;

    private FineRespond(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    public static FineRespond success(Object data) {
        return new FineRespond(true, data);
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }
}
