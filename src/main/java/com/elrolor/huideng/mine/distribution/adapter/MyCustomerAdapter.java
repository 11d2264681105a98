/*
 * Lists customers as rows of round avatar, nickname and phone, typed on DistributorOrPartnerBean
 * so no casts are needed. It borrows MyDistributorsAdapter.ItemViewHolder and the
 * item_my_distributor layout, so any change of view ids there must keep iv_head, tv_name and
 * tv_phone. With no header, position is the data index and a null list gives zero rows.
 */
package com.elrolor.huideng.mine.distribution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyCustomerAdapter extends BaseRecyclerViewAdapter<DistributorOrPartnerBean, MyDistributorsAdapter.ItemViewHolder> {

    public MyCustomerAdapter(Context context) {
        super(context);
    }

    @Override
    public MyDistributorsAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_distributor, parent, false);
        return new MyDistributorsAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyDistributorsAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DistributorOrPartnerBean bean = datas.get(position);

        // Avatars are disk-cached in all forms, show the default head image while loading and are
        // cropped to a circle.
        Glide.with(context).load(bean.getHeader_img_()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.my_already_logged_in_img_head_portrait).bitmapTransform(new CropCircleTransformation(context)).into(holder.iv_head);
        holder.tv_name.setText(bean.getNickname_());
        holder.tv_phone.setText(bean.getPhone_());

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0: datas.size();
    }
}
