/*
 * Stand-in for the Rentatix SDK's main screen (its camera viewer with a renderer, tracker, channels
 * and happenings), which is not in the tree and is not rebuilt. Not the real screen: a plain
 * activity that says what it stands in for and who is logged in, so that the splash has a screen
 * to open.
 */
package com.rentatix.rentatix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.rentatix.rentatix.application.DataManager;

public final class RentatixMainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager.initialise(getApplicationContext());
        String username = DataManager.getInstance().getConfig().getUsername();
        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        text.setText("Rentatix camera viewer (stand-in)\n"
                + (username == null ? "Not signed in" : "Signed in as " + username));
        setContentView(text);
    }
}
