/*
 * Runs the Rentatix splash under Robolectric in two routes. In the first, the framework's tile
 * leads to RentatixActivity and then to RentatixMainActivity. In the second, a subscribe link
 * leads through LoginActivity registration to the main screen and a "subscribed" toast. Before
 * each test, setUpDevice gives the device a camera and mounted external storage, which `launch`
 * asserts `deviceSupportsRentatix` accepts. `runSplash` advances the main looper 100 ms per round,
 * for up to 400 rounds, until the splash starts an activity other than AdInterstitialActivity.
 */
package com.rentatix.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.FrameworkTest;
import com.zenneria.sport.framework.ads.lib.AdInterstitialActivity;
import com.zenneria.sport.framework.feature.Rentatix;
import com.zenneria.sport.framework.news.NewsFragmentTest;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RentatixInitialisationActivityTest {

    @ClassRule
    public static StandInServerRule sServer = new StandInServerRule();

    /**
     * The application is taken per test instance and used for the package manager, the launch
     * intent and string lookups.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUpDevice() {
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the splash until it has started another activity; returns that activity's intent. */
    private Intent runSplash(Activity splash) throws InterruptedException {
        Intent started = null;
        // If nothing but interstitials starts within 400 rounds, this returns null. The caller's
        // `getComponent()` then fails.
        for (int i = 0; i < 400 && started == null; i++) {
            Thread.sleep(10);
            // `idleFor` moves the looper clock as well as running queued work, so delayed posts on
            // the main thread fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(splash).getNextStartedActivity();
            if (started != null && AdInterstitialActivity.class.getName().equals(started.getComponent().getClassName())) {
                started = null; // the Featured tap's interstitial, shown once its ad is fetched
            }
        }
        return started;
    }

    private Intent launch(Uri link) {
        assertTrue(RentatixIntentFactory.deviceSupportsRentatix(mContext));
        // A null link leaves the intent without data, which gives a plain launch.
        return RentatixIntentFactory.getRentatixLaunchIntent(mContext, "Team", "1.0").setData(link);
    }

    @Test
    public void tileToSplashToMainScreen() throws Exception {
        Framework framework = FrameworkTest.start();
        NewsFragmentTest.tapTile(framework, Rentatix.class);

        Intent launch;
        // The loop drains the framework's started activities until the RentatixActivity one. If
        // the queue runs out, `launch` is null and the loop fails.
        do {
            launch = shadowOf(framework).getNextStartedActivity(); // after any interstitial
        } while (!RentatixActivity.class.getName().equals(launch.getComponent().getClassName()));
        ActivityController<RentatixActivity> splash = Robolectric.buildActivity(RentatixActivity.class, launch).setup();
        // Reports window focus to the splash as a shown window would receive it.
        splash.windowFocusChanged(true);
        Intent main = runSplash(splash.get());

        assertEquals(RentatixMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aShareLinkAsksForRegistrationThenSubscribes() throws InterruptedException {
        // A plain launch runs the splash to completion first; which activity it starts is not
        // checked.
        ActivityController<RentatixActivity> first = Robolectric.buildActivity(RentatixActivity.class, launch(null)).setup();
        first.windowFocusChanged(true);
        runSplash(first.get());

        ActivityController<RentatixActivity> splash = Robolectric.buildActivity(RentatixActivity.class,
                launch(Uri.parse("rentatix://action=subscribe&channelid=42"))).setup();
        splash.windowFocusChanged(true);
        Intent login = runSplash(splash.get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Registers a fresh name through the login intent the splash produced.
        LoginActivity registration = LoginActivityTest.register(Robolectric.buildActivity(LoginActivity.class, login).setup().get(),
                "fan" + System.nanoTime(), "secret", "secret");
        // Hands LoginActivity's result code back to the splash for the login intent, as the system
        // would when that activity finishes; no data comes with it.
        shadowOf(splash.get()).receiveResult(login, shadowOf(registration).getResultCode(), null);
        Intent main = runSplash(splash.get());

        assertEquals(RentatixMainActivity.class.getName(), main.getComponent().getClassName());
        // The toast may arrive after the main activity starts, so this waits up to 400 × 10 ms,
        // idling the main looper each round.
        for (int i = 0; i < 400 && !mContext.getString(R.string.rentatix_sharedChannelSubscribed).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(mContext.getString(R.string.rentatix_sharedChannelSubscribed), ShadowToast.getTextOfLatestToast());
    }
}
