/*
 * Renders a shipment tracking timeline, one row per logistics event, each with its time and text.
 * Only the row at position 0 gets the green status image; all others get gray. Every row except
 * the last shows a connecting line. setData replaces the list and refreshes, and the overridden
 * notifyDataSetChanged also resizes the ScrollDisableListView to fit its rows. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.LogisticInfoBean;

import java.util.List;

public class SendInfoAdapter extends BaseAdapter {

    private List<LogisticInfoBean.ShowapiResBodyBean.DataBean>    mSendInfoList;
    private Context                             mContext;
    private ScrollDisableListView               mListView;

    public SendInfoAdapter(Context mContext,ScrollDisableListView mListView) {
        this.mContext = mContext;
        this.mListView = mListView;
    }

    public void setData(List<LogisticInfoBean.ShowapiResBodyBean.DataBean> data){
        // Held by reference. A null list makes getCount return 0.
        this.mSendInfoList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mSendInfoList == null)
            return 0;
        return mSendInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSendInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LogisticInfoBean.ShowapiResBodyBean.DataBean bean = mSendInfoList.get(position);
        if (convertView == null) {
            holder  = new ViewHolder();
            // Inflated against parent with attachToRoot false, so the row keeps its XML layout
            // params without being added to the parent here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_sendinfo,parent,false);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_time.setText(bean.getTime());
        holder.tv_info.setText(bean.getContext());
        // Example with three events: row 0 is green with a line, row 1 is gray with a line, and
        // row 2 is gray with no line.
        if (position == 0){
            holder.iv_status.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.my_order_track_order_tracking_img_state_green));
        }else {
            holder.iv_status.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.my_order_track_order_tracking_img_state_gray));
        }
        // The last row hides its line, so the timeline ends at the final event.
        if (position!=mSendInfoList.size()-1){
            holder.v_line.setVisibility(View.VISIBLE);
        }else {
            holder.v_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tv_info,tv_time;
        ImageView iv_status;
        View v_line;
    }

    @Override
    public void notifyDataSetChanged() {
        // After the normal refresh the list sets its height from its children, so every event row
        // is shown.
        super.notifyDataSetChanged();
        if (mListView != null)
            mListView.setHeightOnChildren();
    }
}
