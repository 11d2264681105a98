/*
 * Edits a vertical sequence of text blocks and image blocks, all direct children of one
 * InterceptLinearLayout inside this ScrollView. A focus listener on each text block records the
 * last focused one, which insertImage uses as its split point. A key listener sends backspace at
 * offset 0 to onBackspace, which merges two text blocks or removes the image before the cursor.
 * Image blocks carry their path in the view tag, and buildGoodsDescriptionData reads the children
 * in order.
 */
package com.elrolor.huideng.widget.richtexteditor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huidenglibrary.goods.entity.GoodsDescriptionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文编辑：竖排的文字块（DeletableEditText）和图片块，图片插在光标处（把文字块分成两段），
 * 图片右上角 "×" 删除图片，在文字块开头按删除键删掉前面的图片或并到前一个文字块。
 * buildGoodsDescriptionData 按顺序生成 GoodsDescriptionData（1 文字，2 图片）。
 */
public class RichTextEditor extends ScrollView {

    /**
     * These codes match GoodsDescriptionData's types: 1 for text and 2 for image.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;

    private final InterceptLinearLayout allLayout;
    /**
     * 最后获得焦点的文字块，插入图片的位置
     */
    private DeletableEditText lastFocusEdit;

    /**
     * Shared by all text blocks. It handles only the key-down of DEL; the key-up and every other
     * key fall through to normal editing.
     */
    private final OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                return onBackspace((DeletableEditText) v);
            }
            return false;
        }
    };

    /**
     * Records only focus gains, so lastFocusEdit still points at the last block after focus leaves
     * the editor, e.g. after hideKeyBoard.
     */
    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                lastFocusEdit = (DeletableEditText) v;
            }
        }
    };

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        allLayout = new InterceptLinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(15);
        allLayout.setPadding(padding, padding, padding, padding);
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 为 true 时拦截所有触摸，内容不能编辑
     */
    public void setIntercept(boolean intercept) {
        allLayout.setIntercept(intercept);
    }

    /**
     * 没有内容时放一个带提示的空文字块；已有内容时把提示给第一个文字块
     */
    public void insertFirst(String hint) {
        // Takes the first text block anywhere in the list, so if the list starts with an image,
        // the hint goes to a block after it.
        DeletableEditText first = null;
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            if (allLayout.getChildAt(i) instanceof DeletableEditText) {
                first = (DeletableEditText) allLayout.getChildAt(i);
                break;
            }
        }
        if (first == null) {
            first = createEditText("");
            allLayout.addView(first, 0);
        }
        first.setHint(hint);
    }

    /**
     * 在末尾加一段文字；末尾是空的文字块时直接填进去
     */
    public void insertText(String text) {
        View last = allLayout.getChildCount() > 0 ? allLayout.getChildAt(allLayout.getChildCount() - 1) : null;
        // Reuses a trailing empty block, such as the one insertImage adds after each image,
        // instead of leaving it empty above the new text.
        if (last instanceof DeletableEditText && ((DeletableEditText) last).getText().length() == 0) {
            ((DeletableEditText) last).setText(text);
        } else {
            allLayout.addView(createEditText(text));
        }
    }

    /**
     * 在光标处插入图片（路径或网址）：光标后的文字移到图片后面的新文字块；没有编辑过的文字块时加在末尾。
     * 图片后面总有一个文字块，可以接着输入。
     */
    public void insertImage(String path) {
        // The parent check keeps a block that has been removed from the layout from being used as
        // the split point.
        if (lastFocusEdit != null && lastFocusEdit.getParent() == allLayout) {
            String text = lastFocusEdit.getText().toString();
            // getSelectionStart returns -1 when there is no cursor; clamping turns that into 0, so
            // all of the text moves below the image.
            int cursor = Math.max(0, Math.min(lastFocusEdit.getSelectionStart(), text.length()));
            String before = text.substring(0, cursor);
            String after = text.substring(cursor);
            int index = allLayout.indexOfChild(lastFocusEdit);
            // 光标在空文字块里（不是第一块）时，图片直接替换这个空块
            if (text.length() == 0 && index > 0) {
                allLayout.removeView(lastFocusEdit);
                index--;
            } else {
                lastFocusEdit.setText(before);
            }
            allLayout.addView(createImageView(path), index + 1);
            DeletableEditText next = createEditText(after);
            allLayout.addView(next, index + 2);
            // The new block's focus listener makes it lastFocusEdit, so the next insertImage goes
            // after this image.
            next.requestFocus();
            next.setSelection(0);
        } else {
            allLayout.addView(createImageView(path));
            allLayout.addView(createEditText(""));
        }
    }

    /**
     * 按顺序生成图文描述，跳过空的文字块
     */
    public List<GoodsDescriptionData> buildGoodsDescriptionData() {
        List<GoodsDescriptionData> list = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof DeletableEditText) {
                String text = ((DeletableEditText) child).getTextString();
                if (text.length() > 0) {
                    list.add(new GoodsDescriptionData(TYPE_TEXT, text));
                }
            } else if (child.getTag() instanceof String) {
                list.add(new GoodsDescriptionData(TYPE_IMAGE, (String) child.getTag()));
            }
        }
        return list;
    }

    /**
     * 收起软键盘
     */
    public void hideKeyBoard() {
        // lastFocusEdit is not reset here, so a later insertImage still splits at the block that
        // last had focus.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        View focus = findFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    /**
     * 文字块开头按删除键：前面是图片则删图片，前面是文字块则把本块并过去
     */
    private boolean onBackspace(DeletableEditText edit) {
        // Acts only with the cursor at offset 0 and no selection; anywhere else, DEL deletes a
        // character as usual.
        if (edit.getSelectionStart() != 0 || edit.getSelectionEnd() != 0) {
            return false;
        }
        int index = allLayout.indexOfChild(edit);
        if (index <= 0) {
            return false;
        }
        View prev = allLayout.getChildAt(index - 1);
        if (prev instanceof DeletableEditText) {
            mergeInto((DeletableEditText) prev, edit);
        } else {
            removeImage(prev);
        }
        // Returning true consumes the key, so the EditText does not delete a character as well.
        return true;
    }

    /**
     * 删除图片块，图片前后都是文字块时合成一块
     */
    private void removeImage(View imageBlock) {
        int index = allLayout.indexOfChild(imageBlock);
        if (index < 0) return;
        allLayout.removeView(imageBlock);
        View prev = index > 0 ? allLayout.getChildAt(index - 1) : null;
        // After removal, the old index points at the block that followed the image. Example:
        // removing the image from [A, image, B] merges B into A and drops B's view.
        View next = index < allLayout.getChildCount() ? allLayout.getChildAt(index) : null;
        if (prev instanceof DeletableEditText && next instanceof DeletableEditText) {
            mergeInto((DeletableEditText) prev, (DeletableEditText) next);
        }
    }

    private void mergeInto(DeletableEditText target, DeletableEditText source) {
        // Appends source's text to target and puts the cursor at the join, e.g. "ab" + "cd" gives
        // "abcd" with the cursor at 2.
        String front = target.getText().toString();
        target.setText(front + source.getText().toString());
        allLayout.removeView(source);
        // Stops lastFocusEdit from pointing at the view that was just removed.
        if (lastFocusEdit == source) {
            lastFocusEdit = target;
        }
        target.requestFocus();
        target.setSelection(front.length());
    }

    /**
     * Every text block gets the shared key and focus listeners here; without them, it would not
     * take part in merging or image placement.
     */
    private DeletableEditText createEditText(String text) {
        DeletableEditText edit = new DeletableEditText(getContext());
        edit.setBackground(null);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        edit.setTextColor(Color.parseColor("#333333"));
        edit.setHintTextColor(Color.parseColor("#999999"));
        edit.setPadding(0, dp(5), 0, dp(5));
        edit.setOnKeyListener(keyListener);
        edit.setOnFocusChangeListener(focusListener);
        edit.setText(text);
        edit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    /**
     * 图片块：FrameLayout（tag 为图片路径）里放图片和右上角的删除按钮
     */
    private View createImageView(String path) {
        // buildGoodsDescriptionData reads this tag, so it must stay a String.
        final FrameLayout block = new FrameLayout(getContext());
        block.setTag(path);
        LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        blockParams.topMargin = dp(5);
        blockParams.bottomMargin = dp(5);
        block.setLayoutParams(blockParams);

        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        block.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Glide loads the path or URL into the image asynchronously; adjustViewBounds lets the
        // height follow the loaded picture.
        Glide.with(getContext()).load(path).into(image);

        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.parseColor("#80000000"));
        delete.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.TOP | Gravity.END);
        block.addView(delete, deleteParams);
        // The listener captures the block itself, so removeImage looks up its current index at
        // click time.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(block);
            }
        });
        return block;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
