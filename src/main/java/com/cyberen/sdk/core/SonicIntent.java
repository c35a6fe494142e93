package com.cyberen.sdk.core;

import android.content.Context;
import android.content.Intent;

/**
 * Explicit intent for one of the SDK's components.
 */
public class SonicIntent extends Intent {

    public SonicIntent(Context context, Class<?> cls) {
        super(context, cls);
    }
}
