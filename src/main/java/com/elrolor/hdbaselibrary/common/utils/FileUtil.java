package com.elrolor.hdbaselibrary.common.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * 删除文件，或删除文件夹及其中的全部内容
     *
     * @return 删除后该路径已不存在时返回 true
     */
    public static boolean deleteFolder(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        delete(file);
        return !file.exists();
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
