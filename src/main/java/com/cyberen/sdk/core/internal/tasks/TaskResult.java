package com.cyberen.sdk.core.internal.tasks;

/**
 * Outcome of a task: status 1 for success, 0 for failure, a message and the parsed data.
 */
public class TaskResult {

    private final Task mTask;
    private final int mStatus;
    private final String mMessage;
    private final Object mData;

    public TaskResult(Task task, int status, String message, Object data) {
        mTask = task;
        mStatus = status;
        mMessage = message;
        mData = data;
    }

    public Task getTask() {
        return mTask;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public Object getData() {
        return mData;
    }
}
