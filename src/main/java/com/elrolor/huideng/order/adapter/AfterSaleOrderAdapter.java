/*
 * Binds after-sale orders to list rows: order code, reason, goods name, spec, price, status text
 * and image, and the first log entry's content. Each row's finish state picks the status icon and
 * text color. getItem gives callers a bounds-checked way to read a row's bean. Data storage comes
 * from BaseRecyclerViewAdapter, whose datas list this class reads directly.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.AfterSaleOrderBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

public class AfterSaleOrderAdapter extends BaseRecyclerViewAdapter<AfterSaleOrderBean,AfterSaleOrderAdapter.OrderHolder> {


    public AfterSaleOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent drops the layout root's size, so OrderHolder sets the row to full width
        // and content height itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_aftersale_order,null);
        return new OrderHolder(view);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Returns null instead of throwing when the list is unset or the position is past its end;
     * with three items, position 3 yields null.
     */
    public AfterSaleOrderBean getItem(int position){
        if (datas != null && datas.size() > position){
            return datas.get(position);
        }else{
            return null;
        }
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AfterSaleOrderBean itemBean = datas.get(position);
        holder.textViewOrderCode.setText(itemBean.getCode_());
        holder.textViewApplyType.setText(itemBean.getReason_());
        holder.textViewGoodsName.setText(itemBean.getGoods_name_());
        holder.textViewGoodsFormat.setText(itemBean.getFormat_());
        // The price is converted to a double and formatted by NumberUtil before the yuan sign is
        // added.
        holder.textViewGoodsPrice.setText("￥" + NumberUtil.double2String(Double.valueOf(itemBean.getPrice_())) );
        holder.textViewStatus.setText(itemBean.getStatusText());
        // Finished requests get the done icon and color_99 text, any other state the pending icon
        // and primary yellow text; both branches set both values so a recycled row never keeps the
        // previous order's look.
        if (itemBean.isFinish()){
            holder.imageViewStatus.setImageResource(R.mipmap.my_after_sale_progress_n);
            holder.textViewStatus.setTextColor(ContextCompat.getColor(context,R.color.color_99));
        }else{
            holder.imageViewStatus.setImageResource(R.mipmap.my_icon_pending);
            holder.textViewStatus.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryYellow));
        }
        // Only the first log entry is shown; a null or empty log list clears the text so a
        // recycled row shows no stale problem.
        if (itemBean.getLogList() != null && itemBean.getLogList().size() > 0){
            holder.textViewProblem.setText(itemBean.getLogList().get(0).getContent_());
        }else{
            holder.textViewProblem.setText("");
        }
        Glide.with(context).load(ImageUtil.getImageUrl_400(itemBean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(holder.imageViewGoodsImage);
    }

    class OrderHolder extends RecyclerView.ViewHolder{
        TextView textViewOrderCode;
        TextView textViewApplyType;
        TextView textViewGoodsName;
        TextView textViewGoodsFormat;
        TextView textViewGoodsPrice;
        TextView textViewStatus;
        TextView textViewProblem;
        ImageView imageViewGoodsImage;
        ImageView imageViewStatus;

        public OrderHolder(View itemView) {
            super(itemView);
            textViewOrderCode = (TextView) itemView.findViewById(R.id.tv_order_code);
            textViewApplyType = (TextView) itemView.findViewById(R.id.tv_apply_type);
            textViewGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            textViewGoodsFormat = (TextView) itemView.findViewById(R.id.tv_goods_format);
            textViewGoodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            textViewStatus = (TextView) itemView.findViewById(R.id.tv_status);
            textViewProblem = (TextView) itemView.findViewById(R.id.tv_problem);
            imageViewGoodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            imageViewStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}
