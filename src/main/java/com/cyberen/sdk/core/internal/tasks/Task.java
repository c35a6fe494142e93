package com.cyberen.sdk.core.internal.tasks;

/**
 * A unit of SDK work identified by its request code.
 */
public interface Task {

    int getRequestCode();
}
