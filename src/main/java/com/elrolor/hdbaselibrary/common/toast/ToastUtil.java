/*
 * Moves each message to the main looper and keeps the last Toast in a static field, so a new
 * message first cancels the one still on screen.
 */
package com.elrolor.hdbaselibrary.common.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elrolor.hdbaselibrary.HDContext;
import com.elrolor.yunshllibrary.utils.TextUtil;

/**
 * 短时间的 Toast，可在任意线程调用；空内容不显示。
 * 复用同一个 Toast，连续调用时只显示最新的内容。
 */
public class ToastUtil {

    /**
     * Touched only on the main thread, because show() always runs there.
     */
    private static Toast toast;

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        if (TextUtil.isEmpty(msg)) {
            return;
        }
        // On the main thread the toast shows at once, with no extra hop.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    private static void show(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // Uses the library's stored context, so callers need not pass one.
        toast = Toast.makeText(HDContext.getLibrary().getContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
