/*
 * Shows one partner's orders as a list whose first row is a header and whose remaining rows are
 * one per OrderItemBean in the inherited datas list. The header holds the partner's avatar, name,
 * phone, commission ratio and four order-status tabs. The host passes header values through
 * setHeadData or setScale and the chosen tab through setCurType. These setters only store state,
 * so the adapter must be refreshed before the views change. Tab clicks and the modify button go to
 * the OnChangeListener rather than being handled here. Position 0 is always the header, so each
 * data index is the adapter position minus one.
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
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyPartnerDetailAdapter extends BaseRecyclerViewAdapter {

    /**
     * Tab codes: setCurType takes them and onTypeChange reports them, and the switch in
     * onBindViewHolder maps each one to a tab view.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_WAIT_PAY = 1;
    public static final int TYPE_PAYED = 2;
    public static final int TYPE_FINISH = 3;

    /**
     * Starts at 0, which is TYPE_ALL, so the "all" tab is highlighted until setCurType is called.
     */
    private int curType = 0;

    private String headImg;
    private String name;
    private String phone;
    private double distribute_scale_;

    /**
     * May be null; each click handler checks it, so without a listener the clicks do nothing.
     */
    private OnChangeListener mOnChangeListener;

    public MyPartnerDetailAdapter(Context context, OnChangeListener listener){
        super(context);
        mOnChangeListener = listener;
    }

    public void setCurType(int type){
        curType = type;
    }

    public void setHeadData(String headImg, String name, String phone, double distribute_scale_){
        this.headImg = headImg;
        this.name = name;
        this.phone = phone;
        this.distribute_scale_ = distribute_scale_;
    }

    /**
     * Changes only the ratio shown in the header and leaves the avatar, name and phone from
     * setHeadData in place.
     */
    public void setScale(double distribute_scale_){
        this.distribute_scale_ = distribute_scale_;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Position 0 is the header; getItemViewType returns 0 only there.
        if(getItemViewType(position) == 0){
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            Glide.with(context)
                    .load(headImg)
                    .placeholder(R.mipmap.my_already_logged_in_img_head_portrait)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(headViewHolder.iv_head);
            headViewHolder.tv_name.setText(name);
            headViewHolder.tv_phone.setText(phone);
            // The double is joined to the text with Java's default formatting, so a ratio of 12 is
            // shown as "12.0%".
            headViewHolder.tv_scale_tip.setText("当前经销商佣金比例："+ distribute_scale_ +"%");
            // The button only reports to the listener and never changes distribute_scale_ here, so
            // the host must call setScale and refresh for the tip to change.
            headViewHolder.btn_modify_scale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnChangeListener != null){
                        mOnChangeListener.onSetScale(0.12d);
                    }
                }
            });

            // Each tab sends its own fixed type code instead of changing curType, so the highlight
            // moves only when the host calls setCurType and refreshes.
            headViewHolder.tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnChangeListener != null){
                        mOnChangeListener.onTypeChange(TYPE_ALL);
                    }
                }
            });

            headViewHolder.tv_wait_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnChangeListener != null){
                        mOnChangeListener.onTypeChange(TYPE_WAIT_PAY);
                    }
                }
            });

            headViewHolder.tv_payed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnChangeListener != null){
                        mOnChangeListener.onTypeChange(TYPE_PAYED);
                    }
                }
            });

            headViewHolder.tv_completed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnChangeListener != null){
                        mOnChangeListener.onTypeChange(TYPE_FINISH);
                    }
                }
            });

            // All four tabs are cleared first so that a tab highlighted in an earlier bind of this
            // holder does not stay selected. A curType outside 0–3 leaves no tab highlighted.
            headViewHolder.tv_all.setSelected(false);
            headViewHolder.tv_wait_pay.setSelected(false);
            headViewHolder.tv_payed.setSelected(false);
            headViewHolder.tv_completed.setSelected(false);
            switch (curType){
                case TYPE_ALL:
                    headViewHolder.tv_all.setSelected(true);
                    break;
                case TYPE_WAIT_PAY:
                    headViewHolder.tv_wait_pay.setSelected(true);
                    break;
                case TYPE_PAYED:
                    headViewHolder.tv_payed.setSelected(true);
                    break;
                case TYPE_FINISH:
                    headViewHolder.tv_completed.setSelected(true);
                    break;
            }
        }
        else{
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Offset by one for the header row. For example, with three orders, position 2 shows
            // datas.get(1).
            OrderItemBean bean = (OrderItemBean) datas.get(position - 1);
            String user_phone_ = bean.getUser_phone_();
            String code_ = bean.getCode_();
            itemViewHolder.tv_name_and_phone.setText(bean.getUser_name_()+","+user_phone_);
            itemViewHolder.tv_status.setText(bean.getStatusStr());
            itemViewHolder.tv_order_code.setText("订单号："+code_);
            itemViewHolder.tv_order_time.setText(bean.getCreate_time_());
            itemViewHolder.tv_money.setText("￥" + NumberUtil.double2String(Double.valueOf(bean.getOrder_total_())));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_partner_detail_head, parent, false);
            holder = new HeadViewHolder(view);
        }
        else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_partner_detail, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }


    @Override
    public int getItemCount() {
        // Counts the header row as well, so a null list still shows the header (count 1) and three
        // orders give 4.
        return datas == null ? 1 : datas.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a grid needs span sizes; for other layout managers nothing is changed.
        if(manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        // The header fills a whole row: with a span count of 2 it takes both
                        // columns, and each order takes one.
                        return getItemViewType(position) == 0 ? gridManager.getSpanCount()
                                : 1;
                    }
                    catch(Exception e){
                        e.printStackTrace();
                        // On any error the row falls back to a single column rather than breaking
                        // layout.
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 0;
        }
        else
            return 1;
    }


    /**
     * Views of the single header row, looked up once when the holder is created.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_head;
        public TextView tv_name;
        public TextView tv_phone;
        public TextView tv_scale_tip;
        public ThrottleButton btn_modify_scale;

        public TextView tv_all;
        public TextView tv_wait_pay;
        public TextView tv_payed;
        public TextView tv_completed;

        public HeadViewHolder(View item){
            super(item);
            iv_head = (ImageView) item.findViewById(R.id.iv_head);
            tv_name = (TextView) item.findViewById(R.id.tv_name);
            tv_phone = (TextView) item.findViewById(R.id.tv_phone);
            btn_modify_scale = (ThrottleButton) item.findViewById(R.id.btn_modify_scale);
            tv_scale_tip = (TextView) item.findViewById(R.id.tv_scale_tip);
            tv_all = (TextView) item.findViewById(R.id.tv_all);
            tv_wait_pay = (TextView) item.findViewById(R.id.tv_wait_pay);
            tv_payed = (TextView) item.findViewById(R.id.tv_payed);
            tv_completed = (TextView) item.findViewById(R.id.tv_completed);
        }
    }

    /**
     * Views of one order row, filled from an OrderItemBean on each bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_name_and_phone;

        public TextView tv_status;

        public TextView tv_order_code;

        public TextView tv_money;

        public TextView tv_order_time;

        public ItemViewHolder(View item){
            super(item);

            tv_name_and_phone = (TextView) item.findViewById(R.id.tv_name_and_phone);
            tv_status = (TextView) item.findViewById(R.id.tv_status);
            tv_order_code = (TextView) item.findViewById(R.id.tv_order_code);
            tv_money = (TextView) item.findViewById(R.id.tv_money);
            tv_order_time = (TextView) item.findViewById(R.id.tv_order_time);

        }
    }


    /**
     * Implemented by the host: onTypeChange receives a TYPE_ constant, and onSetScale receives a
     * ratio value from the modify button.
     */
    public interface OnChangeListener{
        void onTypeChange(int type);
        void onSetScale(double scale);
    }
}
