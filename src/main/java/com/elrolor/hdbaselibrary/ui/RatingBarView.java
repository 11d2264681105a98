/*
 * Creates five star ImageViews in its constructor and keeps starCount as the score. setStar both
 * sets the score and redraws the stars; the click handlers added by setOnRatingListener call it,
 * then report the chosen value.
 */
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

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Star size and margin in pixels, e.g. 54 px and 6 px at density 3.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        int margin = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_STAR; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            addView(star, lp);
        }
        setStar(0, false);
    }

    public void setOnRatingListener(final OnRatingListener onRatingListener) {
        for (int i = 0; i < MAX_STAR; i++) {
            // Copied into a per-iteration final so each handler keeps its own value, 1 for the
            // first star through 5.
            final int rating = i + 1;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(rating, true);
                    // getTag is the rating bar's own tag, so one listener can tell several bars
                    // apart.
                    onRatingListener.onRating(getTag(), rating);
                }
            });
        }
    }

    public void setStarCount(int starCount) {
        // Changes only the stored score; the stars are redrawn only by setStar.
        this.starCount = starCount;
    }

    public int getStarCount() {
        return starCount;
    }

    /**
     * 显示 star 颗亮星，并作为当前分数
     */
    public void setStar(int star, boolean animate) {
        starCount = star;
        for (int i = 0; i < MAX_STAR; i++) {
            ImageView view = (ImageView) getChildAt(i);
            // Stars with index below star light up: 3 lights indexes 0 to 2, 0 lights none, and 5
            // or more lights all.
            view.setImageResource(i < star ? R.drawable.hd_ui_star_on : R.drawable.hd_ui_star_off);
            // Only the last lit star pops from 1.3 times its size back to normal over 200 ms; with
            // star 0 no index matches.
            if (animate && i == star - 1) {
                view.setScaleX(1.3f);
                view.setScaleY(1.3f);
                view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            }
        }
    }

    public interface OnRatingListener {
        void onRating(Object tag, int rating);
    }
}
