/*
 * Shows recommended goods as cells sized from half the screen width, each with an image, name,
 * price and stock count. The holder computes the cell and image sizes with DensityUtil when it is
 * created, and binding fills the text and loads the image. onAttachedToRecyclerView makes every
 * position take one span when the list uses a GridLayoutManager.
 */
package com.elrolor.huideng.mine.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;

import org.xutils.common.util.DensityUtil;

public class RecommendGoodsAdapter extends BaseRecyclerViewAdapter<ExhibitsGoodsBean, RecommendGoodsAdapter.RecommendGoodsViewHolder> {

    public RecommendGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecommendGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The params from inflation are replaced in the holder's constructor, so the layout's own
        // root size has no effect.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_recommend_goods, parent, false);
        RecommendGoodsViewHolder viewHolder = new RecommendGoodsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecommendGoodsViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final ExhibitsGoodsBean bean = datas.get(position);
        holder.textViewName.setText(bean.getName_());
        // The stock count is followed by "个可售", so a stock of 5 shows "5个可售".
        holder.textViewCount.setText(bean.getStock_() + "个可售");
        holder.textViewPrice.setText(bean.getPriceStr());

        // The image is decoded as a bitmap, and the error image shows only when loading fails; no
        // placeholder is set.
        Glide.with(context).load(ImageUtil.getImageUrl_400(bean.getMain_img_()))
                .asBitmap().error(R.mipmap.home_goods_img_default)
                .into(holder.imageViewGoodsImage);

    }

    class RecommendGoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewGoodsImage;
        TextView textViewName;
        TextView textViewPrice;
        TextView textViewCount;

        public RecommendGoodsViewHolder(View view) {
            super(view);
            // The cell is half the screen width, truncated to an int, and 48dp taller than it is
            // wide to leave room for the text. On a 1080 px wide screen at density 3 this gives
            // 540 by 540 + 144 = 684 px.
            int width = (int) (DensityUtil.getScreenWidth() / 2f);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
                    width + DensityUtil.dip2px(48));
            view.setLayoutParams(params);

            imageViewGoodsImage = (ImageView) view.findViewById(R.id.iv_goods_image);
            // The image is a square 18dp narrower than the cell; with the numbers above that is
            // 540 − 54 = 486 px on each side.
            imageViewGoodsImage.setLayoutParams(new FrameLayout.LayoutParams(
                    width - DensityUtil.dip2px(18),
                    width - DensityUtil.dip2px(18)
            ));
            textViewName = (TextView) view.findViewById(R.id.tv_goods_name);
            textViewPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            textViewCount = (TextView) view.findViewById(R.id.tv_goods_count);

        }

    }

    @Override
    public int getItemCount() {
        return (datas == null) ? 0 : datas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Other layout managers are left with their own span handling.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Each position takes exactly one span, so no item fills a whole row. With two
                    // spans this puts two cells per row, matching the half-screen width above.
                    return 1;
                }
            });
        }
    }
}
