/*
 * Shows a dialog with an icon and a message that closes itself after two seconds. Callers set the
 * text and icon through setText before calling show. The first show runs onCreate, which sets the
 * layout, and then binds the views and starts an Rx timer. Both the timer's result and any error
 * dismiss the dialog on the main thread.
 */
package com.elrolor.hdbaselibrary.common.toast;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RichToastDialog extends AlertDialog {

    private String text;
    private int resId;
    private ImageView toast_icon;
    private TextView toast_msg;

    public RichToastDialog(Context context) {
        super(context);
    }

    public RichToastDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_rich_toast);
    }

    public RichToastDialog setText(String text, int resId) {
        this.text = text;
        this.resId = resId;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Views are looked up only after super.show(), because the layout is set in onCreate
        // during the first show and earlier lookups would return null.
        toast_icon = (ImageView) findViewById(R.id.toast_icon);
        toast_msg = (TextView) findViewById(R.id.toast_msg);
        toast_msg.setText(text);
        toast_icon.setBackgroundResource(resId);

        // The timer waits on the io scheduler, and observeOn moves the dismissal to the main
        // thread, where dialog methods must run.
        Observable.timer(2000, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismiss();
                    }
                });
    }

}
