/*
 * Trims before checking the length, so "   " counts as empty.
 */
package com.elrolor.huidenglibrary.jpush;

/**
 * 推送相关的小工具
 */
public class ExampleUtil {

    /**
     * null、空串或只含空白时为 true
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
