/*
 * Shows one subject as a grid: a banner image from the SubjectBean at position 0 spanning the full
 * width, then one cell for each goods entry in its list. setData replaces the whole bean and
 * refreshes every row; goods row i sits at position i + 1. Binding fills in name, price, stock,
 * image and up to three tag icons. Taps on the cell and on its cart icon go to the
 * OnSubjectClickListener. SubjectDecoration reads getSpanSize and isEven to size the margins.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.SubjectBean;

import org.xutils.common.util.DensityUtil;

public class SubjectAdapter extends RecyclerView.Adapter {
    private Context context;
    private SubjectBean subjectBean;
    /**
     * Type codes; position 0 is always the header and every other position is a goods cell.
     */
    private final static int TYPE_HEADER = 1;//表头
    private final static int TYPE_GOODS = 2;//商品

    public SubjectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole subject; a null bean, or one with a null goods list, empties the grid.
     */
    public void setData(SubjectBean bean) {
        this.subjectBean = bean;
        notifyDataSetChanged();
    }

    private OnSubjectClickListener listener;

    public void setOnSubjectClickListener(OnSubjectClickListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick receives the tapped item's id and product id; onAddToCart receives the whole
     * bean when the cart icon is tapped.
     */
    public interface OnSubjectClickListener {
        void onItemClick(long id, long productId);

        void onAddToCart(GoodsBean goodsBean);
    }

    class SubjectHeaderHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public SubjectHeaderHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_subject_image);
            // The banner is full screen width with a height of 0.48 of that width, e.g. 1080px
            // wide gives (int) 518.4 = 518px high.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(),
                    (int) (DensityUtil.getScreenWidth() * 0.48f)));
        }
    }

    class SubjectGoodsHolder extends RecyclerView.ViewHolder {
        ImageView imageViewGoodsImage, imageViewTag1, imageViewTag2, imageViewTag3, imageViewAddToCart;
        TextView textViewName, textViewPrice, textViewCount;
        LinearLayout layoutTags;

        public SubjectGoodsHolder(View itemView) {
            super(itemView);
            // Each goods image is a square half of the screen width minus 12dp, e.g. 1080px at
            // density 3 gives (1080 - 36) / 2 = 522px.
            int width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(12);
            imageViewGoodsImage = itemView.findViewById(R.id.iv_goods_image);
            imageViewGoodsImage.setLayoutParams(new ConstraintLayout.LayoutParams(width / 2, width / 2));
            textViewName = itemView.findViewById(R.id.tv_goods_name);
            textViewName = itemView.findViewById(R.id.tv_goods_name);
            textViewPrice = itemView.findViewById(R.id.tv_goods_price);
            textViewCount = itemView.findViewById(R.id.tv_goods_count);
            layoutTags = itemView.findViewById(R.id.ll_tags);
            imageViewTag1 = itemView.findViewById(R.id.iv_tag1);
            imageViewTag2 = itemView.findViewById(R.id.iv_tag2);
            imageViewTag3 = itemView.findViewById(R.id.iv_tag3);
            imageViewAddToCart = itemView.findViewById(R.id.iv_buy_cart);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout is inflated without a parent; goods cells are inflated against the
        // RecyclerView with attachToRoot false.
        if (viewType == TYPE_HEADER) {
            View view = View.inflate(context, R.layout.item_subject_header, null);
            return new SubjectHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_goods_grid, parent, false);
            return new SubjectGoodsHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_GOODS) {
            // Subtracting one skips the header, e.g. position 3 reads goods index 2.
            final GoodsBean goodsBean = subjectBean.getGoodsList().get(position - 1);
            SubjectGoodsHolder goodsHolder = (SubjectGoodsHolder) holder;
            goodsHolder.textViewName.setText(goodsBean.getName());
            goodsHolder.textViewPrice.setText(goodsBean.getPriceStr(false, true));
            goodsHolder.textViewCount.setText(goodsBean.getFormatEnableStock() + "个可售");
            Glide.with(context).load(goodsBean.getProduct_img_())
                    .asBitmap().error(R.mipmap.home_goods_img_default)
                    .into(goodsHolder.imageViewGoodsImage);
            // Tag views are shown for the tags the item has and hidden otherwise, so a recycled
            // holder does not keep showing a previous item's tag when the new item lacks it.
            if (goodsBean.getTagIconList() != null && goodsBean.getTagIconList().size() > 0) {
                goodsHolder.layoutTags.setVisibility(View.VISIBLE);
                if (goodsBean.getTagFirst() != null) {
                    goodsHolder.imageViewTag1.setVisibility(View.VISIBLE);
                    Glide.with(context).load(goodsBean.getTagFirst())
                            .asBitmap()
                            .into(goodsHolder.imageViewTag1);
                } else {
                    goodsHolder.imageViewTag1.setVisibility(View.GONE);
                }
                if (goodsBean.getTagSecond() != null) {
                    goodsHolder.imageViewTag2.setVisibility(View.VISIBLE);
                    Glide.with(context).load(goodsBean.getTagSecond())
                            .asBitmap()
                            .into(goodsHolder.imageViewTag2);
                } else {
                    goodsHolder.imageViewTag2.setVisibility(View.GONE);
                }
                if (goodsBean.getTagThird() != null) {
                    goodsHolder.imageViewTag3.setVisibility(View.VISIBLE);
                    Glide.with(context).load(goodsBean.getTagThird())
                            .asBitmap()
                            .into(goodsHolder.imageViewTag3);
                } else {
                    goodsHolder.imageViewTag3.setVisibility(View.GONE);
                }
            } else {
                goodsHolder.layoutTags.setVisibility(View.GONE);
            }

            // Click handlers are set on every bind, so a recycled holder reports the item it now
            // shows rather than the previous one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(goodsBean.getId_(), goodsBean.getProduct_id_());
                    }
                }
            });
            goodsHolder.imageViewAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddToCart(goodsBean);
                    }
                }
            });

        } else if (type == TYPE_HEADER) {
            // The banner falls back to a default brand image when loading fails.
            Glide.with(context).load(subjectBean.getImage())
                    .asBitmap().error(R.mipmap.home_goods_img_brand_default)
                    .into(((SubjectHeaderHolder) holder).imageView);

        }
    }

    @Override
    public int getItemCount() {
        // A missing bean or goods list gives no rows at all; an empty list still shows the header
        // on its own.
        return subjectBean != null && subjectBean.getGoodsList() != null ?
                1 + subjectBean.getGoodsList().size() : 0;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Inside a GridLayoutManager the header takes 2 spans and each goods cell
                    // takes 1.
                    return (getItemViewType(position) == TYPE_GOODS) ? 1 : 2;
                }
            });
        }
    }

    /**
     * True for even positions. With the header at 0, the first goods cell at position 1 is odd and
     * its neighbour at position 2 is even.
     */
    public boolean isEven(int position) {
        return position % 2 == 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        return TYPE_GOODS;
    }

    /**
     * Read by SubjectDecoration: 2 for the header at position 0, and 1 for every goods cell.
     */
    public int getSpanSize(int position) {
        return position == 0 ? 2 : 1;
    }

}
