/*
 * Shows upcoming seckill goods as cards with an image, an activity price and a struck-through
 * original price, and hands the tapped item's bean to a listener. Each bind sizes the image area
 * to half the screen width less a margin, builds both prices as spannable strings with a smaller
 * currency sign, and loads the main image with Glide. When attached to a RecyclerView that already
 * uses a GridLayoutManager, it makes every item take one span.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import org.xutils.common.util.DensityUtil;

public class SeckillNextAdapter extends BaseRecyclerViewAdapter<GoodsBean, SeckillNextAdapter.SeckillViewHolder> {


    @Override
    public SeckillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent and given no layout params here, so the root's XML layout
        // attributes are not applied and the RecyclerView supplies default params.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_seckill_next,null,false);
        SeckillViewHolder holder  = new SeckillViewHolder(convertView);
        return holder;
    }


    public  SeckillNextAdapter(Context context){
        super(context);
    }
    @Override
    public void onBindViewHolder(SeckillViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final GoodsBean bean = datas.get(position);
        // Makes the image area square with side (screen width minus 30dp in pixels) / 2, e.g. a
        // 1080px screen at density 3 gives (1080 - 90) / 2 = 495px; these are LinearLayout params,
        // so the area's parent in the item layout is expected to be a LinearLayout.
        holder.fl_image_area.setLayoutParams(new LinearLayout.LayoutParams((DensityUtil.getScreenWidth()- DensityUtil.dip2px(30))/2,
                (DensityUtil.getScreenWidth()-DensityUtil.dip2px(30))/2));

        SpannableString price_1 = new SpannableString("￥"+ NumberUtil.double2String(bean.getAct_price_()));
        // Only index 0, the currency sign, is set to 13dp; the amount keeps the view's text size.
        price_1.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(13)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString price_1_old = new SpannableString("￥"+NumberUtil.double2String(bean.getPrice()));
        price_1_old.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(13)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.tv_price_1.setText(price_1);
        holder.tv_price_1_old.setText(price_1_old);
        // setFlags replaces all paint flags with strike-through plus anti-aliasing, which marks
        // this as the pre-discount price.
        holder.tv_price_1_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // If the image fails to load, the default goods picture is shown instead.
        Glide.with(context).load(ImageUtil.getImageUrl_400(bean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(holder.iv_mainimage_1);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bean captured at bind time, so the listener gets the item this holder
                // showed when it was bound.
                if(listener!=null){
                    listener.onClick(bean);
                }
            }
        });
    }

    /**
     * True for even positions, e.g. 4 gives true and 5 gives false.
     */
    public boolean isEven(int position){
        return position %2 == 0;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only if the layout manager is already set when the adapter is
        // attached; any other kind of manager is left unchanged.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every position takes one span, so no item stretches across a whole row.
                    return 1;
                }
            });
        }
    }


    public interface onItemListener{
        void onClick(GoodsBean bean);
    }

    public onItemListener listener;
    public void  setListener(onItemListener listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return datas==null?0:datas.size();
    }


    class SeckillViewHolder extends RecyclerView.ViewHolder {

        TextView tv_price_1_old;
        TextView tv_price_1;
        FrameLayout fl_image_area;
        ImageView iv_mainimage_1;
        private SeckillViewHolder(View itemView) {
            super(itemView);
            this.tv_price_1_old = (TextView) itemView.findViewById(R.id.tv_price_1_old);
            this.tv_price_1 = (TextView) itemView.findViewById(R.id.tv_price_1);
            this.fl_image_area = (FrameLayout) itemView.findViewById(R.id.fl_image_area);
            this.iv_mainimage_1 = (ImageView) itemView.findViewById(R.id.iv_mainimage_1);
        }
    }


}
