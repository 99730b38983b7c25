// Stand-in for the ad library's logger switch; this project logs through android.util.Log.
package com.camocode.android.common.tools;

public class CMLog {

    public static void setLoggerEnabled(boolean enabled) {
    }
}
