package com.elrolor.yunshllibrary.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用文件目录管理：根目录在 initFilePath 时确定，
 * 外部存储可用时放在 sd 卡根目录下，否则放在应用私有目录下。
 */
public class StorageManager {

    private static final String DIR_TEMP = "temp";
    private static final String DIR_MEDIA_IMAGE = "media" + File.separator + "image";

    private static String rootPath;

    /**
     * 初始化根目录
     *
     * @param dirName 根目录名，例如 "DWY_Phone"
     */
    public static void initFilePath(Context context, String dirName) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = new File(Environment.getExternalStorageDirectory(), dirName);
            if (!root.exists() && !root.mkdirs()) {
                root = null;
            }
        }
        if (root == null || !root.canWrite()) {
            // 没有外部存储权限时退回到应用私有目录
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            root = new File(base, dirName);
            root.mkdirs();
        }
        rootPath = root.getAbsolutePath();
        getTempPath();
        getMediaImagePath();
    }

    /**
     * 临时文件目录（下载的安装包、拍照临时图片等）
     */
    public static String getTempPath() {
        return getDir(DIR_TEMP);
    }

    /**
     * 保存到相册的图片目录
     */
    public static String getMediaImagePath() {
        return getDir(DIR_MEDIA_IMAGE);
    }

    private static String getDir(String child) {
        String root = rootPath;
        if (root == null) {
            // 未初始化时使用系统临时目录
            root = System.getProperty("java.io.tmpdir");
        }
        File dir = new File(root, child);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
