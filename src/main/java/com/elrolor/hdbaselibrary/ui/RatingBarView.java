package com.elrolor.hdbaselibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolor.hdbaselibrary.R;

/**
 * 五星评分：setStar 显示星数，设置了 OnRatingListener 后可点击第 n 颗星评 n 分并回调。
 * getStarCount 是当前的分数。
 */
public class RatingBarView extends LinearLayout {
    private static final int MAX_STAR = 5;

    private int starCount;
    private OnRatingListener onRatingListener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        int margin = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_STAR; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            star.setLayoutParams(lp);
            final int rating = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRatingListener == null) return;
                    setStar(rating, true);
                    onRatingListener.onRating(getTag(), rating);
                }
            });
            star.setClickable(false);
            addView(star);
        }
        setStar(0, false);
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(onRatingListener != null);
        }
    }

    public void setStarCount(int starCount) {
        this.starCount = clamp(starCount);
    }

    public int getStarCount() {
        return starCount;
    }

    /**
     * 显示 star 颗亮星，并作为当前分数
     */
    public void setStar(int star, boolean animate) {
        starCount = clamp(star);
        for (int i = 0; i < getChildCount(); i++) {
            ImageView view = (ImageView) getChildAt(i);
            view.setImageResource(i < starCount ? R.drawable.hd_ui_star_on : R.drawable.hd_ui_star_off);
            if (animate && i == starCount - 1) {
                view.setScaleX(1.3f);
                view.setScaleY(1.3f);
                view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            }
        }
    }

    private static int clamp(int star) {
        return Math.max(0, Math.min(MAX_STAR, star));
    }

    public interface OnRatingListener {
        void onRating(Object tag, int rating);
    }
}
