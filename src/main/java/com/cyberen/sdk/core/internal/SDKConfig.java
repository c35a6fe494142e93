package com.cyberen.sdk.core.internal;

/**
 * Marker for the SDK's build configuration; the tasks implement it.
 */
public interface SDKConfig {
}
