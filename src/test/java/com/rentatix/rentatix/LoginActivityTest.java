/*
 * Drives LoginActivity's registration form under Robolectric and checks how it ends. `register`
 * types the three fields and taps the action button. It then waits while `loginTask` is non-null,
 * in up to 400 rounds of a 10 ms sleep followed by an idle of the main looper, so the task's
 * main-thread completion can run. The tests then read the outcome: whether the activity finishes
 * with RESULT_OK, whether the DataManager config reports a login, and what the latest alert dialog
 * says. `register` is also reused by RentatixInitialisationActivityTest.
 */
package com.rentatix.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatix.rentatix.application.DataManager;
import com.zenneria.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * StandInServerRule checks that something answers on port 8765 before the class runs, and
     * starts the server only if nothing does.
     */
    @ClassRule
    public static StandInServerRule sServer = new StandInServerRule();

    /** Fills the form and taps Register; returns once the service has answered. */
    static LoginActivity register(LoginActivity activity, String username, String password, String confirm) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.rentatix_txt_username)).setText(username);
        ((EditText) activity.findViewById(R.id.rentatix_txt_password)).setText(password);
        ((EditText) activity.findViewById(R.id.rentatix_txt_confirm_password)).setText(confirm);
        activity.findViewById(R.id.rentatix_btnAction).performClick();
        // The wait totals about 4 s of sleep. If the task is still running after that, the method
        // returns anyway and the caller's assertions fail.
        for (int i = 0; i < 400 && activity.loginTask != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Fails if the most recent dialog has already been dismissed, so this must be called while the
     * alert is up.
     */
    static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.rentatix_alert_text)).getText().toString();
    }

    @Test
    public void aNewUserNameIsRegisteredAndLoggedIn() throws InterruptedException {
        // The nanoTime suffix gives each run a fresh user name, so registration is expected to
        // succeed.
        LoginActivity activity = register(Robolectric.setupActivity(LoginActivity.class), "fan" + System.nanoTime(), "secret", "secret");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(DataManager.getInstance().getConfig().isLoggedIn());
    }

    @Test
    public void aTakenUserNameIsRefusedByTheService() throws InterruptedException {
        // The server is expected to already know "demo", so the refusal must come back from the
        // service, not the form.
        LoginActivity activity = register(Robolectric.setupActivity(LoginActivity.class), "demo", "secret", "secret");

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.rentatix_usernameTakenError), latestDialogText());
        // The button must be enabled again after a refusal so the user can retry.
        assertTrue(activity.actionButton.isEnabled());
        assertFalse(DataManager.getInstance().getConfig().isLoggedIn());
    }

    @Test
    public void anInvalidFieldIsRefusedBeforeAnythingIsSent() throws InterruptedException {
        // A two-character name is expected to be rejected as invalid.
        LoginActivity activity = register(Robolectric.setupActivity(LoginActivity.class), "ab", "secret", "secret");
        assertEquals(activity.getString(R.string.rentatix_InvalidUsername), latestDialogText());

        // This reuses the same activity. "fan.b" is expected to pass the name check, so the
        // mismatched confirmation is what gets reported.
        register(activity, "fan.b", "secret", "other");
        assertEquals(activity.getString(R.string.rentatix_noMatchPassword), latestDialogText());
        assertTrue(activity.actionButton.isEnabled());
        assertFalse(activity.isFinishing());
    }
}
