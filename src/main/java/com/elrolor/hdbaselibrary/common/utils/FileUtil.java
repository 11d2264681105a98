/*
 * Deletes a path depth-first, removing children before their folder.
 */
package com.elrolor.hdbaselibrary.common.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * 删除文件，或删除文件夹及其中的全部内容
     */
    public static void deleteFolder(String path) {
        // Works for a single file, a folder or a missing path.
        delete(new File(path));
    }

    private static void delete(File file) {
        // 不是文件夹（或不存在）时 listFiles 返回 null
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children because a folder must be empty to be deleted; the result is
        // ignored.
        file.delete();
    }
}
