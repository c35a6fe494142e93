package com.cyberen.sdk.core;

/**
 * State of the SDK as the server's config leaves it.
 */
public enum SonicSdkStatus {
    ENABLED,
    DISABLED
}
