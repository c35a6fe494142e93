package com.cyberen.sdk.core.internal;

/**
 * Marker for the SDK's shared constants; the tasks implement it.
 */
public interface Constants {
}
