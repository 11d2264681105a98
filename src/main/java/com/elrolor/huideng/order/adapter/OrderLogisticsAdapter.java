/*
 * Shows one text line per shipment, with the carrier name and the waybill code. After every data
 * change it asks the ScrollDisableListView to resize to its children.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderLogisticsBean;

import java.util.List;

public class OrderLogisticsAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderLogisticsBean> mDatas;
    private ScrollDisableListView mListView;

    /**
     * The list view may be null; in that case data changes skip the resize step.
     */
    public OrderLogisticsAdapter(Context context, ScrollDisableListView listView){
        this.mContext = context;
        this.mListView = listView;
    }

    /**
     * Keeps the caller's list as is and redraws, which also triggers the resize in
     * notifyDataSetChanged.
     */
    public void setData(List<OrderLogisticsBean> data){
        this.mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas==null?null:mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Indexing before any null check holds because getCount returns 0 while mDatas is null.
        OrderLogisticsBean oLBean = mDatas.get(position);
        ViewHolder holder = null;
        if(convertView==null){
            convertView = View.inflate(mContext, R.layout.item_order_logistics, null);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, a carrier name A and code 123 give "A, 运单编号:123".
        holder.tv_content.setText(oLBean.getShipping_name_()+", 运单编号:"+oLBean.getShipping_code_());
        return convertView;
    }

    /**
     * The resize runs after the base notification, so it measures the rows for the new count.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(mListView!=null){
            mListView.setHeightOnChildren();
        }
    }

    class ViewHolder{
        TextView tv_content;
    }
}
