/*
 * Holds a remaining time in milliseconds and formats it as countdown text, with the caller
 * lowering it through setTime. getTimeStr and getTimeStr1 choose the same unit: days above one
 * day, hours above one hour, and minutes and seconds otherwise. Only the minutes form differs
 * between them: getTimeStr adds a tenths digit, while getTimeStr1 gives a colon form with a fixed
 * "00" hour field.
 */
package com.elrolor.huidenglibrary.goods.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CountDownTextView extends AppCompatTextView {
    /**
     * Remaining time in milliseconds; a value of zero or less makes both formatters return an
     * empty string.
     */
    private long time;
    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String getTimeStr() {
        if (time <= 0 )
            return "";
        else if (time > 24 * 3600 * 1000){
            // Uses integer division, so 90,000,000 ms gives 1 day; exactly 86,400,000 ms fails the
            // strict test and falls to the hours branch as 24 hours.
            return "剩" + time/(24 * 3600 * 1000) + "天";
        }else if (time > 3600 * 1000) {
            return "剩" + time/(3600 * 1000) + "小时";
        } else {
            // Milliseconds left over after whole minutes; for 125,300 ms this is 5,300, giving
            // "02分05秒3".
            long little = time - time / (60 * 1000) * 60 * 1000;
            String minute = "";
            String second = "";
            if (time / (60 * 1000) < 10) {
                minute = "0" + time / (60 * 1000);
            } else {
                minute = String.valueOf(time / (60 * 1000));
            }
            if (little / 1000 < 10) {
                second = "0" + little / 1000;
            } else {
                second = String.valueOf(little / 1000);
            }
            String result = minute + "分" + second + "秒" + (little - (little / 1000) * 1000) / 100;
            return result;
        }
    }
    public String getTimeStr1() {
        if (time <= 0 )
            return "";
        else if (time > 24 * 3600 * 1000){
            return "剩" + time/(24 * 3600 * 1000) + "天";
        }else if (time > 3600 * 1000) {
            return "剩" + time/(3600 * 1000) + "小时";
        } else {
            // Same minute and second split as getTimeStr; for 125,300 ms the result is "00:02:05",
            // and exactly 3,600,000 ms gives "00:60:00".
            long little = time - time / (60 * 1000) * 60 * 1000;
            String minute = "";
            String second = "";
            if (time / (60 * 1000) < 10) {
                minute = "0" + time / (60 * 1000);
            } else {
                minute = String.valueOf(time / (60 * 1000));
            }
            if (little / 1000 < 10) {
                second = "0" + little / 1000;
            } else {
                second = String.valueOf(little / 1000);
            }
            String result = "00" + ":" + minute + ":" + second ;
            return result;
        }
    }
}
