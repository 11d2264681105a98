/*
 * Shows the user's distributors under a header holding the invite code, the number of distributors
 * and a line of explanatory text that embeds the purchase price scale. Position 0 is the header
 * and position n binds datas element n-1, so the count is the list size plus one and the header is
 * present even when the list is null. Header values are plain fields set by setHeadData and
 * setD_scale_. They appear only when the header is next bound, so callers set them before
 * refreshing.
 */
package com.elrolor.huideng.mine.distribution.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyDistributorsAdapter extends BaseRecyclerViewAdapter{

    public MyDistributorsAdapter(Context context) {
        super(context);
    }

    /**
     * Header defaults until setHeadData runs. distributor_nums holds the caller's total and is
     * shown as given, not taken from the size of datas.
     */
    private String invite_code = "";
    private long distributor_nums = 0;
    public void setHeadData(String code,long total){

        this.invite_code = code;
        this.distributor_nums = total;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        int type = getItemViewType(position);

        if (type == 0){
            HeadViewHolder headHolder = (HeadViewHolder) holder;

            headHolder.tv_invite_code.setText(invite_code);
            // Concatenating with an empty string turns the long count into text; for example, 12
            // shows as 12.
            headHolder.tv_total_clients.setText(distributor_nums + "");
            // d_scale_ is concatenated using Java's double formatting, so 0.9 prints as 0.9 and an
            // unset scale prints as 0.0.
            headHolder.tv_d_scale_.setText("客户在注册灯无忧账号时，填写了你提供的经销商邀请码即绑定为您的经销商，经销商可按出厂价*"+d_scale_+"的价格采购商品。");

        }else {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Subtracting one skips the header; the cast assumes datas holds
            // DistributorOrPartnerBean.
            DistributorOrPartnerBean bean = (DistributorOrPartnerBean) datas.get(position-1);

            Glide.with(context).load(bean.getHeader_img_()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.my_already_logged_in_img_head_portrait).bitmapTransform(new CropCircleTransformation(context))
                    .into(itemHolder.iv_head);
            itemHolder.tv_name.setText(bean.getNickname_());
            itemHolder.tv_phone.setText(bean.getPhone_());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 builds the header holder and any other type the distributor row holder, matching
        // the casts in onBindViewHolder.
        if (viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_distributor_head, parent, false);
            holder = new HeadViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_distributor, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }


    @Override
    public int getItemCount() {
        // One slot for the header plus one per distributor.
        int total = 1;
        if (datas != null){
            total += datas.size();
        }
        return total;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid the header spans the full width and each distributor takes one cell; a failed
        // type lookup falls back to one cell.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    try {
                        return getItemViewType(position) == 0 ? gridManager.getSpanCount() : 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 1;
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 0;
        }
        else {
            return 1;
        }
    }

    /**
     * Public and static so MyCustomerAdapter can create and bind it outside this class; it holds
     * the avatar, name and phone views of item_my_distributor.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_phone;

        ItemViewHolder(View view){
            super(view);

            iv_head = view.findViewById(R.id.iv_head);
            tv_name = view.findViewById(R.id.tv_name);
            tv_phone = view.findViewById(R.id.tv_phone);
        }
    }


    class HeadViewHolder extends RecyclerView.ViewHolder{

        TextView tv_invite_code;
        TextView tv_total_clients;
        private TextView tv_d_scale_;
        HeadViewHolder(View view){
            super(view);

            tv_invite_code = view.findViewById(R.id.tv_invite_code);
            tv_total_clients = view.findViewById(R.id.tv_total_clients);

            tv_d_scale_ = view.findViewById(R.id.tv_d_scale_);

        }
    }

    /**
     * Scale shown in the header text and read when the header is bound, so a change needs a rebind
     * of position 0.
     */
    private double d_scale_;

    public double getD_scale_() {
        return d_scale_;
    }

    public void setD_scale_(double d_scale_) {
        this.d_scale_ = d_scale_;
    }
}
