// Replacement for the home-key listener of the ad library's home watcher.
package com.camocode.android.ads.homewatcher;

public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
