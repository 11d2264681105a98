/*
 * Stand-in for me.nereo.multi_image_selector.utils.BitmapUtil of the multi-image-selector library
 * (not served here). Own code, only the member this app calls: saving a bitmap as a JPEG file in
 * the app's cache directory.
 */
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.graphics.Bitmap;

import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Writes the bitmap as JPEG at the given quality to name (".jpg" added when missing) in the cache
     * directory and returns the file's path, or null when it could not be written. With recycle the
     * bitmap is recycled afterwards.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String name, int quality, boolean recycle) {
        File file = new File(context.getCacheDir(), name.endsWith(".jpg") ? name : name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.closeQuietly(out);
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}
