/*
 * Shows one distributor's orders under a header row with the distributor's avatar, name and phone
 * and four status tabs: all, awaiting payment, paid and finished. Position 0 is always the header
 * and position n shows datas element n-1, so getItemCount is one more than the list size and the
 * header appears even with no orders. Tapping a tab only reports the matching TYPE_ constant to
 * the OnTypeChangeListener. The highlighted tab follows curType, which the caller must update with
 * setCurType before rebinding the header; header contents come from setHeadData and are read at
 * bind time.
 */
package com.elrolor.huideng.mine.distribution.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyDistributorDetailAdapter extends BaseRecyclerViewAdapter{

    /**
     * Tab codes passed to the listener and stored in curType; the highlight switch in the header
     * recognises only these four values.
     */
    public static final int TYPE_ALL = 0, TYPE_WAIT_PAY = 1, TYPE_PAYED = 2, TYPE_FINISH = 3;

    /**
     * Which tab is drawn as selected; starts on the all tab and changes only through setCurType.
     */
    private int curType = TYPE_ALL;

    /**
     * May be null, in which case tab taps do nothing.
     */
    private OnTypeChangeListener mOnTypeChangeListener;

    public MyDistributorDetailAdapter(Context context, OnTypeChangeListener onTypeChangeListener) {
        super(context);
        mOnTypeChangeListener = onTypeChangeListener;
    }


    /**
     * Takes an index into datas, not an adapter position, because the header offset is not
     * subtracted. Returns null when datas is null or the index is at or past its end.
     */
    public OrderItemBean getData(int position) {
        if (datas != null && datas.size() > position) {
            return (OrderItemBean) datas.get(position);
        }
        return null;
    }



    /**
     * Only stores the value; the header shows it once the caller triggers a rebind of position 0.
     */
    public void setCurType(int curType) {
        this.curType = curType;
    }

    /**
     * Header values kept until the header is bound; they stay null until setHeadData is called.
     */
    private String headImg,name,phone;
    public void setHeadData(String url,String name,String phone){

        this.headImg = url;
        this.name = name;
        this.phone = phone;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        int type = getItemViewType(position);

        // getItemViewType returns type 0 only for position 0, so this branch binds the header and
        // the other branch binds order rows.
        if (type == 0){
            HeadViewHolder headHolder = (HeadViewHolder) holder;

            Glide.with(context).load(headImg).placeholder(R.mipmap.my_already_logged_in_img_head_portrait).bitmapTransform(new CropCircleTransformation(context)).into(headHolder.iv_head);
            headHolder.tv_name.setText(name);
            headHolder.tv_phone.setText(phone);
            // Listeners are set again on every header bind, replacing the previous ones. Each tap
            // reports a fixed TYPE_ constant, whatever curType holds.
            headHolder.tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTypeChangeListener!=null){
                        mOnTypeChangeListener.onTypeChange(TYPE_ALL);
                    }
                }
            });
            headHolder.tv_wait_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTypeChangeListener!=null){
                        mOnTypeChangeListener.onTypeChange(TYPE_WAIT_PAY);
                    }
                }
            });
            headHolder.tv_payed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTypeChangeListener!=null){
                        mOnTypeChangeListener.onTypeChange(TYPE_PAYED);
                    }
                }
            });
            headHolder.tv_completed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTypeChangeListener!=null){
                        mOnTypeChangeListener.onTypeChange(TYPE_FINISH);
                    }
                }
            });

            // All four tabs are cleared before one is set, because a recycled header may still
            // hold an earlier selection. A curType outside the four constants leaves no tab
            // selected.
            headHolder.tv_all.setSelected(false);
            headHolder.tv_wait_pay.setSelected(false);
            headHolder.tv_payed.setSelected(false);
            headHolder.tv_completed.setSelected(false);
            switch (curType){
                case TYPE_ALL:
                    headHolder.tv_all.setSelected(true);
                    break;
                case TYPE_WAIT_PAY:
                    headHolder.tv_wait_pay.setSelected(true);
                    break;
                case TYPE_PAYED:
                    headHolder.tv_payed.setSelected(true);
                    break;
                case TYPE_FINISH:
                    headHolder.tv_completed.setSelected(true);
                    break;
            }

        }else {
            // Example: with three orders, positions 1 to 3 show datas elements 0 to 2.
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Position 0 is the header, so data is offset by one
            OrderItemBean bean = (OrderItemBean) datas.get(position - 1);

            String user_phone_ = bean.getUser_phone_();
            String code_ = bean.getCode_();

            itemHolder.tv_name_and_phone.setText(bean.getUser_name_() + "," + user_phone_);
            itemHolder.tv_status.setText(bean.getStatusStr());
            itemHolder.tv_order_code.setText("订单号：" + code_);
            itemHolder.tv_order_time.setText(bean.getCreate_time_());
            itemHolder.tv_money.setText("￥" + NumberUtil.double2String(bean.getOrder_total_()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 gets the header layout and holder, any other type the order row layout,
        // matching the casts in onBindViewHolder.
        if (viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_distributor_detail_head, parent, false);
            holder = new HeadViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_distributor_detail, parent, false);
            holder = new ItemViewHolder(view);
        }

        return holder;
    }


    @Override
    public int getItemCount() {
        // Starts at one for the header, so an empty or null list still shows the header and its
        // tabs.
        int total = 1;
        if (datas != null) {
            total += datas.size();
        }
        return total;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Under a grid the header, type 0, spans the full width and each order takes one cell.
        // With a span count of 2, the header fills the first row and orders sit two per row.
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


    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 0;
        }
        else {
            return 1;
        }
    }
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

    /**
     * Holds the header's avatar, name, phone and four tab views, found once per inflated header.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_head;
        public TextView tv_name;
        public TextView tv_phone;
        public TextView tv_all;
        public TextView tv_wait_pay;
        public TextView tv_payed;
        public TextView tv_completed;

        public HeadViewHolder(View itemView) {
            super(itemView);

            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            this.tv_all = itemView.findViewById(R.id.tv_all);
            tv_wait_pay = (TextView) itemView.findViewById(R.id.tv_wait_pay);
            tv_payed = (TextView) itemView.findViewById(R.id.tv_payed);
            tv_completed = (TextView) itemView.findViewById(R.id.tv_completed);
        }


    }


    /**
     * Receives the TYPE_ constant of a tapped tab; the receiver decides whether to reload data and
     * call setCurType.
     */
    public interface OnTypeChangeListener{
        void onTypeChange(int type);
    }
}
