// Stand-in for the consent library's status: UNKNOWN until the consent screen saves the user's
// agreement.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    PERSONALIZED
}
