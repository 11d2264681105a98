/*
 * Lists point-exchange orders, one row each, showing name, image, order code, score, quantity and
 * status text. For orders not in status 1 it shows a throttled button that passes the order's
 * shipping details to a listener. The list comes from the base adapter's `datas` and the page from
 * its `context`. The listener can be set at any time, because it is read on each click rather than
 * when the row is bound.
 */
package com.elrolor.huideng.mine.sign.adapter;

import android.content.Context;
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
import com.elrolor.huidenglibrary.order.entity.OrderLogisticsBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;

public class MineScoreOrderAdapter extends BaseRecyclerViewAdapter<OrderItemBean, MineScoreOrderAdapter.MineGiftOrderHolder> {

    private OnLogisticInfoListener listener;

    public MineScoreOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public MineGiftOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent drops the layout params from the row's root, so the next
        // line sets full width and content height itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_score_order, null, false);

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new MineGiftOrderHolder(view);
    }

    @Override
    public void onBindViewHolder(MineGiftOrderHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final OrderItemBean orderItemBean = datas.get(position);
        holder.tv_goods_name.setText(orderItemBean.getGoods_name_());
        Glide.with(context).load(ImageUtil.getImageUrl_400(orderItemBean.getMain_img_()))
                .asBitmap().error(R.mipmap.home_goods_img_default).into(holder.iv_img);
        holder.tv_order_code.setText("订单号："+orderItemBean.getCode_());
        // Joining with an empty string turns the score into a String, so `setText` never reads the
        // number as a string resource id.
        holder.tv_goods_score.setText(""+orderItemBean.getScore_());
        holder.tv_num.setText("x"+orderItemBean.getCount_());
        holder.tv_status.setText(orderItemBean.getScoreStatusStr());


        // Rows are reused, so both branches are needed; otherwise a recycled row would keep the
        // visibility set for its previous order.
        if(orderItemBean.getStatus_()==1){
            holder.btn_right.setVisibility(View.GONE);
        }else{
            holder.btn_right.setVisibility(View.VISIBLE);
        }
        // Each bind replaces the previous click handler, and the handler captures this position's
        // `orderItemBean`. A clicked row therefore always reports the order it currently shows.
        holder.btn_right.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // Copies logistic code, logistic name as shipping name, and send code as
                    // shipping code into a new bean. Nothing is built when no listener is set.
                    OrderLogisticsBean bean = new OrderLogisticsBean();
                    bean.setLogistic_code_(orderItemBean.getLogistic_code_());
                    bean.setShipping_name_(orderItemBean.getLogistic_name_());
                    bean.setShipping_code_(orderItemBean.getSend_code_());
                    listener.onClick(bean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    class MineGiftOrderHolder extends RecyclerView.ViewHolder {

        TextView tv_goods_name;
        TextView tv_order_code;
        TextView tv_status;
        TextView tv_goods_score;
        TextView tv_num;
        ImageView iv_img;
        ThrottleButton btn_right;

        MineGiftOrderHolder(View view) {
            super(view);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_order_code = view.findViewById(R.id.tv_order_code);
            tv_status = view.findViewById(R.id.tv_status);
            // The score is written into the view whose id is `tv_price`.
            tv_goods_score = view.findViewById(R.id.tv_price);
            tv_num = view.findViewById(R.id.tv_num);
            iv_img = view.findViewById(R.id.iv_img);
            btn_right = view.findViewById(R.id.btn_right);
        }
    }

    public OnLogisticInfoListener getListener() {
        return listener;
    }

    public void setListener(OnLogisticInfoListener listener) {
        this.listener = listener;
    }

    public interface OnLogisticInfoListener {
        void onClick(OrderLogisticsBean orderLogisticsBean);
    }
}
