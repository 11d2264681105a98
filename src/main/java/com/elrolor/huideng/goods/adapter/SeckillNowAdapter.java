/*
 * Shows goods in a running seckill as cards with an image, the activity and original prices, a
 * sold-out marker, and a sold percentage with a progress bar, and passes the tapped item's bean to
 * a listener. Each bind reads one GoodsBean from datas, sizes the image area to half the screen
 * width less a margin, sets prices, stock state and sale progress, then loads the main image with
 * Glide. When attached to a RecyclerView that already uses a GridLayoutManager, every item is
 * given one span.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.widget.ContentLoadingProgressBar;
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

public class SeckillNowAdapter extends BaseRecyclerViewAdapter<GoodsBean, SeckillNowAdapter.SeckillNowViewHolder> {

    @Override
    public SeckillNowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_seckill_now,null,false);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        SeckillNowViewHolder holder  = new SeckillNowViewHolder(convertView);
        return holder;
    }


    public  SeckillNowAdapter(Context context){
        super(context);
    }
    @Override
    public void onBindViewHolder(SeckillNowViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final GoodsBean bean = datas.get(position);
        // Makes the image area square with side (screen width minus 30dp in pixels) / 2, e.g. a
        // 1080px screen at density 3 gives (1080 - 90) / 2 = 495px; the LinearLayout params expect
        // the area's parent to be a LinearLayout.
        holder.fl_image_area.setLayoutParams(new LinearLayout.LayoutParams((DensityUtil.getScreenWidth()- DensityUtil.dip2px(30))/2,
                    (DensityUtil.getScreenWidth()-DensityUtil.dip2px(30))/2));

        SpannableString price_1 = new SpannableString("￥"+ NumberUtil.double2String(bean.getAct_price_()));
        // Only index 0, the currency sign, is set to 13dp, so it renders smaller or larger than
        // the amount depending on the view's text size.
        price_1.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(13)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Unlike the activity price, the original price gets no size span, so its currency sign
        // keeps the same size as the rest of the text.
        SpannableString price_1_old = new SpannableString("￥"+NumberUtil.double2String(bean.getPrice()));

        holder.tv_price_1.setText(price_1);
        holder.tv_price_1_old.setText(price_1_old);
        // setFlags replaces all paint flags with strike-through plus anti-aliasing, which marks
        // this as the pre-discount price.
        holder.tv_price_1_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Zero or negative stock counts as sold out; both branches are needed because a recycled
        // card may still show the marker from an earlier item.
        if(bean.getEnable_stock_() <= 0){
            holder.tv_sale_empty1.setVisibility(View.VISIBLE);
        }else {
            holder.tv_sale_empty1.setVisibility(View.GONE);
        }
        // The scale is cast to int, which truncates, e.g. 66.7 shows 66% here and sets the
        // progress bar to 66 on the next line.
        holder.tv_left_count_1.setText("已售"+(int) bean.getSeckill_scale_()+"%");
        holder.cpb_1.setProgress((int)bean.getSeckill_scale_());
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

    class SeckillNowViewHolder extends RecyclerView.ViewHolder {

        TextView tv_sale_empty1;
        TextView tv_left_count_1;
        TextView tv_price_1_old;
        TextView tv_price_1;
        FrameLayout fl_image_area;
        ContentLoadingProgressBar cpb_1;
        ImageView iv_mainimage_1;
        private SeckillNowViewHolder(View itemView) {
            super(itemView);
            this.fl_image_area = (FrameLayout) itemView.findViewById(R.id.fl_image_area);
            this.tv_sale_empty1 = (TextView) itemView.findViewById(R.id.tv_sale_empty1);
            this.tv_price_1 = (TextView) itemView.findViewById(R.id.tv_price_1);
            this.tv_left_count_1 = (TextView) itemView.findViewById(R.id.tv_left_count_1);
            this.tv_price_1_old = (TextView) itemView.findViewById(R.id.tv_price_1_old);
            this.cpb_1 = (ContentLoadingProgressBar) itemView.findViewById(R.id.cpb_1);
            this.iv_mainimage_1 = (ImageView) itemView.findViewById(R.id.iv_mainimage_1);



        }
    }


}
