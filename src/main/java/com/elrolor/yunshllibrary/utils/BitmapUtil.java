/*
 * Writes bitmaps as JPEG files and registers image files with the system gallery through
 * MediaStore. The Bitmap overload of insertImage writes into StorageManager's media image folder,
 * so initFilePath must have run. It then passes the path to the path overload, which inserts a row
 * and checks through ImageUtil.queryDataPath that the row really records this file. insertImage1
 * adds a path lookup and a media-scan broadcast on top. The saveBitmapToFile overloads only write
 * files, to the temp folder or the cache folder.
 */
package com.elrolor.yunshllibrary.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.elrolor.yunshllibrary.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存、插入系统相册
 */
public class BitmapUtil {

    /**
     * 把已存在的图片文件登记到系统相册
     *
     * @return 图片的 uri 字符串（content://，相册没有记下这个文件时为 file://）
     */
    public static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
        File file = new File(imagePath);
        ContentValues values = new ContentValues();
        // TITLE falls back to the file name when name is null or empty.
        values.put(MediaStore.Images.Media.TITLE, TextUtil.isEmpty(name) ? file.getName() : name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        // The MIME type is chosen by extension alone. "a.PNG" gives image/png; every other name,
        // ".webp" included, is recorded as image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        // DATE_ADDED is in seconds, hence the division of the millisecond clock.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // 分区存储(Android 10 起)不许登记文件路径
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null || !file.getAbsolutePath().equals(ImageUtil.queryDataPath(cr, uri))) {
            // 相册没有记下这个文件，直接用文件地址
            if (uri != null) {
                cr.delete(uri, null, null);
            }
            return Uri.fromFile(file).toString();
        }
        return uri.toString();
    }

    /**
     * 保存 bitmap 到相册目录并登记到系统相册
     *
     * @return 图片的 uri 字符串，保存失败返回 null
     */
    public static String insertImage(ContentResolver cr, Bitmap bitmap, String title, String description) {
        // The name is IMG_ plus the time in yyyyMMddHHmmssSSS form. Two saves in the same
        // millisecond get the same name, and the second overwrites the first.
        File file = new File(StorageManager.getMediaImagePath(), "IMG_" + TimeUtil.getTickName() + ".jpg");
        // The file is written at quality 100. A failed write returns null before anything is
        // inserted.
        if (!writeBitmap(bitmap, file, 100)) {
            return null;
        }
        return insertImage(cr, file.getAbsolutePath(), title, description);
    }

    /**
     * 同 insertImage，并通知媒体扫描
     *
     * @return 图片的本地文件路径，保存失败返回 null
     */
    public static String insertImage1(ContentResolver cr, Bitmap bitmap, String title, String description, Context context) {
        String uriStr = insertImage(cr, bitmap, title, description);
        if (uriStr == null) {
            return null;
        }
        String path = getRealPathFromUri(context, Uri.parse(uriStr));
        if (path != null) {
            // Asks the media scanner to index the file so gallery apps list it. This happens only
            // when a path was found.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        return path;
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return ImageUtil.getRealFilePath(context, uri);
    }

    /**
     * 保存 bitmap 到临时目录
     *
     * @param quality 压缩质量 0-100
     * @param recycle 保存后是否回收 bitmap
     * @return 文件路径，bitmap 为 null 或保存失败时返回 null
     */
    public static String saveBitmapToFile(Bitmap bitmap, String fileName, int quality, boolean recycle) {
        return saveBitmap(new File(StorageManager.getTempPath(), fileName), bitmap, quality, recycle);
    }

    /**
     * 保存 bitmap 到应用缓存目录
     *
     * @return 文件路径，bitmap 为 null 或保存失败时返回 null
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String fileName, int quality, boolean recycle) {
        // getExternalCacheDir gives null when shared storage is unavailable, and the internal
        // cache folder is used then.
        File dir = context.getExternalCacheDir();
        return saveBitmap(new File(dir != null ? dir : context.getCacheDir(), fileName), bitmap, quality, recycle);
    }

    private static String saveBitmap(File file, Bitmap bitmap, int quality, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        boolean ok = writeBitmap(bitmap, file, quality);
        // The bitmap is recycled even when the write failed. With recycle true, the caller must
        // not use the bitmap afterwards, whatever the result.
        if (recycle) {
            bitmap.recycle();
        }
        return ok ? file.getAbsolutePath() : null;
    }

    /**
     * 按 JPEG 写入文件
     */
    private static boolean writeBitmap(Bitmap bitmap, File file, int quality) {
        // Always JPEG, whatever the file's extension. A missing folder surfaces as
        // FileNotFoundException, an IOException, so the result is false. quality must be 0-100;
        // compress rejects other values with IllegalArgumentException.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            LogUtils.w("BitmapUtil", "保存图片失败: " + e.getMessage());
            return false;
        }
    }
}
