/*
 * Drives the cart screen's RecyclerView from a single CartBean. getType maps each position to one
 * of four view types, and onBindViewHolder, the span lookup and CartItemDecoration all depend on
 * that same mapping. In show mode (type 0) an empty cart is drawn as an empty-state row, then a
 * recommendation header, then the recommended goods; otherwise the count covers only the cart
 * items. The type field switches cart rows between show mode (0) and edit mode (any other value).
 * Selection and deletion change the CartItemBean objects inside the CartBean, and setSelectChange
 * recomputes the totals and reports them to OnCartClickListener.
 */
package com.elrolor.huideng.cart.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.ui.AddMinuesView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.cart.bean.CartBean;
import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class CartListAdapter extends BaseRecyclerViewAdapter {
    private CartBean mData;
    private int type;

    private OnCartClickListener listener;

    public CartListAdapter(Context context) {
        super(context);
    }

    /**
     * Rebinds every row, then reports the selection totals of the new data to the listener.
     */
    public void setData(CartBean data) {
        this.mData = data;
        notifyDataSetChanged();
        setSelectChange();
    }

    public void setOnCartClickListener(CartListAdapter.OnCartClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns early when no data is set. Totals are reported before the rows are rebound.
     */
    public void selectAll() {
        if (mData == null) return;
        if (!mData.isCartItemEmpty()) {
            for (CartItemBean datum : mData.getItemList()) {
                datum.setSelected(true);
            }
        }
        setSelectChange();
        notifyDataSetChanged();
    }

    /**
     * With a non-empty cart the listener then receives all-selected false, price 0 and count 0.
     * With an empty cart setSelectChange reports nothing.
     */
    public void removeAllSelected() {
        if (!mData.isCartItemEmpty()) {
            for (CartItemBean datum : mData.getItemList()) {
                datum.setSelected(false);
            }
        }
        setSelectChange();
        notifyDataSetChanged();
    }

    public void setItemData(CartItemBean bean) {
        if (mData != null) {
            // setCartItem supplies the row index. Only a non-negative index rebinds that one row;
            // a negative one changes nothing on screen.
            int position = mData.setCartItem(bean);
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * The item list is replaced inside the CartBean, and every row is rebound. The selection
     * totals are not recomputed here.
     */
    public void changeItemList(List<CartItemBean> data) {
        mData.changeItemList(data);
        notifyDataSetChanged();

    }

    /**
     * Returns null, not an empty list, both when the cart is empty and when nothing is selected.
     */
    public ArrayList<CartItemBean> getSelectData() {
        if (mData.isCartItemEmpty()) {
            return null;
        }
        ArrayList<CartItemBean> data = null;
        for (CartItemBean itemBean : mData.getItemList()) {
            if (itemBean.isSelected()) {
                if (data == null) data = new ArrayList<>();
                data.add(itemBean);
            }
        }
        return data;
    }

    /**
     * Sums unit price times quantity over the selected items, and counts selected items, not
     * units. For example, selected A (type 3, act price 5.0, count 2), selected B (type 1, price
     * 3.0, count 1) and unselected C give price 13.0, count 2 and isAllSelect false. An empty cart
     * sends no callback.
     */
    public void setSelectChange() {
        if (!mData.isCartItemEmpty()) {
            boolean isAllSelect = true;
            double price = 0;
            int count = 0;
            for (CartItemBean datum : mData.getItemList()) {
                if (datum.isSelected()) {
                    // Type 5 is priced the same way as type 3, matching the price shown in
                    // onBindViewHolder.
                    if (datum.getType_() == 3 || datum.getType_() == 5) {
                        //如果是秒杀商品 则用秒杀价计算
                        price += datum.getAct_price_() * datum.getCount_();
                    } else {
                        price += datum.getPrice_() * datum.getCount_();
                    }
                    count += 1;
                } else {
                    isAllSelect = false;
                }
            }
            if (listener != null)
                listener.onSelectChange(isAllSelect, price, count);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            // The first three layouts are inflated without a parent; their holders or
            // onBindViewHolder set GridLayoutManager params on them. Recommended goods are
            // inflated against the parent with attach=false, so the layout's own params are kept.
            case EMPTY_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.item_cart_empty_header, null);
                return new EmptyGoodsHolder(view);
            case ITEM_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.item_cart_item, null);
                return new CartItemHolder(view);
            case GOODS_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.item_cart_commend_header, null);
                return new CommendGoodsHeaderHolder(view);
            case COMMEND_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.item_homepage_goods_grid, parent, false);
                return new CommentGoodsHolder(view);
        }
        return null;
    }

    public int getType() {
        return type;
    }

    /**
     * Every cart row swaps between its show and edit layouts, so all rows are rebound.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mData == null) return 0;
        // Example: an empty cart with 6 recommendations gives 8 rows (position 0 is the empty
        // state, 1 is the header, 2 to 7 are goods). An empty cart with no recommendations gives a
        // single empty-state row.
        if (type == 0) {
            if (mData.isCartItemEmpty()) {
                int size = mData.getRecommendGoodsList() == null ? 0 : mData.getRecommendGoodsList().size();
                //购物车为空时为空类型ITEM 和空商品ITEM+推荐商品标题HEADER等于2 之外加上商品数
                return size == 0 ? 1 : size + 2;
            }
            return mData.getItemList().size();
        }
        return mData.getItemList().size();
    }

    /**
     * Counts cart items only, never the empty-state row, header or recommendations, and returns 0
     * when no data is set.
     */
    public int getCartItemCount() {
        if (mData == null || mData.isCartItemEmpty()) return 0;
        return mData.getItemList().size();
    }

    public void deleteData() {
        if (!mData.isCartItemEmpty()) {
            // The index stays put after remove(i), because the next item shifts into slot i. It
            // advances only past items that are kept.
            for (int i = 0; i < mData.getItemList().size(); ) {
                if (mData.getItemList().get(i).isSelected()) {
                    mData.getItemList().remove(i);
                    continue;
                }
                i++;
            }
        }
        setSelectChange();
        notifyDataSetChanged();
    }

    public boolean isCartItemEmpty() {
        return mData.isCartItemEmpty();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getType(position) == ITEM_TYPE) {
            final CartItemHolder cartItemHolder = (CartItemHolder) holder;
            // Cart items fill positions 0 to n-1, so the adapter position is used directly as the
            // list index.
            final CartItemBean bean = mData.getItemList().get(position);
            cartItemHolder.textViewFormat.setText("规格: " + bean.getFormat_());
            cartItemHolder.textViewName.setText(bean.getGoods_name_());
            Glide.with(context).load(ImageUtil.getImageUrl_400(bean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(cartItemHolder.imageViewImage);
            // A single item gets 309dp (3×103), the second of two items gets 206dp (2×103), and
            // every other row gets 103dp. The -1 width is MATCH_PARENT.
            if (mData.getItemList().size() == 1) {
                holder.itemView.setLayoutParams(new GridLayoutManager.LayoutParams(-1, DensityUtil.dip2px(309)));
            } else if (mData.getItemList().size() == 2 && position == 1) {
                holder.itemView.setLayoutParams(new GridLayoutManager.LayoutParams(-1, DensityUtil.dip2px(206)));
            } else {
                holder.itemView.setLayoutParams(new GridLayoutManager.LayoutParams(-1, DensityUtil.dip2px(103)));
            }
            if (bean.getType_() == 3 || bean.getType_() == 5) {
                cartItemHolder.textViewPrice.setText("￥" + NumberUtil.double2String(bean.getAct_price_()));
            } else {
                cartItemHolder.textViewPrice.setText("￥" + NumberUtil.double2String(bean.getPrice_()));
            }
            cartItemHolder.textViewCount.setText("x" + bean.getCount_());
            if (bean.isSelected()) {
                cartItemHolder.imageViewChecked.setSelected(true);
            } else {
                cartItemHolder.imageViewChecked.setSelected(false);
            }

            // Each branch sets the visibility explicitly, because holders are reused and a GONE
            // left from an earlier bind would otherwise stick.
            if (bean.getType_() == 1 && bean.is_presale_()) {
                cartItemHolder.imageViewTag.setVisibility(View.VISIBLE);
                cartItemHolder.imageViewTag.setImageResource(R.mipmap.common_icon_presell);
            }
            //秒杀商品图标
            else if (bean.getType_() == 3) {
                cartItemHolder.imageViewTag.setVisibility(View.VISIBLE);
                cartItemHolder.imageViewTag.setImageResource(R.mipmap.common_icon_flash_sale);
            }
            //众筹秒杀
            else if (bean.getType_() == 5) {
                cartItemHolder.imageViewTag.setVisibility(View.VISIBLE);
                cartItemHolder.imageViewTag.setImageResource(R.mipmap.common_icon_crowd_miaosha);
            } else {
                cartItemHolder.imageViewTag.setVisibility(View.GONE);
            }
            // The bean and the checkmark view are flipped directly, without a rebind, and then the
            // totals are re-reported.
            cartItemHolder.layoutSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isSelected()) {
                        bean.setSelected(false);
                        cartItemHolder.imageViewChecked.setSelected(false);
                    } else {
                        bean.setSelected(true);
                        cartItemHolder.imageViewChecked.setSelected(true);
                    }
                    setSelectChange();
                }
            });

            // Opening the goods page from a cart row only happens in show mode.
            cartItemHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 0 && listener != null) {
                        listener.onGoodsClick(bean.getGoods_());
                    }
                }
            });

            cartItemHolder.addMinuesView.setMinCount(1);
            cartItemHolder.addMinuesView.setCurrentCount(bean.getCount_());
            cartItemHolder.textViewFormat2.setText(bean.getFormat_());
            cartItemHolder.layoutFormat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFormatClick(bean);
                    }
                }
            });

            // The new size is not written into the bean here; the listener gets both the bean and
            // the size.
            cartItemHolder.addMinuesView.setOnSizeChangeListener(new AddMinuesView.OnSizeChangeListener() {
                @Override
                public void onSizeChange(int size) {
                    if (listener != null) {
                        listener.onSizeChange(bean, size);
                    }
                }

                @Override
                public void onOutOfMax(int max) {

                }

                @Override
                public void onOutOfMin(int min) {

                }
            });
            // Show mode (type 0) shows the read-only layout. Any other type shows the edit layout
            // with the stepper and format picker.
            if (type == 0) {
                cartItemHolder.layoutShow.setVisibility(View.VISIBLE);
                cartItemHolder.layoutEdit.setVisibility(View.GONE);
            } else {
                cartItemHolder.layoutShow.setVisibility(View.GONE);
                cartItemHolder.layoutEdit.setVisibility(View.VISIBLE);
            }

        } else if (getType(position) == COMMEND_TYPE) {
            CommentGoodsHolder goodsHolder = (CommentGoodsHolder) holder;
            // The recommendation index skips the rows above it: empty-state row and header
            // (position-2) for an empty cart, or the items plus header otherwise. For example,
            // with 3 items, position 4 maps to index 0.
            final GoodsBean goodsBean = mData.getRecommendGoodsList().get(mData.isCartItemEmpty() ? position - 2 : position - mData.getItemList().size() - 1);
            goodsHolder.textViewName.setText(goodsBean.getName());
            if (goodsBean.is_presale_()) {
                goodsHolder.textViewCount.setText("货号" + goodsBean.getCode_());
            } else {
                goodsHolder.textViewCount.setText("货号" + goodsBean.getCode_() + "," + goodsBean.getEnable_stock_() + goodsBean.getUnit_name_() + "可售");
            }
            goodsHolder.textViewPrice.setText(goodsBean.getPriceStr(false));
            Glide.with(context).load(ImageUtil.getImageUrl_400(goodsBean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(goodsHolder.imageViewGoodsImage);
            goodsHolder.imageViewAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAddToCart(goodsBean);
                    }
                }
            });
            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGoodsClick(goodsBean.getId_());
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // Recommended goods take one span and every other row takes the full span count. The
            // lookup is only installed if a GridLayoutManager is already set when the adapter
            // attaches.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == COMMEND_TYPE ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }

    private static final int GOODS_TYPE = 3;//购物车商品，推荐标题
    private static final int ITEM_TYPE = 2;//购物车Item 包括编辑和非编辑
    private static final int EMPTY_TYPE = 1;//空状态Item
    private static final int COMMEND_TYPE = 4;//推荐商品item

    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }

    /**
     * Uses a fixed 2 for full-width rows, while the span lookup uses the real span count.
     * CartItemDecoration relies on this value.
     */
    public int getSpanSize(int position) {
        return getItemViewType(position) == COMMEND_TYPE ? 1 : 2;
    }

    public boolean isEven(int position) {
        // Java's % keeps the sign, so a negative odd offset gives -1 and counts as not even.
        return (!mData.isCartItemEmpty() ? position - 2 : position - mData.getItemList().size()) % 2 == 0;
    }

    /**
     * Example with 3 cart items: positions 0 to 2 are ITEM_TYPE, 3 is GOODS_TYPE and 4 onward are
     * COMMEND_TYPE. With an empty cart: 0 is EMPTY_TYPE, 1 is GOODS_TYPE and 2 onward are
     * COMMEND_TYPE.
     */
    public int getType(int position) {
        int type = GOODS_TYPE;//购物车商品，推荐标题
        if (!mData.isCartItemEmpty()) {
            //True购物车有商品
            if (position < mData.getItemList().size()) {
                type = ITEM_TYPE;//购物车Item 包括编辑和非编辑
            } else if (position == mData.getItemList().size()) {
                type = GOODS_TYPE;
            } else {
                type = COMMEND_TYPE;//推荐商品item
            }
        } else {
            //购物车没有商品
            if (position == 0) {
                type = EMPTY_TYPE;//空状态
            } else if (position == 1) {
                type = GOODS_TYPE;
            } else {
                type = COMMEND_TYPE;
            }
        }
        return type;
    }


    /**
     * onGoodsClick receives getGoods_() from cart rows and getId_() from recommended goods.
     */
    public interface OnCartClickListener {
        void onSizeChange(CartItemBean bean, int size);

        void onAddToCart(GoodsBean bean);

        void onGoodsClick(long id);

        void onSelectChange(boolean isAllSelect, double price, int count);

        void onFormatClick(CartItemBean bean);
    }

    class EmptyGoodsHolder extends RecyclerView.ViewHolder {
        public EmptyGoodsHolder(View itemView) {
            super(itemView);
            // Fixed at full width and 250dp high.
            itemView.setLayoutParams(new GridLayoutManager.LayoutParams(-1, DensityUtil.dip2px(250)));
        }
    }

    class CommendGoodsHeaderHolder extends RecyclerView.ViewHolder {

        public CommendGoodsHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the controls for both show mode and edit mode; onBindViewHolder hides whichever layout
     * does not match the current type.
     */
    class CartItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutSelect;
        ImageView imageViewChecked;
        //编辑模式下控件

        LinearLayout layoutEdit;
        TextView textViewFormat2;
        AddMinuesView addMinuesView;

        //非编辑模式控件

        LinearLayout layoutShow;
        TextView textViewName;
        TextView textViewFormat;
        TextView textViewPrice;
        TextView textViewCount;
        ImageView imageViewImage;
        LinearLayout layoutItem;
        LinearLayout layoutFormat;
        ImageView imageViewTag;

        public CartItemHolder(View itemView) {
            super(itemView);
            imageViewChecked = (ImageView) itemView.findViewById(R.id.iv_checked);
            textViewName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            imageViewImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            textViewFormat = (TextView) itemView.findViewById(R.id.tv_format);
            textViewPrice = (TextView) itemView.findViewById(R.id.tv_price);
            textViewCount = (TextView) itemView.findViewById(R.id.tv_count);
            layoutEdit = (LinearLayout) itemView.findViewById(R.id.ll_edit);
            layoutShow = (LinearLayout) itemView.findViewById(R.id.ll_show);
            layoutFormat = (LinearLayout) itemView.findViewById(R.id.ll_format);
            textViewFormat2 = (TextView) itemView.findViewById(R.id.tv_fromat2);
            addMinuesView = (AddMinuesView) itemView.findViewById(R.id.amv_count);
            layoutItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            layoutSelect = (RelativeLayout) itemView.findViewById(R.id.rl_selected);
            imageViewTag = (ImageView) itemView.findViewById(R.id.iv_tag);
        }
    }

    public class CommentGoodsHolder extends RecyclerView.ViewHolder {

        ImageView imageViewGoodsImage;
        TextView textViewName;
        TextView textViewPrice;
        TextView textViewCount;
        ImageView imageViewAddCart;

        public CommentGoodsHolder(View itemView) {
            super(itemView);
            // The image is a square half of screen width minus 12dp. For example, on a 1080px
            // screen at density 3, w = 1080 - 36 = 1044, giving a 522px square.
            int w = DensityUtil.getScreenWidth() - DensityUtil.dip2px(12f);
            imageViewGoodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            imageViewGoodsImage.setLayoutParams(new ConstraintLayout.LayoutParams(w / 2, w / 2));
            textViewName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            textViewPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            textViewCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            imageViewAddCart = (ImageView) itemView.findViewById(R.id.iv_buy_cart);
        }
    }
}
