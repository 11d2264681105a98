/*
 * Binds a flat list of order beans into commission rows, each showing the buyer's name and phone,
 * status text, order code, creation time and an amount. Which amount is shown depends on who is
 * logged in: onBindViewHolder asks HDSDK's user-info service for the current user on every bind,
 * then picks the order's distribution money or its service money. There is no header, so adapter
 * positions map one to one onto the base class's datas list. getItemCount reports zero when that
 * list is null.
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
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.NumberUtil;

public class DistributionCommissionAdapter extends BaseRecyclerViewAdapter {


    public DistributionCommissionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Both casts assume datas holds only OrderItemBean and that every holder came from
        // onCreateViewHolder below; anything else throws ClassCastException.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        OrderItemBean bean = (OrderItemBean) datas.get(position);

        String user_phone_ = bean.getUser_phone_();
        String code_ = bean.getCode_();

        // Name and phone are joined with a plain comma; string concatenation renders a null name
        // or phone as the text null.
        itemHolder.tv_name_and_phone.setText(bean.getUser_name_() + "," + user_phone_);
        itemHolder.tv_status.setText(bean.getStatusStr());
        itemHolder.tv_order_code.setText("订单号：" + code_);
        itemHolder.tv_order_time.setText(bean.getCreate_time_());

        // The current user is read fresh for each row, so a change of login shows on the next
        // rebind without rebuilding the adapter.
        UserInfoService userInfo = HDSDK.getService(UserInfoService.class);
        UserInformation userInformation = userInfo.getUserInfo();

        // Worked cases: a type 3 user with id 7 on an order whose distribute_ is 7 sees distribute
        // money; the same user on an order whose distribute_ is 9 sees service money; with no user
        // information at all, distribute money is shown.
        if (userInformation != null){
            // Distributor types 3 and 4 see their own distribution money on their orders
            if ((userInformation.getType_() == 3 || userInformation.getType_() == 4) && userInformation.getId_() == bean.getDistribute_()){
                itemHolder.tv_money.setText("￥"+ NumberUtil.double2String(bean.getDistribute_money_()));
            }else {
                itemHolder.tv_money.setText("￥"+ NumberUtil.double2String(bean.getService_money_()));
            }
        }else {
            itemHolder.tv_money.setText("￥"+ NumberUtil.double2String(bean.getDistribute_money_()));
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_distribution_commission, parent, false);
        return new ItemViewHolder(view);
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
        // Only a GridLayoutManager gets a span lookup; other layout managers are left alone. Rows
        // whose view type is 0 take the full span count and all others take one span. Any
        // exception while asking for the type falls back to one span.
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
     * Returns the order at a position, or null when the position is at or past the end of the
     * list. A null datas is covered because getItemCount is then zero.
     */
    public OrderItemBean getData(int position) {
        if (getItemCount() > position) {
            return (OrderItemBean) datas.get(position);
        }
        return null;
    }

    /**
     * Caches the five text views of item_distribution_commission so binding does not repeat
     * findViewById.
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
