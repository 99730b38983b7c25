package com.jalbeza.app.electric_lock_screen.helpers;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * What the lock screen needs to know of the device: whether the system keyguard is a plain one and
 * whether the navigation keys are on the screen.
 */
public class LockscreenUtil {

    private static LockscreenUtil instance;

    private final KeyguardManager keyguardManager;

    private LockscreenUtil(Context context) {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static synchronized LockscreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LockscreenUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True when the system keyguard has no PIN, pattern or password.
     */
    public boolean isStandardKeyguardState() {
        return !keyguardManager.isKeyguardSecure();
    }

    /**
     * True when the device has no hardware menu or back key, so its navigation keys are drawn on
     * the screen.
     */
    public boolean isSoftKeyAvail(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
