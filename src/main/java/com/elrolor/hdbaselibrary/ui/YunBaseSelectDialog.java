/*
 * Builds a bottom-anchored, full-width dialog that lists strings, one per row. Builder stores the
 * data and the item listener, and create wires both into a new dialog each time it is called. Item
 * clicks go straight to the caller's listener without dismissing; the cancel text and a touch
 * outside close the dialog.
 */
package com.elrolor.hdbaselibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrolor.hdbaselibrary.R;

import java.util.List;

/**
 * 底部选项列表弹窗，带“取消”；点击某项回调 OnItemClickListener，是否关闭由回调决定。
 */
public class YunBaseSelectDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private YunBaseSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private List<String> data;
        private AdapterView.OnItemClickListener onItemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<String> data) {
            this.data = data;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public YunBaseSelectDialog create() {
            final YunBaseSelectDialog dialog = new YunBaseSelectDialog(context, R.style.YunBaseDialogStyle);
            dialog.setContentView(R.layout.dialog_yun_select);
            dialog.setCanceledOnTouchOutside(true);
            // BOTTOM gravity with MATCH_PARENT width and WRAP_CONTENT height places it across the
            // bottom edge, as tall as its content.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ListView listView = (ListView) dialog.findViewById(R.id.lv_yun_select);
            // ArrayAdapter puts each string into item_yun_select, whose root must be a TextView
            // for this constructor.
            listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_yun_select, data));
            listView.setOnItemClickListener(onItemClickListener);
            dialog.findViewById(R.id.tv_yun_select_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog captured above.
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
