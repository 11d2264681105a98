package com.elrolor.yunshllibrary.utils;

/**
 * 版本号比较，例如 1.2.10 > 1.2.9
 */
public class VersionCompareUtil {

    /**
     * @return 1：version1 较新；-1：version2 较新；0：相同。为空的一方视为较旧
     */
    public static int compareVersion(String version1, String version2) {
        boolean empty1 = version1 == null || version1.trim().isEmpty();
        boolean empty2 = version2 == null || version2.trim().isEmpty();
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? -1 : 1);
        }
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            long n1 = i < parts1.length ? toNumber(parts1[i]) : 0;
            long n2 = i < parts2.length ? toNumber(parts2[i]) : 0;
            if (n1 > n2) {
                return 1;
            }
            if (n1 < n2) {
                return -1;
            }
        }
        return 0;
    }

    /** 取开头的数字部分，例如 "3-beta" -> 3 */
    private static long toNumber(String part) {
        long n = 0;
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
            n = n * 10 + (c - '0');
        }
        return n;
    }
}
