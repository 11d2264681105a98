/*
 * Lists offline experience stores with a picture, name, opening time, full address and phone, and
 * sends map, call and row taps to an OnClickLisenter. The picture field is parsed with Gson into a
 * list of paths, and only the first one is shown, at ImageUtil's 200 size. The listener methods
 * receive plain bean fields or the bean itself, so the host does the navigation, dialing or detail
 * view.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;

import java.util.List;

public class OffineExperienceAdapter extends BaseRecyclerViewAdapter<ExperienceStoreBean, OffineExperienceAdapter.OffineExperienceViewHolder> {
    private OnClickLisenter lisenter;
    public OffineExperienceAdapter(Context context) {
        super(context);
    }

    @Override
    public OffineExperienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_offine_experience, parent, false);
        return new OffineExperienceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OffineExperienceViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ExperienceStoreBean bean = datas.get(position);


        // The default picture is loaded first on every bind, so a recycled row never keeps the
        // previous store's image when this store has no usable one.
        Glide.with(context)
                .load(R.mipmap.home_goods_img_default)
                .into(holder.iv_goods_one);
        if (bean.getImgs_() != null) {
            // imgs_ is parsed as a JSON string array only when it contains "["; otherwise no image
            // is loaded, and the row keeps the default picture.
            if (bean.getImgs_().contains("[")) {
                Gson gson = new Gson();
                List<String> pl = gson.fromJson(bean.getImgs_(), new TypeToken<List<String>>() {
                }.getType());
                // Only the first path is shown, turned into a URL by ImageUtil.getImageUrl_200. A
                // null or empty parse result keeps the default picture.
                if (pl != null && !pl.isEmpty()) {
                    Glide.with(context)
                            .load(ImageUtil.getImageUrl_200(pl.get(0)))
                            .error(R.mipmap.home_goods_img_default)
                            .into(holder.iv_goods_one);
                }
            }
        }


        holder.tv_name.setText(bean.getName());
        holder.tv_time.setText("营业时间：" + bean.getStart_time_());
        // Joins the four address parts with single spaces; for example province "A", city "B",
        // county "C" and address "1 Road" give "展馆地址：A B C 1 Road".
        holder.tv_address.setText("展馆地址：" + bean.getProvince_name_() + " " + bean.getCity_name_() + " " + bean.getCounty_name_() + " " + bean.getAddress_());
        holder.tv_phone.setText("展馆电话：" + bean.getPhone_());

        holder.tv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lisenter!=null){
                    // Passes latitude, longitude and only the street address, not the province,
                    // city or county.
                    lisenter.GoMap(bean.getLatitude_(),bean.getLongitude_(),bean.getAddress_());
                }
            }
        });
        holder.tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lisenter!=null) {
                    lisenter.GoCall(bean.getPhone_());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lisenter!=null) {
                    lisenter.onItemClick(bean);
                }
            }
        });

    }





    @Override
    public int getItemCount() {
        return datas.size()==0?0:datas.size();
    }

    class OffineExperienceViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_goods_one;
        TextView tv_name,tv_time,tv_phone,tv_address,tv_map,tv_call;
        public OffineExperienceViewHolder(View itemView) {
            super(itemView);
            iv_goods_one=itemView.findViewById(R.id.iv_goods_one);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_phone=itemView.findViewById(R.id.tv_phone);
            tv_address=itemView.findViewById(R.id.tv_address);
            tv_map=itemView.findViewById(R.id.tv_map);
            tv_call=itemView.findViewById(R.id.tv_call);


        }
    }

    public void setLisenter(OnClickLisenter lisenter){
        this.lisenter=lisenter;
    }
    /**
     * Callbacks for the three row actions. Each of the three call sites checks for null, so with
     * no listener set the rows ignore taps.
     */
    public interface OnClickLisenter{
        void GoMap(String Latitude,String Longitude,String Address);
        void GoCall(String phoneNumber);
        void onItemClick(ExperienceStoreBean bean);

    }
}
