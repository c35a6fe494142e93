package com.rentatix.rentatix.actions;

/**
 * The service's answer to an action: its HTTP status and what was read from its body.
 */
public final class ActionResponse<T> {

    private final int status;
    private final T data;

    public ActionResponse(int status, T data) {
        this.status = status;
        this.data = data;
    }

    public final int getStatus() {
        return status;
    }

    public final T getData() {
        return data;
    }
}
