package com.jalbeza.app.electric_lock_screen.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.jalbeza.app.electric_lock_screen.activities.ZipperLockActivity;
import com.jalbeza.app.electric_lock_screen.helpers.Preferences;

/**
 * Kept running by the menu. Screen-off cannot be declared in the manifest, so the service
 * registers for it while it runs and brings the lock screen up when "lock_screen" is on.
 */
public class ApplicationService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On when nothing is saved, as the menu reads it.
            if (Preferences.getBoolean(context, "lock_screen", true)) {
                // Closes a lock screen that is still up before the new one opens.
                sendBroadcast(new Intent("lock"));
                Intent lockIntent = new Intent(context, ZipperLockActivity.class);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(lockIntent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
