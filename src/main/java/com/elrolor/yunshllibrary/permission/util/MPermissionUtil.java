/*
 * Turns a list of permission names into short display text.
 */
package com.elrolor.yunshllibrary.permission.util;

import java.util.ArrayList;
import java.util.List;

public class MPermissionUtil {

    /**
     * 权限列表转成提示文字，去掉"android.permission."前缀，如 [WRITE_EXTERNAL_STORAGE, CAMERA]；空列表为""
     */
    public static String toString(List<String> permissions) {
        if (permissions.isEmpty()) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (String p : permissions) {
            // Keeps the text after the last dot. A name with no dot is kept whole, because
            // lastIndexOf returns -1 and substring then starts at 0.
            names.add(p.substring(p.lastIndexOf('.') + 1));
        }
        return names.toString();
    }
}
