/*
 * Shows goods search results, one row per GoodsBean, each with a product picture loaded by Glide
 * and the goods format text below it. It uses the shared ListSceneViewHolder in image-and-name
 * mode.
 */
package com.elrolor.huideng.deployLight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

public class SearchGoodsListAdapter extends BaseRecyclerViewAdapter<GoodsBean, ListSceneViewHolder>{

    public SearchGoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public ListSceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_listscenearea, null,false);
        RecyclerView.LayoutParams lp=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ListSceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListSceneViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.iv_list.setVisibility(View.VISIBLE);
        holder.tv_goods_name.setVisibility(View.VISIBLE);
        // The image and name are shown and the text block removed, which switches the shared
        // layout to search-result mode.
        holder.ll_sencens.setVisibility(View.GONE);
        // Glide shows the default product image until loading finishes. It first loads a half-size
        // thumbnail, so a preview appears before the full picture.
        Glide.with(context).load(datas.get(position).getProduct_img_()).placeholder(R.mipmap.light_distribution_center_product_img_default).thumbnail(0.5f).into(holder.iv_list);
        // The label is the goods format string, not a separate name field.
        holder.tv_goods_name.setText(datas.get(position).getFormat_());
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
