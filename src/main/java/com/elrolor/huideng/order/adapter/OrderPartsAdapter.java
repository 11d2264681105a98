/*
 * Shows a numbered list of an order item's parts, one row per part with its 1-based position, name
 * and count. Parts arrive as a whole list through setDatas or one at a time through addData. Each
 * change redraws the list and resizes the ScrollDisableListView to fit.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsPartsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description:订单商品配件组合
 */

public class OrderPartsAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsPartsBean> datas;
    private ScrollDisableListView listView;


    /**
     * The list view may be null; then changes skip the resize.
     */
    public OrderPartsAdapter(Context context, ScrollDisableListView listview) {
        this.context = context;
        this.listView = listview;
    }

    /**
     * Creates the list on first use. If a list came in through setDatas, this appends to that same
     * caller-owned list.
     */
    public void addData(GoodsPartsBean goodsPartsBean){
        if (datas == null)
            datas = new ArrayList<>();

        datas.add(goodsPartsBean);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, which is null until data is set or added.
     */
    public List<GoodsPartsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<GoodsPartsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; read them through getDatas.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and never reuses convertView.
        GoodsPartsBean bean = datas.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_parts, null);
        TextView tv_sort = (TextView) view.findViewById(R.id.tv_sort);
        TextView tv_parts_name = (TextView) view.findViewById(R.id.tv_parts_name);
        TextView tv_parts_count = (TextView) view.findViewById(R.id.tv_parts_count);
        // Integer.toString is needed because setText with a bare int would treat it as a string
        // resource id.
        tv_parts_count.setText(Integer.toString(bean.getNum_()));
        tv_parts_name.setText(bean.getName_());
        // Numbers the rows from 1, so position 0 shows "1".
        tv_sort.setText(Integer.toString(position + 1));

        return view;
    }

    /**
     * 刷新重绘界面 更新界面大小
     */
    @Override
    public void notifyDataSetChanged() {
        // The base notification runs first so that the height is measured against the updated
        // rows.
        super.notifyDataSetChanged();
        if(listView !=null){
            listView.setHeightOnChildren();
        }
    }

}
