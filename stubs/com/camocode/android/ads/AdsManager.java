// Stand-in for the ad service: it shows no ad and calls no network. The views that would hold
// the banner and the free-apps list are hidden.
package com.camocode.android.ads;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class AdsManager {

    public AdsManager(Activity activity) {
    }

    public void enableAdmob(RelativeLayout bannerContainer) {
        bannerContainer.setVisibility(View.GONE);
    }

    public void loadCrossPromo(ListView listView) {
        listView.setVisibility(View.GONE);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
