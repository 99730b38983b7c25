// Stand-in for the ad library's tools set-up, which this project needs nothing from.
package com.camocode.android.common.tools;

import android.content.Context;

public class CMTools {

    public static void init(Context context) {
    }
}
