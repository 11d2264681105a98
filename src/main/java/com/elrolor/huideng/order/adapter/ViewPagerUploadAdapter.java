/*
 * Feeds a ViewPager one picture page per uploaded file, making each page with
 * PicFragment.newInstance from its position and the file's path. The page count is the list's
 * size, so the list must not be null.
 */
package com.elrolor.huideng.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;

import java.util.List;

import me.nereo.multi_image_selector.PicFragment;

public class ViewPagerUploadAdapter extends FragmentPagerAdapter {
    private List<UploadFileBean> list;

    public ViewPagerUploadAdapter(FragmentManager fm, List<UploadFileBean> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return PicFragment.newInstance(position,list.get(position).getPath());
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
