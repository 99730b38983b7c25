/*
 * Robolectric tests of ZipperLockActivity, plus helpers MenuActivityTest uses to open the lock
 * screen and read its layers. The lock screen draws zipper, pendant and background layers in an
 * overlay added to the window manager, held in its private windowManagerLayout, and the tests read
 * pixels of those layers to see where things are. They cover the overlay permission request,
 * unlocking by a long drag from the pendant, snapping back on a short drag, sound, back, the
 * animated background frames and the "lock" broadcast. One static controller holds the lock screen
 * so closeLockScreen can pause it after each test.
 */
package com.jalbeza.app.electric_lock_screen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;


import com.jalbeza.app.electric_lock_screen.R;
import com.jalbeza.app.electric_lock_screen.helpers.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ZipperLockActivityTest {

    /**
     * Shared with MenuActivityTest through the static helpers; null when no lock screen is open.
     */
    private static ActivityController<ZipperLockActivity> controller;

    @After
    public void tearDown() {
        closeLockScreen();
    }

    /**
     * The system keyguard is up, as it is on screen off: Robolectric's KeyguardManager calls back
     * on the null callback the lock screen hands it when the keyguard is not locked.
     */
    static void lockKeyguard() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    }

    /** Opens the lock screen as the menu's Preview button or the service does, overlay allowed. */
    static ZipperLockActivity openLockScreen(boolean preview) {
        lockKeyguard();
        // With the overlay permission already granted the lock screen shows its overlay at once
        // instead of asking for it.
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipperLockActivity.class);
        if (preview) {
            intent.putExtra("isPreview", true);
        }
        // Kept in the field so closeLockScreen can pause this instance later.
        controller = Robolectric.buildActivity(ZipperLockActivity.class, intent).setup();
        return controller.get();
    }

    /** Pausing ends the background animation loop. */
    static void closeLockScreen() {
        // Does nothing when no lock screen was opened.
        if (controller != null) {
            controller.pause();
            controller = null;
        }
    }

    static View overlay(Activity activity) {
        // Read by reflection; null until the overlay has been built.
        return ReflectionHelpers.getField(activity, "windowManagerLayout");
    }

    static ImageView layer(Activity activity, int id) {
        return overlay(activity).findViewById(id);
    }

    static int pixel(Activity activity, int id, int x, int y) {
        // Reads the layer's bitmap at (x, y), which the tests treat as screen coordinates; 0 means
        // fully transparent there.
        return ((BitmapDrawable) layer(activity, id).getDrawable()).getBitmap().getPixel(x, y);
    }

    static int screenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    static int screenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The pendant's centre on the screen: its placeholder sits just below 22% of its height. */
    static int pendantY(Activity activity) {
        // Depends only on the screen width: a width of 480 gives 48.
        return screenWidth(activity) / 10;
    }

    private static void touch(Activity activity, int action, int x, int y) {
        // Down time 0 and meta state 0; only action and position matter to the lock screen's
        // handling.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        // Sent straight to the zipper layer, the view that takes the drags.
        layer(activity, R.id.imageViewZipper).dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(Activity activity, int startY, int endY) {
        int x = screenWidth(activity) / 2;
        touch(activity, MotionEvent.ACTION_DOWN, x, startY);
        // One move halfway, then the release at the end point.
        touch(activity, MotionEvent.ACTION_MOVE, x, (startY + endY) / 2);
        touch(activity, MotionEvent.ACTION_UP, x, endY);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean overlayShown(Activity activity) {
        // An overlay with no parent has been removed from the window manager, or never added.
        return overlay(activity) != null && overlay(activity).getParent() != null;
    }

    @Test
    public void withoutPermissionAsksSettingsAndShowsOverlayOnceGranted() {
        lockKeyguard();
        ShadowSettings.setCanDrawOverlays(false);
        // Built without preview and without the overlay permission, so the lock screen must ask
        // for it.
        controller = Robolectric.buildActivity(ZipperLockActivity.class).setup();
        ZipperLockActivity activity = controller.get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request code the lock screen uses for the permission request.
        assertEquals(5463, request.requestCode);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.getAction());
        // No overlay is built while the permission is missing.
        assertNull(overlay(activity));

        ShadowSettings.setCanDrawOverlays(true);
        // Granting and returning with RESULT_OK builds and shows the overlay without closing the
        // activity.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(overlayShown(activity));
        assertFalse(activity.isFinishing());
        // show() adds the fullscreen and lock flags and keeps the activity's window type.
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // The window keeps its ordinary application type; only the three flags are added.
        assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, attributes.type);
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // Masking with the flags checks all three are set whatever else is.
        assertEquals(flags, attributes.flags & flags);
    }

    @Test
    public void refusedPermissionClosesTheActivity() {
        ShadowSettings.setCanDrawOverlays(false);
        controller = Robolectric.buildActivity(ZipperLockActivity.class).setup();
        ZipperLockActivity activity = controller.get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Returning without the permission finishes the lock screen and builds no overlay.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertNull(overlay(activity));
    }

    @Test
    public void fullDragOnLockScreenUnlocks() {
        ZipperLockActivity activity = openLockScreen(false);
        int startY = pendantY(activity);
        // A drag of 80% of the screen height, rounded up, from the pendant: with a height of 470
        // that is 376 pixels.
        drag(activity, startY, startY + (int) Math.ceil(0.8 * screenHeight(activity)));
        assertTrue(activity.isFinishing());
        // The activity finishes at once but the overlay lingers, and is removed within 300 ms.
        assertTrue(overlayShown(activity));
        idleFor(300);
        assertFalse(overlayShown(activity));
    }

    @Test
    public void fullDragInPreviewHidesLayersAndCoversInBlack() {
        ZipperLockActivity activity = openLockScreen(true);
        int startY = pendantY(activity);
        drag(activity, startY, startY + (int) Math.ceil(0.8 * screenHeight(activity)));
        assertTrue(activity.isFinishing());
        assertEquals(View.INVISIBLE, layer(activity, R.id.imageViewZipper).getVisibility());
        assertEquals(View.INVISIBLE, layer(activity, R.id.imageViewPendant).getVisibility());
        assertEquals(View.INVISIBLE, layer(activity, R.id.imageViewBackground).getVisibility());
        // Four children: the three hidden layers and the black cover added on top.
        assertEquals(4, ((ViewGroup) overlay(activity)).getChildCount());
        // In preview the overlay stays up longer, gone within 1000 ms.
        idleFor(1000);
        assertFalse(overlayShown(activity));
    }

    @Test
    public void shortDragSnapsBack() {
        ZipperLockActivity activity = openLockScreen(false);
        int x = screenWidth(activity) / 2;
        int startY = pendantY(activity);
        int below = startY + screenHeight(activity) / 2;
        touch(activity, MotionEvent.ACTION_DOWN, x, startY);
        // Half a screen down, short of what unlocks.
        touch(activity, MotionEvent.ACTION_MOVE, x, below);
        // The pendant follows the finger.
        assertEquals(0, pixel(activity, R.id.imageViewPendant, x, startY));
        assertNotEquals(0, pixel(activity, R.id.imageViewPendant, x, below));

        touch(activity, MotionEvent.ACTION_UP, x, below);
        assertFalse(activity.isFinishing());
        // Releasing puts the pendant back at its starting row.
        assertNotEquals(0, pixel(activity, R.id.imageViewPendant, x, startY));
        assertEquals(0, pixel(activity, R.id.imageViewPendant, x, below));
        idleFor(1000);
        assertTrue(overlayShown(activity));
    }

    @Test
    public void touchOffThePendantStartsNoDrag() {
        ZipperLockActivity activity = openLockScreen(false);
        int x = screenWidth(activity) / 2;
        // The centre of the screen, well below the pendant, so the down does not grab it.
        int startY = screenHeight(activity) / 2;
        // Dragged all the way to the bottom, further than a real unlock needs.
        drag(activity, startY, screenHeight(activity));
        // The zipper did not move: its stripe is still where it was, the pendant too.
        assertNotEquals(0, pixel(activity, R.id.imageViewPendant, x, pendantY(activity)));
        assertFalse(activity.isFinishing());
        idleFor(1000);
        assertTrue(overlayShown(activity));
    }

    @Test
    public void touchOnPendantPlaysSoundOnlyWithSoundOn() {
        Context context = RuntimeEnvironment.getApplication();
        ZipperLockActivity activity = openLockScreen(false);
        SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
        touch(activity, MotionEvent.ACTION_DOWN, screenWidth(activity) / 2, pendantY(activity));
        // A loop value of -1 makes SoundPool repeat the sound until stopped.
        assertEquals(-1, shadowOf(soundPool).getResourcePlaybacks(R.raw.sound01).get(0).loop);
        // Closed before opening the second lock screen so the shared controller is not overwritten
        // while still running.
        closeLockScreen();

        // Saved before opening, since the lock screen reads it when created.
        Preferences.putBoolean(context, "sound", false);
        activity = openLockScreen(false);
        soundPool = ReflectionHelpers.getField(activity, "soundPool");
        touch(activity, MotionEvent.ACTION_DOWN, screenWidth(activity) / 2, pendantY(activity));
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.sound01));
    }

    @Test
    public void backRemovesOverlayOnlyInPreview() {
        ZipperLockActivity activity = openLockScreen(false);
        // Back on the real lock screen changes nothing: the overlay and zipper stay and the
        // activity keeps running.
        activity.onBackPressed();
        idleFor(1000);
        assertTrue(overlayShown(activity));
        assertEquals(View.VISIBLE, layer(activity, R.id.imageViewZipper).getVisibility());
        assertFalse(activity.isFinishing());
        closeLockScreen();

        activity = openLockScreen(true);
        // In preview, back hides the layers at once and removes the overlay within 300 ms.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, layer(activity, R.id.imageViewZipper).getVisibility());
        idleFor(300);
        assertFalse(overlayShown(activity));
    }

    @Test
    public void backgroundFramesFollowEachOtherThroughTheMask() throws InterruptedException {
        ZipperLockActivity activity = openLockScreen(false);
        int x = screenWidth(activity) / 2;
        // Half the screen height, how far the zipper is opened below.
        int opened = screenHeight(activity) / 2;
        // Opening the zipper halfway moves the mask down with it.
        touch(activity, MotionEvent.ACTION_DOWN, x, pendantY(activity));
        touch(activity, MotionEvent.ACTION_MOVE, x, pendantY(activity) + opened);

        Set<Integer> seen = new HashSet<>();
        // Sleeps real time, 100 ms a round for at most 40 rounds, then runs the looper, stopping
        // as soon as three different colours have been seen.
        for (int i = 0; i < 40 && seen.size() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Half of the opened distance lies above the mask, where the background shows.
            seen.add(pixel(activity, R.id.imageViewBackground, x, opened / 2));
            // Below the mask the background stays hidden.
            assertEquals(0, pixel(activity, R.id.imageViewBackground, x, opened + screenHeight(activity) / 4));
        }
        Set<Integer> frames = new HashSet<>();
        // Each string in the background01 array is the path of one frame in the assets; the
        // colours seen must match the frames' colours exactly.
        for (String frame : activity.getResources().getStringArray(R.array.background01)) {
            frames.add(framePixel(activity, frame));
        }
        assertEquals(frames, seen);
    }

    private static int framePixel(Context context, String asset) {
        try {
            // A frame that cannot be read fails the test rather than being skipped.
            return BitmapFactory.decodeStream(context.getAssets().open(asset)).getPixel(0, 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void lockBroadcastClosesOverlayAndLockScreen() {
        ZipperLockActivity activity = openLockScreen(false);
        // The same broadcast the service sends before opening a new lock screen.
        activity.sendBroadcast(new Intent("lock"));
        // Runs the looper so the registered receiver gets the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The overlay goes within 300 ms of the broadcast.
        idleFor(300);
        assertFalse(overlayShown(activity));
    }
}
