/*
 * Renders group-buy orders as RecyclerView rows. onCreateViewHolder inflates a row and OrderHolder
 * looks up its views once. onBindViewHolder then fills those views from the order at that position
 * in the inherited datas list: order status, group progress, the first goods item's name, spec,
 * price, image and count, and the order total with a smaller currency sign. getItemCount treats a
 * null list as empty, and getItem returns null instead of reading past the end.
 */
package com.elrolor.huideng.goods.group.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import org.xutils.common.util.DensityUtil;

public class GroupOrderAdapter extends BaseRecyclerViewAdapter<OrderItemBean, GroupOrderAdapter.OrderHolder> {

    public GroupOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's own layout params are not applied, so
        // OrderHolder sets the width and height itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_group_order,null);
        return new OrderHolder(view);
    }

    /**
     * Returns null for any position at or past getItemCount; for example, with three orders,
     * position 3 gives null. A null list counts as 0 and so also gives null.
     */
    public OrderItemBean getItem(int position){
        if (getItemCount()>position){
            return datas.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        OrderItemBean bean = datas.get(position);
        holder.textViewOrderStatus.setText(bean.getGroupStatusStr());
        // Success is checked before failure. Only when neither holds is the shortfall shown,
        // computed as need minus joined: need 5 and joined 3 gives 还差2人成团 / 5人团.
        if(bean.isGroupSuccess()){
            holder.textViewGroupStatus.setText("已成团");
        }else if(bean.isGroupFail()){
            holder.textViewGroupStatus.setText("未成团，已自动退款");
        }else{
            holder.textViewGroupStatus.setText("还差"+(bean.getNeed_count_()-bean.getJoin_people_())+"人成团 / "+bean.getNeed_count_()+"人团");
        }
        // Only the first goods item is shown. With a null or empty item list these views are not
        // touched, so a recycled holder keeps the text and image from the row it showed before.
        if(bean.getItemList()!=null && bean.getItemList().size()>0){
            holder.textViewGoodsName.setText(bean.getItemList().get(0).getGoods_name_());
            holder.textViewGoodsFormat.setText("规格："+bean.getItemList().get(0).getFormat_());
            holder.textViewGoodsPrice.setText("￥"+ NumberUtil.double2StringAdaptive(bean.getItemList().get(0).getPrice_()));
            Glide.with(context)
                    .load(ImageUtil.getImageUrl_400(bean.getItemList().get(0).getMain_img_())).asBitmap()
                    .error(R.mipmap.home_goods_img_default)
                    .into(holder.imageViewMainImage);
        }

        SpannableString spannableString = new SpannableString("￥"+ NumberUtil.double2StringAdaptive(bean.getOrder_total_()));
        // The span covers index 0 to 1, which is only the ￥ sign, and sets it to 14dp converted to
        // pixels; the digits keep the TextView's own size.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(14)),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.textViewOrderTotal.setText(spannableString);
        // The count follows the same first-item rule and null-or-empty guard as the goods fields
        // above.
        if(bean.getItemList()!=null && bean.getItemList().size()>0){
            holder.textViewGoodsCount.setText("x"+bean.getItemList().get(0).getCount_());
        }

    }

    @Override
    public int getItemCount() {
        return datas==null?0:datas.size();
    }

    /**
     * Keeps the row's view references so that binding does not search the view tree again each
     * time the row is reused.
     */
    class OrderHolder extends RecyclerView.ViewHolder{

        TextView textViewOrderStatus,textViewGroupStatus,textViewGoodsName,textViewGoodsFormat,
                textViewGoodsPrice,textViewGoodsCount,textViewOrderTotal;

        ImageView imageViewMainImage;

        public OrderHolder(View itemView) {
            super(itemView);
            textViewOrderStatus = itemView.findViewById(R.id.tv_order_status);
            textViewGoodsName = itemView.findViewById(R.id.tv_goods_name);
            textViewGoodsFormat = itemView.findViewById(R.id.tv_goods_format);
            textViewGoodsPrice = itemView.findViewById(R.id.tv_goods_price);
            textViewGoodsCount = itemView.findViewById(R.id.tv_goods_count);
            textViewGroupStatus = itemView.findViewById(R.id.tv_group_status);
            textViewOrderTotal = itemView.findViewById(R.id.tv_order_amount);
            imageViewMainImage = itemView.findViewById(R.id.iv_main_img);
            // GridLayoutManager.LayoutParams make each row fill the list's width and wrap its
            // content height, replacing the params lost by inflating with a null parent.
            itemView.setLayoutParams(new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
