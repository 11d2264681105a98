/*
 * Binds one row per shipped package of an order. Each row shows a numbered package label, a
 * carrier and waybill line, and a nested non-scrolling list of that package's goods. It then shows
 * either the receipt time or a confirm button. The confirm button opens a two-button dialog, and
 * the positive choice calls the order service with the package id. On success, the handler changes
 * the same package object in the shared list and rebinds. Rows reuse views through a holder kept
 * in the view tag, so every bind has to set visibility for both receipt states.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.ListViewConfigUtil;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderOutHouseList;

import java.util.List;

/**
 * 物流详情Adapter
 */

public class Complete0rConfirmAdapter1 extends BaseAdapter {
    //上下文
    private Context mContext;

    /**
     * Package list shared with the caller by reference, since the constructor stores it directly;
     * the confirm-receipt success path changes its elements in place, so the caller sees those
     * changes too.
     */
    private List<OrderOutHouseList> datas=null;

    //布局转换
    private LayoutInflater mInflater=null;
    private OrderOutHouseListAdapter orderGoodsAdapter;
    private OutOrderGoodsAdapter outOrderGoodsAdapter;

    boolean isShowTopLine=false;

    public Complete0rConfirmAdapter.OperationListener getListener() {
        return listener;
    }

    public void setListener(Complete0rConfirmAdapter.OperationListener listener) {
        this.listener = listener;
    }

    private Complete0rConfirmAdapter.OperationListener listener;


    /**
     * 构造函数
     */
    public Complete0rConfirmAdapter1(Context context, List<OrderOutHouseList> data, boolean isShowTopLine){
        this.mContext = context;
        this.datas = data;
        mInflater = LayoutInflater.from(context);
        this.isShowTopLine=isShowTopLine;
    }

    /**
     * 个数
     */
    @Override
    public int getCount() {
        // Row count equals the package count; for example, three packages give rows labelled 包裹1
        // to 包裹3.
        return datas.size()<=0?0:datas.size();
    }

    /**
     * 对象
     */
    @Override
    public Object getItem(int position) {
        // Returns null when no list is held, otherwise the package at that position.
        if (datas == null)
            return null;
        return datas.get(position);
    }

    /**
     * id
     */
    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when packages are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Complete0rConfirmViewHolder1 viewHolder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder cached
        // in the tag saves the view lookups.
        if (convertView == null) {
            viewHolder = new Complete0rConfirmViewHolder1();
            //实例化
            convertView = mInflater.inflate(R.layout.item_complete_receiving,null);
            viewHolder.tv_baoguo=(TextView)convertView.findViewById(R.id.tv_baoguo);
            viewHolder.tv_wuliu=(TextView)convertView.findViewById(R.id.tv_wuliu);

            viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);

            // tv_1 is shown only in the received state and tv_2 only in the pending state, as the
            // taker-status branch below sets them.
            viewHolder.tv_yishouhuo=(TextView)convertView.findViewById(R.id.tv_1);
            viewHolder.tv_querenshouhuo=(TextView)convertView.findViewById(R.id.tv_2);

            viewHolder.super_recycle_view= (ScrollDisableListView) convertView.findViewById(R.id.super_recycle_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Complete0rConfirmViewHolder1) convertView.getTag();
        }
        final OrderOutHouseList ohl=datas.get(position);
        // Packages are numbered from one, so position 0 shows 包裹1.
        viewHolder.tv_baoguo.setText("包裹"+(position+1));
        viewHolder.tv_wuliu.setText(ohl.getLogistic_name_()+",运单号："+ohl.getSend_code_());
        // A new goods adapter is built on every bind, because a recycled row may last have shown
        // another package's items; the field keeps only the most recent one.
        outOrderGoodsAdapter =new OutOrderGoodsAdapter(mContext,ohl.getItemList(),false);

        viewHolder.super_recycle_view.setAdapter(outOrderGoodsAdapter);
        // The nested list does not scroll, so its height is set from its children to show every
        // item inside the outer row.
        ListViewConfigUtil.setListViewHeightBasedOnChildren(viewHolder.super_recycle_view);
        outOrderGoodsAdapter.notifyDataSetChanged();

        // Both branches set the visibility of all three views, because a recycled row may come
        // from the other receipt state.
        if(ohl.isTaker_status_()){
            viewHolder.tv_time.setVisibility(View.VISIBLE);
            viewHolder.tv_yishouhuo.setVisibility(View.VISIBLE);
            viewHolder.tv_querenshouhuo.setVisibility(View.GONE);
            viewHolder.tv_time.setText(ohl.getTaker_time_());
        }else {
            viewHolder.tv_time.setVisibility(View.GONE);
            viewHolder.tv_yishouhuo.setVisibility(View.GONE);
            viewHolder.tv_querenshouhuo.setVisibility(View.VISIBLE);
            // The listener is attached only in the pending state; in the received state the button
            // is hidden, so an older listener on a recycled view cannot be tapped.
            viewHolder.tv_querenshouhuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDialogManager.getInstance().getBuilder(mContext)
                            .haveTitle(true)
                            .setTitle("确认收货")
                            .setMessage("确认已收到该包裹？")
                            .setRightButtonText("确认")
                            .setLeftButtonText("取消")
                            .setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the negative button just closes the dialog; any other
                                    // button also sends the request.
                                    if(which==DialogInterface.BUTTON_NEGATIVE){
                                        dialog.dismiss();
                                    }else {
                                        dialog.dismiss();
                                        // The request is sent with this package's id, and the
                                        // success handler updates the list data and rebinds.
                                        HDSDK.getService(OrderService.class).confirmReceipt(ohl.getId_(), new YRequestCallback<OrderItemBean>() {
                                            @Override
                                            public void onSuccess(OrderItemBean bean) {
                                                // This package is marked received in the list data,
                                                // with its time from the returned package of the
                                                // same id, so every later bind shows the receipt.
                                                ohl.setTaker_status_(true);
                                                // Finds the returned package with the same id to
                                                // copy its receipt time; if none matches, the status
                                                // is still true but the time keeps its earlier
                                                // value.
                                                for (OrderOutHouseList p : bean.getOutHouseList()) {
                                                    if (p.getId_() == ohl.getId_()) {
                                                        ohl.setTaker_time_(p.getTaker_time_());
                                                    }
                                                }
                                                // Rebinds every row; this package now takes the
                                                // received branch and shows its time instead of the
                                                // button.
                                                notifyDataSetChanged();

                                            }

                                            // On failure the row keeps its confirm button and the
                                            // message is shown.
                                            @Override
                                            public void onFailed(int code, String message) {
                                                ToastUtil.showToast(message);
                                            }

                                            // A thrown error is shown as a toast with its message,
                                            // like a failure, and the row stays in the pending
                                            // state.
                                            @Override
                                            public void onException(Throwable throwable) {
                                                ToastUtil.showToast(throwable.getMessage());
                                            }
                                        });

                                    }

                                }
                            })
                            .create()
                            .show();

                }
            });
        }

        return convertView;
    }

    /**
     * 布局视图显示和缓存
     */
    class Complete0rConfirmViewHolder1{
        /**
         * Holder fields are looked up once when a row is inflated and reused on every later bind
         * of that view.
         */
        public TextView tv_baoguo;
        public TextView tv_wuliu;

        public TextView tv_time;

        public TextView tv_yishouhuo;
        public TextView tv_querenshouhuo;

        public ScrollDisableListView super_recycle_view;

    }



}
