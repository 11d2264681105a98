package com.elrolor.yunshllibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 按格式解析时间，无法解析时返回 0
     */
    public static long parseTime(String time, String pattern) {
        if (time == null || pattern == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 时间（yyyy-MM-dd HH:mm:ss）是否是今天，无法解析时抛出 ParseException
     */
    public static boolean IsToday(String time) throws ParseException {
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).parse(time));
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 以当前时间生成的文件名，精确到毫秒，例如 20240101120000123
     */
    public static String getTickName() {
        return format(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
    }
}
