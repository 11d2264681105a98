/*
 * Splits a millisecond duration into day, hour, minute, second and tenth-of-second parts, as
 * strings or as integers, and measures the gap between two formatted time strings.
 */
package com.elrolor.huideng.utils;

import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class HuiTimeUtil {
    /**
     * 返回表示时间的倒计时的列表
     *
     * @param millisecond 毫秒为单位
     */
    public static List<String> getTimeList(long millisecond) {

        // Non-positive input returns null rather than an empty list, so callers must null-check
        // the result.
        if (millisecond <= 0) {
            return null;
        }

        List<String> list = new ArrayList<String>();
        if (millisecond > 24 * 60 * 60 * 1000) {
            list.add(String.valueOf(millisecond / (24 * 60 * 60 * 1000)));
        } else {
            list.add("0");
        }
        // The remainder is below 86,400,000, so it fits in an int. Example: 90,061,500 ms gives 1
        // day, then hour 1, minute 1, second 1 and mss 5, returned as 1, 01, 01, 01, 5.
        int temp = (int) (millisecond % (24 * 60 * 60 * 1000));
        int hour = temp / (1000 * 60 * 60);
        int minute = temp % (60 * 60 * 1000) / (60 * 1000);
        int second = temp % (60 * 1000) / 1000;
        // mss holds tenths of a second, from 0 to 9.
        int mss = temp % 1000 / 100;

        // Hours, minutes and seconds are padded to two digits; days and tenths are not.
        String shour = hour < 10 ? "0" + hour : "" + hour;
        String sminute = minute < 10 ? "0" + minute : "" + minute;
        String ssecond = second < 10 ? "0" + second : "" + second;

        list.add(shour);
        list.add(sminute);
        list.add(ssecond);
        list.add(String.valueOf(mss));
        return list;
    }

    /**
     * 返回表示时间的倒计时的整型列表
     *
     * @param millisecond 毫秒为单位
     */
    public static List<Integer> getTimeListI(long millisecond) {

        if (millisecond <= 0) {
            return null;
        }

        List<Integer> list = new ArrayList<>();
        if (millisecond > 24 * 60 * 60 * 1000) {
            // Same split as getTimeList, without padding; the day count is narrowed to int.
            list.add((int) (millisecond / (24 * 60 * 60 * 1000)));
        } else {
            list.add(0);
        }
        int temp = (int) (millisecond % (24 * 60 * 60 * 1000));
        int hour = temp / (1000 * 60 * 60);
        int minute = temp % (60 * 60 * 1000) / (60 * 1000);
        int second = temp % (60 * 1000) / 1000;
        int mss = temp % 1000 / 100;
        list.add(hour);
        list.add(minute);
        list.add(second);
        list.add(mss);
        return list;
    }

    public static long getTimeInterval(String startTime, String endTime) {
        long endMill = TimeUtil.parseTime(endTime, "yyyy-MM-dd HH:mm:ss");
        long startMill = TimeUtil.parseTime(startTime, "yyyy-MM-dd HH:mm:ss");
        // Both strings use the yyyy-MM-dd HH:mm:ss pattern. The result is negative when endTime
        // precedes startTime, and getTimeList and getTimeListI turn such a value into null.
        return endMill - startMill;
    }
}
