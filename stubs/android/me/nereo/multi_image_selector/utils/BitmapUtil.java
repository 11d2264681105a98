/*
 * Stand-in for me.nereo.multi_image_selector.utils.BitmapUtil of the multi-image-selector library
 * (not served here). Own code, only the member this app calls: saving a bitmap as a JPEG file in
 * the app's cache directory.
 */
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.graphics.Bitmap;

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
        if (bitmap == null) {
            return null;
        }
        File dir = cacheDir(context);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name.endsWith(".jpg") ? name : name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    private static File cacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
