/*
 * Runs the startup flow: a delayed task posted on resume hides the logo, refreshes consent, and
 * opens either the consent screen or the menu. The handler field marks whether that task is
 * pending, and Back, Home and onDestroy clear it. Because clearing sets it to null, the next
 * onResume posts a fresh 3000 ms delay. The consent screen is opened with request code 1, and only
 * a RESULT_OK reply continues to the menu. Pause, resume and destroy are forwarded to the ads
 * manager.
 */
package com.jalbeza.app.electric_lock_screen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camocode.android.ads.AdsManager;
import com.camocode.android.ads.gdpr.GdprActivity;
import com.camocode.android.ads.gdpr.GdprHelper;
import com.camocode.android.ads.homewatcher.HomeWatcher;
import com.camocode.android.ads.homewatcher.OnHomePressedListener;
import com.camocode.android.common.tools.CMLog;
import com.camocode.android.common.tools.CMTools;
import com.jalbeza.app.electric_lock_screen.Const;
import com.jalbeza.app.electric_lock_screen.R;
import com.google.ads.consent.ConsentStatus;

/**
 * Splash screen. It shows the logo for 3 seconds, then checks consent status and opens either the
 * consent screen or MenuActivity.
 */
public class SplashActivity extends AppCompatActivity implements Const, OnHomePressedListener {

    /**
     * Non-null once a launch has been scheduled; null means onResume may schedule one.
     */
    private Handler handler;

    private AdsManager adsManager;
    private HomeWatcher homeWatcher;

    @BindView(R.id.imageViewCMLogo)
    ImageView imageViewCMLogo;

    private void removeHandler() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void launchGdpr() {
        Intent gdpr = new Intent(this, GdprActivity.class);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(gdpr, 1);
    }

    private void launchMenu() {
        Intent menuIntent = new Intent(this, MenuActivity.class);
        startActivity(menuIntent);
        // Finishing here means back from the menu does not return to the splash.
        finish();
    }

    private void startFirstInterstitial() {
        // Stops repeated resumes from queuing a second launch. After the task has run, the handler
        // stays set, so later resumes do not repeat the consent check.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The logo is hidden before the consent query starts, whichever screen
                    // follows.
                    imageViewCMLogo.setVisibility(View.GONE);
                    GdprHelper.updateConsentStatus(SplashActivity.this, new GdprHelper.OnRequestConsentCallback() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus status) {
                            // The consent screen appears only in the EEA with unknown status.
                            // Every other case, including a failed update, goes straight to the
                            // menu.
                            if (GdprHelper.isEEATeritory(SplashActivity.this) && ConsentStatus.UNKNOWN.equals(status)) {
                                launchGdpr();
                            } else {
                                launchMenu();
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            launchMenu();
                        }
                    });
                }
            }, 3000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Any result other than RESULT_OK leaves the user on the splash with the logo hidden.
            if (resultCode == RESULT_OK) {
                launchMenu();
            }
        }
    }

    /**
     * Back, Home and Home long press all cancel the pending launch, so the menu does not open
     * after the user has left.
     */
    @Override
    public void onBackPressed() {
        removeHandler();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        ButterKnife.bind(this);

        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(this);
        // Watching starts here and stops in onDestroy, so Home presses cancel the launch for the
        // whole life of the activity.
        homeWatcher.startWatch();

        CMLog.setLoggerEnabled(false);
        CMTools.init(this);
        adsManager = new AdsManager(this);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending launch so the delayed task cannot run after the activity is destroyed.
        removeHandler();
        adsManager.onDestroy(this);
        homeWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    public void onHomeLongPressed() {
        removeHandler();
    }

    @Override
    public void onHomePressed() {
        removeHandler();
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
        // Runs on every resume; the null check inside decides whether a new launch is actually
        // scheduled.
        startFirstInterstitial();
    }
}
