// Replacement for the ad library's bitmap helper: decodes an asset and scales it.
package com.camocode.android.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapTools {

    public static Bitmap getBitmapFromAsset(Context context, String path, int width, int height) {
        try (InputStream stream = context.getAssets().open(path)) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(stream), width, height, true);
        } catch (IOException e) {
            Log.e("BitmapTools", "cannot read asset " + path, e);
            return null;
        }
    }
}
