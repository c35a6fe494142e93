package com.cyberen.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Explicit intent with an action for one of the UI's components.
 */
public class SonicUIIntent extends Intent {

    public SonicUIIntent(String action, Uri uri, Context context, Class<?> cls) {
        super(action, uri, context, cls);
    }
}
