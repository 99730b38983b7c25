// Stand-in for the consent helper: the status is the one GdprActivity saved, UNKNOWN until then,
// and the EEA is told from the country of the device's locale. No network is called.
package com.camocode.android.ads.gdpr;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;

import java.util.Arrays;
import java.util.List;

public class GdprHelper {

    static final String PREFERENCES = "gdpr";
    static final String KEY_STATUS = "consent_status";

    private static final List<String> EEA_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS",
            "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE");

    public interface OnRequestConsentCallback {
        void onConsentInfoUpdated(ConsentStatus status);

        void onFailedToUpdateConsentInfo(String errorDescription);
    }

    public static void updateConsentStatus(Context context, OnRequestConsentCallback callback) {
        String status = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_STATUS, ConsentStatus.UNKNOWN.name());
        callback.onConsentInfoUpdated(ConsentStatus.valueOf(status));
    }

    public static boolean isEEATeritory(Context context) {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        return EEA_COUNTRIES.contains(country);
    }
}
