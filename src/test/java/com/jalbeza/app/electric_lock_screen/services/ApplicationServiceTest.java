/*
 * Robolectric tests check how a started ApplicationService reacts when the screen goes off. Each
 * test calls screenOff(), which starts the service, broadcasts ACTION_SCREEN_OFF and runs the main
 * looper, then reads the broadcasts and activity starts the application recorded. The first test
 * expects a "lock" broadcast and a new-task start of ZipperLockActivity; the second expects
 * nothing to start once the "lock_screen" preference is false.
 */
package com.jalbeza.app.electric_lock_screen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalbeza.app.electric_lock_screen.activities.ZipperLockActivity;
import com.jalbeza.app.electric_lock_screen.helpers.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void screenOff() {
        Robolectric.buildService(ApplicationService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the queued main-thread work so that the broadcast is delivered before the
        // assertions read what was recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffClosesEarlierLockScreenAndOpensNewOne() {
        screenOff();
        boolean lockSent = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // Any recorded broadcast with the "lock" action sets the flag, whatever its position
            // in the list.
            lockSent |= "lock".equals(broadcast.getAction());
        }
        assertTrue(lockSent);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ZipperLockActivity.class.getName(), started.getComponent().getClassName());
        // A service is not an activity, so Android needs this flag to start an activity from it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void screenOffWithLockScreenOffOpensNothing() {
        // Written before the service starts, so the setting is already stored when the screen-off
        // broadcast is handled.
        Preferences.putBoolean(app, "lock_screen", false);
        screenOff();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
