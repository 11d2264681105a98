/*
 * Builds a dialog either from one caller View alone or from the shared layout, which gets a title,
 * content and a button bar. When the layout is used, each part with no data is hidden. Both
 * buttons report to one DialogInterface.OnClickListener and pass the dialog itself; with no
 * listener, a click just dismisses the dialog. create() returns the dialog without showing it, so
 * the caller then calls show() or showCanceledOnTouchOutside.
 */
package com.elrolor.hdbaselibrary.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.R;
import com.elrolor.yunshllibrary.utils.TextUtil;

/**
 * 通用弹窗：标题、内容（文字或自定义 View）、左右两个按钮。
 * 左按钮回调 DialogInterface.BUTTON_NEGATIVE，右按钮回调 BUTTON_POSITIVE；按钮不自动关闭弹窗，由回调决定。
 * 通过 BaseDialogManager.getInstance().getBuilder(context) 创建。
 */
public class YunBaseDialog extends Dialog {

    public YunBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设置点击外部是否关闭后显示
     */
    public void showCanceledOnTouchOutside(boolean cancel) {
        // Set before show(), so the flag is in place when the dialog appears.
        setCanceledOnTouchOutside(cancel);
        show();
    }

    public static class Builder {

        public enum DialogType {
            /** 两个按钮同样式；默认样式下右按钮加粗突出 */
            TYPE_NORMAL
        }

        private final Context context;
        /**
         * Defaults to false, so the title stays hidden unless haveTitle(true) is called; setTitle
         * alone shows nothing.
         */
        private boolean haveTitle;
        private String title;
        /**
         * A raw color value, applied as it is; 0 means unset, so fully transparent black cannot be
         * chosen.
         */
        private int titleColor;
        private int titleBgColor;
        private String message;
        private View messageView;
        private View view;
        private String leftButtonText;
        private String rightButtonText;
        /**
         * Color resource ids, resolved through ContextCompat in create(); 0 means unset.
         */
        private int leftButtonColor;
        private int rightButtonColor;
        /**
         * Null by default. Null counts as any value other than TYPE_NORMAL, so the default gives a
         * highlighted, bold right button.
         */
        private DialogType buttonType;
        private boolean pad = true;
        private boolean hideBottom;
        private DialogInterface.OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder haveTitle(boolean haveTitle) {
            this.haveTitle = haveTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** @param color 颜色值，0 为不设置 */
        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        /** @param color 颜色值，0 为不设置 */
        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** 用自定义 View 代替文字内容，保留标题和按钮 */
        public Builder setMessageView(View messageView) {
            this.messageView = messageView;
            return this;
        }

        /** 整个弹窗只显示这个 View，没有标题和按钮 */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            this.leftButtonText = text;
            return this;
        }

        public Builder setRightButtonText(String text) {
            this.rightButtonText = text;
            return this;
        }

        /** @param colorRes 颜色资源 id */
        public Builder setLeftButtonColor(int colorRes) {
            this.leftButtonColor = colorRes;
            return this;
        }

        /** @param colorRes 颜色资源 id */
        public Builder setRightButtonColor(int colorRes) {
            this.rightButtonColor = colorRes;
            return this;
        }

        public Builder setButtonType(DialogType type) {
            this.buttonType = type;
            return this;
        }

        /** 内容区是否留内边距，默认留 */
        public Builder isPad(boolean pad) {
            this.pad = pad;
            return this;
        }

        /** 隐藏底部按钮栏 */
        public Builder sethide_bottom(boolean hideBottom) {
            this.hideBottom = hideBottom;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public YunBaseDialog create() {
            final YunBaseDialog dialog = new YunBaseDialog(context, R.style.YunBaseDialogStyle);
            // 80% of the screen width, e.g. 1080 px gives 864 px; only the inflated layout uses
            // it.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            if (view != null) {
                // A whole-dialog View skips every other setting: title, buttons, padding and this
                // width.
                dialog.setContentView(view);
                return dialog;
            }
            // Inflated without a parent, so the root's size attributes are dropped; the
            // LayoutParams passed at the end set the size instead.
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_yun_base, null);

            TextView tvTitle = (TextView) root.findViewById(R.id.tv_yun_dialog_title);
            if (haveTitle) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                // Applied directly as color values, unlike the button colors below, which are
                // resource ids.
                if (titleColor != 0) tvTitle.setTextColor(titleColor);
                if (titleBgColor != 0) tvTitle.setBackgroundColor(titleBgColor);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            FrameLayout content = (FrameLayout) root.findViewById(R.id.fl_yun_dialog_content);
            // Clears the padding for a custom content view and for the plain text message alike.
            if (!pad) content.setPadding(0, 0, 0, 0);
            if (messageView != null) {
                // Removes the layout's own children, including the message TextView, before adding
                // the caller's view.
                content.removeAllViews();
                content.addView(messageView);
            } else {
                TextView tvMessage = (TextView) root.findViewById(R.id.tv_yun_dialog_message);
                tvMessage.setText(message);
            }

            View bottom = root.findViewById(R.id.ll_yun_dialog_bottom);
            View line = root.findViewById(R.id.v_yun_dialog_line);
            TextView tvLeft = (TextView) root.findViewById(R.id.tv_yun_dialog_left);
            TextView tvRight = (TextView) root.findViewById(R.id.tv_yun_dialog_right);
            View buttonDivider = root.findViewById(R.id.v_yun_dialog_button_divider);
            boolean hasLeft = TextUtil.isNotEmpty(leftButtonText);
            boolean hasRight = TextUtil.isNotEmpty(rightButtonText);
            // Example: left "OK" with right null shows only the left button and no divider; with
            // both empty, the bar and the line above it are hidden.
            if (hideBottom || (!hasLeft && !hasRight)) {
                bottom.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvLeft.setVisibility(hasLeft ? View.VISIBLE : View.GONE);
                tvRight.setVisibility(hasRight ? View.VISIBLE : View.GONE);
                buttonDivider.setVisibility(hasLeft && hasRight ? View.VISIBLE : View.GONE);
                tvLeft.setText(leftButtonText);
                tvRight.setText(rightButtonText);
                if (leftButtonColor != 0)
                    tvLeft.setTextColor(ContextCompat.getColor(context, leftButtonColor));
                // With the default type and no right color, the button gets the highlight color
                // and bold. TYPE_NORMAL with no color keeps the layout's color and normal weight.
                // An explicit right color wins in either case, and the default type still makes it
                // bold.
                if (rightButtonColor != 0)
                    tvRight.setTextColor(ContextCompat.getColor(context, rightButtonColor));
                else if (buttonType != DialogType.TYPE_NORMAL)
                    tvRight.setTextColor(ContextCompat.getColor(context, R.color.yun_dialog_highlight));
                if (buttonType != DialogType.TYPE_NORMAL) tvRight.setTypeface(Typeface.DEFAULT_BOLD);
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener decides whether to dismiss; without one, the click closes
                        // the dialog.
                        if (onClickListener != null) onClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        else dialog.dismiss();
                    }
                });
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        else dialog.dismiss();
                    }
                });
            }
            // Width is fixed at 80% of the screen; height wraps the content.
            dialog.setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
