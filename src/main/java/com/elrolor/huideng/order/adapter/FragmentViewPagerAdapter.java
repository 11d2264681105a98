/*
 * Supplies a view pager with fragments from a list given at construction, by position; a null list
 * gives zero pages and a null item.
 */
package com.elrolor.huideng.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elrolor.huideng.base.BaseFragment;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> mFragmentList;

    public FragmentViewPagerAdapter(FragmentManager fm,
                                    List<BaseFragment> list) {
        super(fm);
        mFragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragmentList == null) {
            return null;
        }
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
