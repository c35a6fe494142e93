package com.rentatix.rentatix;

import android.content.Intent;

/**
 * The SDK's splash, as the application declares it: once set up it opens the main screen.
 */
public final class RentatixActivity extends RentatixInitialisationActivity {

    @Override
    protected Intent getLaunchIntent() {
        return new Intent(this, RentatixMainActivity.class);
    }
}
