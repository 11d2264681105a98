/*
 * Formats and parses times with a new SimpleDateFormat on each call, using the Chinese locale and
 * the device time zone. No formatter instance is shared between calls or threads. getTickName uses
 * format to build a millisecond timestamp for file names.
 */
package com.elrolor.yunshllibrary.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 按格式解析时间，为 null 或无法解析时返回 0
     */
    public static long parseTime(String time, String pattern) {
        if (time == null) {
            return 0;
        }
        try {
            // A result of 0 means either the epoch or a failure. parse stops after the pattern, so
            // trailing text after a full match is accepted.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 时间（yyyy-MM-dd HH:mm:ss）是否是今天，无法解析时抛出 ParseException
     */
    public static boolean IsToday(String time) throws ParseException {
        // isToday compares against the current day in the device's default time zone.
        return DateUtils.isToday(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime());
    }

    /**
     * 以当前时间生成的文件名，精确到毫秒，例如 20240101120000123
     */
    public static String getTickName() {
        // Seventeen digits, from year to millisecond.
        return format(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
    }
}
