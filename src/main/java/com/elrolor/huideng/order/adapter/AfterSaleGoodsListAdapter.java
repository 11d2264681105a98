/*
 * Lists the goods of an order, one row each with name, spec, price, count and image, plus an
 * apply-for-after-sale button. The button does nothing itself; it hands the row's GoodsItemBean to
 * the OnAfterSaleClick set through setOnAfterSaleClickListener, and taps are dropped while none is
 * set. Row storage comes from BaseRecyclerViewAdapter's datas list.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

public class AfterSaleGoodsListAdapter extends BaseRecyclerViewAdapter<GoodsItemBean,AfterSaleGoodsListAdapter.GoodsHolder>{

    private OnAfterSaleClick afterSaleClick;

    public AfterSaleGoodsListAdapter(Context context) {
        super(context);
    }


    public void setOnAfterSaleClickListener(OnAfterSaleClick afterSaleClick){
        this.afterSaleClick = afterSaleClick;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent discards the layout root's size attributes, which is why
        // GoodsHolder sets match-parent width and wrap-content height itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_after_sale_goods,null);
        return new GoodsHolder(view);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final GoodsItemBean goodsBean = datas.get(position);
        holder.textViewGoodsName.setText(goodsBean.getGoods_name_());
        holder.textViewGoodsFormat.setText("规格: " + goodsBean.getFormat_());
        // The price is turned into a double and formatted by NumberUtil before the yuan sign is
        // put in front.
        holder.textViewGoodsPrice.setText("￥" + NumberUtil.double2String(Double.valueOf(goodsBean.getPrice_())));
        holder.textViewGoodsCount.setText("x" + goodsBean.getCount_());
        // A failed image load shows the default goods picture.
        Glide.with(context).load(ImageUtil.getImageUrl_400(goodsBean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(holder.imageViewGoodsImage);
        // The listener is replaced on every bind, so a recycled row reports the bean it now shows,
        // not the one it was first bound to.
        holder.textViewApplySale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (afterSaleClick != null){
                    afterSaleClick.onAfterSale(goodsBean);
                }
            }
        });
    }

    class GoodsHolder extends RecyclerView.ViewHolder{
        TextView textViewGoodsName;
        ImageView imageViewGoodsImage;
        TextView textViewGoodsFormat;
        TextView textViewGoodsPrice;
        TextView textViewGoodsCount;
        TextView textViewApplySale;


        public GoodsHolder(View itemView) {
            super(itemView);
            textViewGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            imageViewGoodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            textViewGoodsFormat = (TextView) itemView.findViewById(R.id.tv_goods_format);
            textViewGoodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            textViewGoodsCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            textViewApplySale = (TextView) itemView.findViewById(R.id.tv_apply_sale);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 申请售后点击回调
     */
    public interface OnAfterSaleClick{
        /**
         * Receives the bean of the row whose button was tapped.
         */
        void onAfterSale(GoodsItemBean goodsItemBean);
    }
}
