/*
 * Shows a list of order beans as rows with the buyer's name and phone, status, order code,
 * creation time, and the order total as the amount. Rows come straight from the base class's datas
 * list with no header, so position equals data index and a null list yields zero rows. It fills
 * the same row fields as the commission list but inflates its own item_distribution_order layout.
 * The amount never depends on the logged-in user.
 */
package com.elrolor.huideng.mine.distribution.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.NumberUtil;

public class DistributionOrderAdapter extends BaseRecyclerViewAdapter {
    public DistributionOrderAdapter(Context context) {
        super(context);
    }

    /**
     * Null when the position is at or past the end; a null datas makes getItemCount zero, so this
     * also returns null then.
     */
    public OrderItemBean getData(int position) {
        if (getItemCount() > position) {
            return (OrderItemBean) datas.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Assumes every element of datas is an OrderItemBean; other types fail the cast.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        OrderItemBean bean = (OrderItemBean) datas.get(position);

        String user_phone_ = bean.getUser_phone_();
        String code_ = bean.getCode_();

        itemHolder.tv_name_and_phone.setText(bean.getUser_name_() + "," + user_phone_);
        itemHolder.tv_status.setText(bean.getStatusStr());
        itemHolder.tv_order_code.setText("订单号：" + code_);
        itemHolder.tv_order_time.setText(bean.getCreate_time_());
        // The total is formatted by NumberUtil.double2String and prefixed with the yuan sign.
        itemHolder.tv_money.setText("￥" + NumberUtil.double2String(bean.getOrder_total_()));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_distribution_order, parent, false);
        return new ItemViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        int total = 0;
        if (datas != null) {
            total += datas.size();
        }
        return total;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With a grid, view type 0 spans the whole row and every other type one cell; an exception
        // while reading the type falls back to one cell.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    try {
                        return getItemViewType(position) == 0 ? gridManager.getSpanCount() : 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Holds the row's text views, looked up once when the holder is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name_and_phone;
        public TextView tv_status;
        public TextView tv_order_code;
        public TextView tv_money;
        public TextView tv_order_time;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tv_name_and_phone = itemView.findViewById(R.id.tv_name_and_phone);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_order_code = itemView.findViewById(R.id.tv_order_code);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
        }
    }
}
