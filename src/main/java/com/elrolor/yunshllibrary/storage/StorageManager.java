/*
 * Picks the app's root folder once and hands out named subfolders under it, creating them on each
 * request. initFilePath must run before getTempPath or getMediaImagePath. Until then rootPath is
 * null, and new File(null, child) yields a bare relative path.
 */
package com.elrolor.yunshllibrary.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用文件目录管理：根目录在 initFilePath 时确定，
 * 外部存储可写时放在 sd 卡根目录下，否则放在应用私有目录下。
 */
public class StorageManager {

    private static String rootPath;

    /**
     * 初始化根目录
     *
     * @param dirName 根目录名，例如 "DWY_Phone"
     */
    public static void initFilePath(Context context, String dirName) {
        File root = new File(Environment.getExternalStorageDirectory(), dirName);
        // mkdirs returns false for a folder that already exists, hence the isDirectory check. The
        // root falls back when storage is not mounted, when the folder can't be made, or when it
        // isn't writable.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !(root.mkdirs() || root.isDirectory()) || !root.canWrite()) {
            // 没有外部存储或没有写权限时退回到应用私有目录
            File base = context.getExternalFilesDir(null);
            // getExternalFilesDir gives null when shared storage is unavailable, so the internal
            // files folder is the last resort.
            root = new File(base != null ? base : context.getFilesDir(), dirName);
        }
        rootPath = root.getAbsolutePath();
    }

    /**
     * 临时文件目录（下载的安装包、拍照临时图片等）
     */
    public static String getTempPath() {
        return getDir("temp");
    }

    /**
     * 保存到相册的图片目录
     */
    public static String getMediaImagePath() {
        return getDir("media" + File.separator + "image");
    }

    private static String getDir(String child) {
        File dir = new File(rootPath, child);
        // The mkdirs result is not checked. The path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
