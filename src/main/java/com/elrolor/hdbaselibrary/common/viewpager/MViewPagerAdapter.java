/*
 * Serves a fixed list of prebuilt Views as pages; each View is added to the pager when its page is
 * built and removed when the page is destroyed.
 */
package com.elrolor.hdbaselibrary.common.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组现成 View 作为页面的 ViewPager 适配器
 */
public class MViewPagerAdapter extends PagerAdapter {
    /**
     * Each View must not have another parent when its page is built.
     */
    private final List<View> views;

    public MViewPagerAdapter(List<View> views, Context context) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the Views themselves, so a match is object identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // Fails if the View still has a parent; destroyItem removes it, so this holds for pages
        // the pager cycles.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the View lets it be added again when its page returns.
        container.removeView((View) object);
    }
}
