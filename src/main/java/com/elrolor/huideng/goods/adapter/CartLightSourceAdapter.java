/*
 * Shows cart light-source items as rows with a checkbox, a quantity stepper, a format label and an
 * image, and passes user actions to a CartClickListener. Selection lives on each CartItemBean:
 * setDatas seeds it from the OrderCreateParamsBean, a row click toggles it, and getSelectList
 * reads it back. setParamsBean has to come before setDatas with a non-null list, because setDatas
 * asks paramsBean about every item. setItemData and deleteData change single rows by id_ after the
 * cart changes elsewhere.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.ui.AddMinuesView;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.interfaces.CartClickListener;
import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车光源
 */
public class CartLightSourceAdapter extends BaseRecyclerViewAdapter<CartItemBean, CartLightSourceAdapter.SourceHolder> {

    private CartClickListener listener;
    /**
     * Order parameters that decide which items start selected; setDatas also adds each matched
     * item back into it through addCartItem.
     */
    private OrderCreateParamsBean paramsBean;

    public CartLightSourceAdapter(Context context) {
        super(context);
    }

    public void setListener(CartClickListener listener) {
        this.listener = listener;
    }

    public void setParamsBean(OrderCreateParamsBean paramsBean) {
        this.paramsBean = paramsBean;
    }

    @Override
    public void setDatas(List<CartItemBean> datas) {
        super.setDatas(datas);
        // An item whose id_ the params bean already holds is marked selected and re-added to it.
        // Each other item is cleared, so a flag left over from an earlier list does not carry into
        // this one.
        if(datas != null)
            for(CartItemBean ib : datas){
                if(paramsBean.haveItem(ib.getId_())){
                    ib.setSelected(true);
                    paramsBean.addCartItem(ib);
                }else{
                    ib.setSelected(false);
                }
            }
    }

    @Override
    public SourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cart_light_source, null);
        return new SourceHolder(view);
    }

    @Override
    public void onBindViewHolder(SourceHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final CartItemBean bean = datas.get(position);

        // The stepper's limits are set from 1 up to the item's enable_stock_. Every size change is
        // reported with the bound position and bean, and the two out-of-range callbacks do
        // nothing.
        holder.addMinuesView.setCurrentCount(bean.getCount_());
        holder.addMinuesView.setMinCount(1);
        holder.addMinuesView.setMaxCount(bean.getEnable_stock_());
        holder.addMinuesView.setOnSizeChangeListener(new AddMinuesView.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int currentSize) {
                if (listener != null) listener.onCartCountChange(position, bean, currentSize);
            }

            @Override
            public void onOutOfMin(int minSize) {

            }

            @Override
            public void onOutOfMax(int maxSize) {

            }
        });
        holder.textViewFormat.setText(bean.getFormat_());

        if (bean.isSelected()){
            holder.imageViewSelect.setSelected(true);
        }else{
            holder.imageViewSelect.setSelected(false);
        }

        holder.linearLayoutFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onFormatChange(position, bean);
            }
        });

        // Flips the bean flag and the checkbox view together, so no rebind is needed, then reports
        // the new state to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isSelected()){
                    bean.setSelected(false);
                    holder.imageViewSelect.setSelected(false);
                }else{
                    bean.setSelected(true);
                    holder.imageViewSelect.setSelected(true);
                }
                if (listener != null) {
                    listener.cartItemSelectChange(bean, bean.isSelected());
                }
            }
        });

        // Returning true consumes the long press so it does not also fire the row click; the
        // listener decides whether to delete.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onDeleteItem(position, bean);
                }
                return true;
            }
        });

        Glide.with(context).load(bean.getMain_img_()).asBitmap().error(R.mipmap.home_goods_img_default).into(holder.imageViewMainImg);

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * 局部刷新
     */
    public void setItemData(CartItemBean bean) {
        // Replaces each row whose id_ matches the new bean. It copies the old selection onto the
        // new bean so a refreshed count or price keeps the checkbox as it was, and redraws only
        // that row.
        if(getItemCount() > 0)
            for(int i = 0; i < datas.size(); i++){
                if(datas.get(i).getId_() == bean.getId_()){
                    bean.setSelected(datas.get(i).isSelected());
                    datas.set(i, bean);
                    notifyItemChanged(i);
                }
            }
    }

    /**
     * Removes the first row with the given id_ and then redraws the whole list; if no id_ matches,
     * the data is unchanged but still redrawn.
     */
    public void deleteData(long id_) {
        if (getItemCount() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getId_() == id_) {
                    datas.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 获取所有选中的商品
     */
    public List<CartItemBean> getSelectList() {
        // Returns null rather than an empty list when there are no rows or none is selected, so
        // callers must check for null.
        if(getItemCount() > 0){
            List<CartItemBean> list = new ArrayList<>();
            for(CartItemBean b: datas){
                if(b.isSelected())
                    list.add(b);
            }

            if(list.size() > 0)
                return list;
        }

        return null;
    }

    class SourceHolder extends RecyclerView.ViewHolder {
        ImageView imageViewSelect;
        ImageView imageViewMainImg;
        TextView textViewFormat;
        AddMinuesView addMinuesView;
        LinearLayout linearLayoutFormat;

        public SourceHolder(View itemView) {
            super(itemView);
            imageViewSelect = itemView.findViewById(R.id.iv_checked);
            imageViewMainImg = itemView.findViewById(R.id.iv_image);
            textViewFormat = itemView.findViewById(R.id.tv_format);
            addMinuesView = itemView.findViewById(R.id.addminuesview);
            linearLayoutFormat = itemView.findViewById(R.id.ll_change_format);
        }
    }


}
