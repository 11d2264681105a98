// Stand-in for lidroid xUtils 2's com.lidroid.xutils.bitmap.core.BitmapDecoder (not served here).
package com.lidroid.xutils.bitmap.core;

import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /**
     * The sample size that brings the bounds in options (outWidth/outHeight) down to about
     * maxWidth x maxHeight: the smaller of the two side ratios, raised until the pixel count is at
     * most twice the target's. For example 1920x3200 into 480x800 gives 4. At least 1
     * (also when the bounds are unknown, -1).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > maxWidth || height > maxHeight) {
            int widthRatio = Math.round((float) width / maxWidth);
            int heightRatio = Math.round((float) height / maxHeight);
            inSampleSize = Math.max(1, Math.min(widthRatio, heightRatio));
            float totalPixels = (float) width * height;
            float maxPixels = (float) maxWidth * maxHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > maxPixels) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }
}
