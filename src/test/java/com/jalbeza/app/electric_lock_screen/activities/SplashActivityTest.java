/*
 * Robolectric tests of SplashActivity's route to the menu. They check the 3 s delay, that a
 * recreated splash opens the menu only once, the consent screen shown under a German locale and
 * what agreeing or cancelling it does, and that back, home and recent apps each stop the launch.
 * Time moves only when the main looper is idled, through idleFor.
 */
package com.jalbeza.app.electric_lock_screen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.camocode.android.ads.gdpr.GdprActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity openSplash() {
        // setup() takes the splash through to resumed, which starts its 3 s delay.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock and runs every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertOpened(Class<?> expected, Intent started) {
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void logoForThreeSecondsThenMenu() {
        SplashActivity splash = openSplash();
        // Drawing the first frames moves the clock on by a few milliseconds.
        idleFor(2900);
        // At 2900 ms the menu has not been opened yet; the next 100 ms passes the 3 s mark.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        assertOpened(MenuActivity.class, shadowOf(splash).getNextStartedActivity());
        // The splash finishes itself when it opens the menu.
        assertTrue(splash.isFinishing());

        // Turned during the delay: only the new instance opens the menu.
        ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class).setup();
        // recreate() destroys the first instance and builds a new one, as turning the device does.
        turned.recreate();
        idleFor(3000);
        assertOpened(MenuActivity.class, shadowOf(turned.get()).getNextStartedActivity());
        // A second start would mean the destroyed instance's delay had also fired.
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inEeaConsentScreenOpensAndAgreeingOpensMenu() {
        SplashActivity splash = openSplash();
        idleFor(3000);
        ShadowActivity.IntentForResult consent = shadowOf(splash).getNextStartedActivityForResult();
        assertOpened(GdprActivity.class, consent.intent);

        GdprActivity gdpr = Robolectric.buildActivity(GdprActivity.class, consent.intent).setup().get();
        ((ViewGroup) gdpr.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(gdpr.isFinishing());
        // Hands the consent screen's result back to the splash as the system would on its return.
        shadowOf(splash).receiveResult(consent.intent, shadowOf(gdpr).getResultCode(), null);
        assertOpened(MenuActivity.class, shadowOf(splash).getNextStartedActivity());

        // Consent is known now: the next start goes straight to the menu.
        SplashActivity again = openSplash();
        idleFor(3000);
        assertOpened(MenuActivity.class, shadowOf(again).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void leavingConsentScreenWithoutAgreeingOpensNothing() {
        SplashActivity splash = openSplash();
        idleFor(3000);
        ShadowActivity.IntentForResult consent = shadowOf(splash).getNextStartedActivityForResult();
        // Drops anything queued so the null check below only sees starts caused by the cancelled
        // result.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(splash).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Cancelling leaves the splash open rather than closing the app.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void backHomeAndHomeLongPressCancelTheLaunch() {
        SplashActivity back = openSplash();
        // Back during the delay cancels the pending start; 3 s later nothing has been opened.
        back.onBackPressed();
        idleFor(3000);
        assertNull(shadowOf(back).getNextStartedActivity());

        // The reasons the system puts in ACTION_CLOSE_SYSTEM_DIALOGS for a home press and for the
        // recent apps key.
        for (String reason : new String[] {"homekey", "recentapps"}) {
            SplashActivity splash = openSplash();
            splash.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            idleFor(3000);
            // The reason is the assertion message, naming which case failed.
            assertNull(reason, shadowOf(splash).getNextStartedActivity());
        }
    }
}
