/*
 * Shows scenes as pictures, one per ListSceneBean, loaded from its main image address by Glide. It
 * reuses the shared ListSceneViewHolder layout and switches it to image mode by showing the
 * picture and hiding the text block.
 */
package com.elrolor.huideng.deployLight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.deploylight.bean.ListSceneBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

public class ListSceneAdapter extends BaseRecyclerViewAdapter<ListSceneBean, ListSceneViewHolder>{

    public ListSceneAdapter(Context context) {
        super(context);
    }

    @Override
    public ListSceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so wrap-content RecyclerView params are attached
        // explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.item_listscenearea, null,false);
        RecyclerView.LayoutParams lp=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ListSceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListSceneViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.iv_list.setVisibility(View.VISIBLE);
        // GONE takes the text block out of the layout so the image fills the row. The reset is
        // done on each bind.
        holder.ll_sencens.setVisibility(View.GONE);
        holder.iv_list.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(datas.get(position).getMain_img_()).placeholder(R.mipmap.light_distribution_center_product_img_default).into(holder.iv_list);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
