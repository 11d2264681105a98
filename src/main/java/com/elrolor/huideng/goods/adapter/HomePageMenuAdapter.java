/*
 * Feeds navigation menu entries, each an icon and a name, to a ScrollDisableListView. Every data
 * change goes through the overridden notifyDataSetChanged, which also asks the list view to resize
 * to its children. setData therefore keeps the list's height in step with the number of entries.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.NevigationBean;

import java.util.List;

/**
 * 首页入口菜单 adapter
 */
public class HomePageMenuAdapter extends BaseAdapter {

    private Context context;
    private List<NevigationBean> datas;
    private ScrollDisableListView listView;

    public HomePageMenuAdapter(Context context, ScrollDisableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void setData(List<NevigationBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public NevigationBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NevigationBean bean = datas.get(position);

        // Each call inflates a fresh row and binds the name and icon straight from the bean at
        // this position.
        View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_menu, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);

        textView.setText(bean.getName());

        // If the icon fails to load, the bean's own default icon is shown instead of a shared
        // placeholder.
        Glide.with(context).load(bean.getIcon()).asBitmap().error(bean.getDefaultIcon()).into(imageView);

        return view;
    }

    /**
     * The resize runs after the base notification. A null listView passed to the constructor only
     * skips the resize.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (listView != null) listView.setHeightOnChildren();
    }
}
