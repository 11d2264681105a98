/*
 * Shows one row per parcel of an order: its index, carrier and waybill number, a nested list of
 * that parcel's goods, and either the receipt time or a confirm-receipt button. Tapping the button
 * passes the parcel's id to the OperationListener set through setListener; while none is set the
 * tap is ignored. Rows come from BaseRecyclerViewAdapter's datas list.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderOutHouseList;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

public class Complete0rConfirmAdapter extends BaseRecyclerViewAdapter<OrderOutHouseList, Complete0rConfirmAdapter.Complete0rConfirmViewHolder> {

    private OperationListener listener;

    public Complete0rConfirmAdapter(Context context) {
        super(context);


    }


    public OperationListener getListener() {
        return listener;
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(Complete0rConfirmViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        Log.d(" ", "onBindViewHolder: ");
        // The label uses the zero-based adapter position, so the first parcel reads 包裹0.
        holder.tv_baoguo.setText("包裹" + position);
        // Carrier name, then the waybill label and number, on one line.
        holder.tv_wuliu.setText(datas.get(position).getLogistic_name_() + ",运单号：" + datas.get(position).getSend_code_());

        // 每个包裹使用自己的商品列表适配器
        OrderOutHouseListAdapter orderGoodsAdapter = new OrderOutHouseListAdapter(context);
        // A fresh inner adapter and layout manager are set on each bind so a recycled row shows
        // only this parcel's goods.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        holder.super_recycle_view.setLayoutManager(layoutManager);
        holder.super_recycle_view.setAdapter(orderGoodsAdapter);

        orderGoodsAdapter.setDatas(datas.get(position).getItemList());

        // Received parcels show the time and the received label and hide the button; others show
        // only the button. Each branch sets all three visibilities because rows are recycled.
        if (datas.get(position).isTaker_status_()) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_yishouhuo.setVisibility(View.VISIBLE);
            holder.tv_querenshouhuo.setVisibility(View.GONE);
            //收货时间
            holder.tv_time.setText(datas.get(position).getTaker_time_());
        } else {
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_yishouhuo.setVisibility(View.GONE);
            holder.tv_querenshouhuo.setVisibility(View.VISIBLE);

            // The click handler is only set here; on received rows the button is hidden, so a
            // handler left from an earlier bind cannot be tapped.
            holder.tv_querenshouhuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(datas.get(position).getId_());
                    }
                }
            });
        }


    }

    @Override
    public Complete0rConfirmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_complete_receiving, null, false);
        // Outer rows wrap their content in width and match the parent in height.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new Complete0rConfirmViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return datas.size() <= 0 ? 0 : datas.size();
    }


    class Complete0rConfirmViewHolder extends RecyclerView.ViewHolder {

        TextView tv_baoguo;
        TextView tv_wuliu;

        TextView tv_time;
        TextView tv_yishouhuo;
        TextView tv_querenshouhuo;
        SuperRecyclerView super_recycle_view;

        Complete0rConfirmViewHolder(View itemView) {
            super(itemView);
            tv_baoguo = (TextView) itemView.findViewById(R.id.tv_baoguo);//包裹序号
            tv_wuliu = (TextView) itemView.findViewById(R.id.tv_wuliu);//物流信息

            tv_time = (TextView) itemView.findViewById(R.id.tv_time);//签收时间
            tv_yishouhuo = (TextView) itemView.findViewById(R.id.tv_1);//已收货
            tv_querenshouhuo = (TextView) itemView.findViewById(R.id.tv_2);//确认收货
            super_recycle_view = (SuperRecyclerView) itemView.findViewById(R.id.super_recycle_view);

        }


    }

    /**
     * Receives the id_ of the parcel whose confirm button was tapped.
     */
    public interface OperationListener {
        /*
          此处用于获取当前点击的是哪个item
        */
        void onClick(long id);
    }
}
