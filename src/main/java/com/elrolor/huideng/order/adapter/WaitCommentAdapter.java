/*
 * Lists orders awaiting review in a RecyclerView. Each card shows the order's creation time and
 * code, with its goods in a nested ScrollDisableListView. Each bind builds a new
 * WaitCommentGoodsListAdapter from the order's item list and sets the nested list's height from
 * its children, so all goods show inside the card.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.ui.ListViewConfigUtil;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

public class WaitCommentAdapter extends BaseRecyclerViewAdapter<OrderItemBean, WaitCommentAdapter.WaitCommentViewHolder> {

    /**
     * Holds only the adapter made by the most recent bind; each card's list keeps its own instance
     * through setAdapter.
     */
    private WaitCommentGoodsListAdapter adapter;

    public WaitCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public WaitCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout params are dropped and wrap-content
        // RecyclerView params are set in their place.
        View view = LayoutInflater.from(context).inflate(R.layout.item_wait_comment_header, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new WaitCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WaitCommentViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        holder.tv_time.setText(datas.get(position).getCreate_time_());
        holder.tv_order_code.setText("订单编号:"+datas.get(position).getCode_());
        adapter = new WaitCommentGoodsListAdapter(context, datas.get(position).getItemList());
        holder.scrollListView.setAdapter(adapter);
        // The height is measured after setAdapter, because it depends on the rows the new adapter
        // supplies.
        ListViewConfigUtil.setListViewHeightBasedOnChildren(holder.scrollListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards.
        return (datas==null)?0:datas.size();
    }


    class WaitCommentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_code,tv_time;
        ScrollDisableListView scrollListView;

        public WaitCommentViewHolder(View itemView) {
            super(itemView);
            tv_order_code = (TextView) itemView.findViewById(R.id.tv_order_code);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            scrollListView = (ScrollDisableListView) itemView.findViewById(R.id.scrollListView);
        }
    }
}
