package com.jalbeza.app.electric_lock_screen.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.camocode.android.ads.AdsManager;

/**
 * Base of the menu and the lock screen: hands the ad views to the AdsManager and keeps it in step
 * with the activity, as SplashActivity does.
 */
public class BaseActivity extends AppCompatActivity {

    private AdsManager adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsManager = new AdsManager(this);
    }

    protected void enableAdmob(RelativeLayout bannerContainer) {
        adsManager.enableAdmob(bannerContainer);
    }

    protected void loadCrossPromo(ListView listView) {
        adsManager.loadCrossPromo(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adsManager.onDestroy(this);
        super.onDestroy();
    }
}
