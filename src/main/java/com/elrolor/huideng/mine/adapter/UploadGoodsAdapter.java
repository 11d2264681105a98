/*
 * Lists uploaded goods with image, name and price, plus delete and edit buttons that hand the
 * action to an outside listener. The owner registers a setOnItemListener through
 * setOnItemListener. onBindViewHolder wires the cancel button to onDelete with the bean id and
 * bound position, and the edit button to onEdit with the bean itself. Neither click changes datas
 * here, so the listener has to update the data and refresh the list.
 */
package com.elrolor.huideng.mine.adapter;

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
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

public class UploadGoodsAdapter extends BaseRecyclerViewAdapter<ExhibitsGoodsBean, UploadGoodsAdapter.ExhibitsViewHolder> {


    /**
     * Stays null until set; while it is null, clicks on both buttons do nothing.
     */
    public setOnItemListener onItemListener;

    public void setOnItemListener(setOnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }


    public UploadGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public ExhibitsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_upload_goods, parent, false);
        ExhibitsViewHolder viewHolder = new ExhibitsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ExhibitsViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ExhibitsGoodsBean bean = datas.get(position);
        // ImageUtil.getImageUrl_400 builds the loaded URL from the main image path; the
        // placeholder shows until it arrives.
        Glide.with(context).load(ImageUtil.getImageUrl_400(bean.getMain_img_()))
                .placeholder(R.mipmap.light_distribution_center_product_img_default)
                .into(holder.iv_goods_image);

        holder.tv_goods_name.setText(bean.getName_());
        // The price goes through Double.valueOf and then NumberUtil.double2String for display.
        holder.tv_goods_price.setText(NumberUtil.double2String(Double.valueOf(bean.getPrice_())));


        // The edit button is shown on every row; btn_exhibits is looked up but not set during
        // binding.
        holder.btn_edit_exhibit.setVisibility(View.VISIBLE);


        holder.btn_cancel_exhibit.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    // The position is the one captured when this row was bound, so it matches
                    // datas only while the list has not changed since then.
                    onItemListener.onDelete(bean.getId_(), position);
                }

            }
        });
        holder.btn_edit_exhibit.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    // The listener gets the same bean object held in datas, so changes it makes to
                    // that bean show when the row is bound again.
                    onItemListener.onEdit(bean);
                }
            }
        });
    }

    class ExhibitsViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_goods_image;
        TextView tv_goods_name;
        TextView tv_goods_price;
        ThrottleButton btn_exhibits;
        ThrottleButton btn_cancel_exhibit;
        ThrottleButton btn_edit_exhibit;

        public ExhibitsViewHolder(View view) {
            super(view);
            iv_goods_image = (ImageView) view.findViewById(R.id.iv_goods_image);
            tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
            btn_exhibits = (ThrottleButton) view.findViewById(R.id.btn_add_exhibits);
            btn_cancel_exhibit = (ThrottleButton) view.findViewById(R.id.btn_cancel_exhibit);
            btn_edit_exhibit = (ThrottleButton) view.findViewById(R.id.btn_edit_exhibit);
        }

    }

    @Override
    public int getItemCount() {
        return (datas == null) ? 0 : datas.size();
    }

    /**
     * Callback for row actions. onDelete gets the goods id and row position, and onEdit gets the
     * whole bean.
     */
    public interface setOnItemListener {
        void onDelete(Long id, int position);

        void onEdit(ExhibitsGoodsBean bean);
    }
}
