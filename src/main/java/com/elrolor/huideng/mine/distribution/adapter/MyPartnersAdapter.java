/*
 * Shows the current user's partners as a list whose first row is a header with an invite code, a
 * partner count and a commission-ratio explanation. The rows after it hold one
 * DistributorOrPartnerBean each from the inherited datas list, showing avatar, nickname, phone and
 * ratio. The header values come from two setters: setHeadData gives the code and count, and
 * setP_scale_ gives the default ratio. Both only store state and need a refresh before they show.
 * Position 0 is always the header, so each data index is the position minus one.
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

public class MyPartnersAdapter extends BaseRecyclerViewAdapter {


    /**
     * Starts empty and the count at zero, so the header shows blank values until setHeadData is
     * called.
     */
    private String invite_code = "";
    private long partners_nums = 0;

    /**
     * Default ratio used in the header's explanation text; setHeadData does not set it, so it
     * stays 0.0 unless setP_scale_ is called.
     */
    private double p_scale_;

    public MyPartnersAdapter(Context context){
        super(context);
    }

    public void setHeadData(String invite_code, long partners_nums) {
        this.invite_code = invite_code;
        this.partners_nums = partners_nums;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 0) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.tv_invite_code.setText(invite_code);
            headViewHolder.tv_total_clients.setText(partners_nums + "");
            // The ratio is joined with Java's default double format, so a value of 10 reads
            // "10.0%".
            headViewHolder.tv_p_sacae.setText("客户在注册灯无忧账号时，填写了你提供的专属邀请码即绑定为您的客户，默认佣金比例为"+p_scale_+"%，您也可以对每个合伙人单独进行设置佣金比例。");
            headViewHolder.tv_invite_code_tip.setText("合伙人推荐码");
            headViewHolder.tv_total_clients_tip.setText("总合伙人数量");
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Shifted by one for the header; with two partners, position 1 shows datas.get(0).
            DistributorOrPartnerBean bean = (DistributorOrPartnerBean) datas.get(position - 1);
            // The avatar is cached on disk, shows a placeholder while loading and is cropped to a
            // circle.
            Glide.with(context)
                    .load(bean.getHeader_img_())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.my_already_logged_in_img_head_portrait)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(itemViewHolder.iv_head);
            itemViewHolder.tv_name.setText(bean.getNickname_());
            itemViewHolder.tv_phone.setText(bean.getPhone_());
            // Appending "" turns the ratio into text; the value is shown as it comes, with no
            // percent sign.
            itemViewHolder.tv_scale.setText(bean.getDistribute_scale_() + "");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_partners_head, parent, false);
            holder = new HeadViewHolder(view);
        }
        else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_partners, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }


    @Override
    public int getItemCount() {
        // Always at least 1 for the header, so an empty or null list still shows the invite code
        // and count.
        return datas == null ? 1 : datas.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        // The header spans every column of a grid, and each partner row takes one
                        // column.
                        return getItemViewType(position) == 0 ? gridManager.getSpanCount()
                                : 1;
                    }
                    catch(Exception e){
                        e.printStackTrace();
                        // Any failure falls back to a one-column span.
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 0;
        }
        else
            return 1;
    }

    public double getP_scale_() {
        return p_scale_;
    }

    public void setP_scale_(double p_scale_) {
        this.p_scale_ = p_scale_;
    }

    /**
     * Views of the header row; the two tip labels get their text on bind rather than from the
     * layout.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_invite_code;
        public TextView tv_total_clients;
        private TextView tv_p_sacae;
        private TextView tv_invite_code_tip;
        private TextView tv_total_clients_tip;

        public HeadViewHolder(View item) {
            super(item);
            tv_invite_code = (TextView) item.findViewById(R.id.tv_invite_code);
            tv_total_clients = (TextView) item.findViewById(R.id.tv_total_clients);
            tv_p_sacae = item.findViewById(R.id.tv_p_sacae);
            tv_invite_code_tip = item.findViewById(R.id.tv_invite_code_tip);
            tv_total_clients_tip = item.findViewById(R.id.tv_total_clients_tip);
        }
    }

    /**
     * Views of one partner row, looked up once and rebound for each bean.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_phone;
        public TextView tv_scale;

        public ItemViewHolder(View item) {
            super(item);
            iv_head = item.findViewById(R.id.iv_head);
            tv_name = item.findViewById(R.id.tv_name);
            tv_phone = item.findViewById(R.id.tv_phone);
            tv_scale = item.findViewById(R.id.tv_scale);
        }
    }
}
