/*
 * Compares dotted version strings number by number and pads the shorter one with zeros.
 */
package com.elrolor.yunshllibrary.utils;

/**
 * 版本号比较，例如 1.2.10 > 1.2.9
 */
public class VersionCompareUtil {

    /**
     * @return 1：version1 较新；-1：version2 较新；0：相同。为空的一方视为 0
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        // "1.2.10" vs "1.2.9" differs at index 2, where 10 > 9, so the result is 1. "1.0" vs "1"
        // pads the missing part to 0 and returns 0.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            long n1 = i < parts1.length ? toNumber(parts1[i]) : 0;
            long n2 = i < parts2.length ? toNumber(parts2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    /** 取开头的数字部分，例如 "3-beta" -> 3 */
    private static long toNumber(String part) {
        long n = 0;
        // Stops at the first non-digit, so "beta" and "" both count as 0.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }
}
