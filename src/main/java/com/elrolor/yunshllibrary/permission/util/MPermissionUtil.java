package com.elrolor.yunshllibrary.permission.util;

import java.util.List;

public class MPermissionUtil {

    /**
     * 权限列表转成提示文字，去掉"android.permission."前缀，如 [WRITE_EXTERNAL_STORAGE, CAMERA]
     */
    public static String toString(List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < permissions.size(); i++) {
            String p = permissions.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(p == null ? "" : p.substring(p.lastIndexOf('.') + 1));
        }
        return sb.append("]").toString();
    }
}
