/*
 * Shows a bottom-anchored dialog with four pickers for start and end hour and minute, defaulting
 * to 09:00 and 18:00. Cancel only dismisses. OK converts both times to minutes since midnight. If
 * the end is not later than the start, it shows a toast and keeps the dialog open. Otherwise it
 * passes two zero-padded strings to the listener, if one is set, and dismisses.
 */
package com.elrolor.huideng.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;

import java.util.Locale;

/**
 * 营业时间选择弹窗：开始、结束各选时和分，点 "确定" 回调 "HH:mm" 格式的开始、结束时间。
 * 结束时间要晚于开始时间。
 */
public class TimeSelectorDialog extends Dialog {

    private final NumberPicker npStartHour;
    private final NumberPicker npStartMinute;
    private final NumberPicker npEndHour;
    private final NumberPicker npEndMinute;

    /**
     * Optional; with no listener set, OK still validates and dismisses but reports nothing.
     */
    private BindClickListener bindClickListener;

    public TimeSelectorDialog(Context context) {
        super(context, R.style.BaseBottomDialog);
        setContentView(R.layout.base_dialog_time_selector);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        npStartHour = initPicker(R.id.base_np_start_hour, 23, 9);
        npStartMinute = initPicker(R.id.base_np_start_minute, 59, 0);
        npEndHour = initPicker(R.id.base_np_end_hour, 23, 18);
        npEndMinute = initPicker(R.id.base_np_end_minute, 59, 0);

        findViewById(R.id.base_tv_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.base_tv_time_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * Looks the picker up by id in the content view, so it works only after setContentView. The
     * range is 0..max, and the formatter shows two digits, e.g. 9 as "09".
     */
    private NumberPicker initPicker(int id, int max, int value) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        });
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // rather than typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public void setBindClickListener(BindClickListener bindClickListener) {
        this.bindClickListener = bindClickListener;
    }

    private void confirm() {
        // Times are compared as minutes since midnight: 09:30 is 570 and 18:00 is 1080. Equal
        // times are rejected too, and an end past midnight cannot be entered.
        int start = npStartHour.getValue() * 60 + npStartMinute.getValue();
        int end = npEndHour.getValue() * 60 + npEndMinute.getValue();
        if (end <= start) {
            ToastUtil.showToast("结束时间要晚于开始时间");
            return;
        }
        if (bindClickListener != null) {
            bindClickListener.selectTime(format(npStartHour, npStartMinute), format(npEndHour, npEndMinute));
        }
        dismiss();
    }

    private static String format(NumberPicker hour, NumberPicker minute) {
        return String.format(Locale.CHINA, "%02d:%02d", hour.getValue(), minute.getValue());
    }

    public interface BindClickListener {
        /**
         * @param startTime 开始时间，如 "09:00"
         * @param endTime   结束时间，如 "18:00"
         */
        void selectTime(String startTime, String endTime);
    }
}
