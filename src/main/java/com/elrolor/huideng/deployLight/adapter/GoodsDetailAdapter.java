/*
 * Shows a product's properties as a list, one text row per GoodsProperty, each row giving the
 * property's name and value separated by spaces. Rows are inflated from one layout and bound by
 * position from the inherited datas list.
 */
package com.elrolor.huideng.deployLight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsProperty;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

public class GoodsDetailAdapter extends BaseRecyclerViewAdapter<GoodsProperty, GoodsDetailAdapter.GoodsDetailViewHolder>{



    public GoodsDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public GoodsDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so it gets no RecyclerView layout params from the
        // XML root. Wrap-content params in both directions are therefore set here before the
        // holder is built.
        View view = LayoutInflater.from(context).inflate(R.layout.item_deploylisght_goods_detail, null,false);
        RecyclerView.LayoutParams lp=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new GoodsDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsDetailViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // For name Color and value White the row reads "Color    White", with four spaces between.
        holder.tv_goods_style.setText(datas.get(position).getName_()+"    "+datas.get(position).getValue_());

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
    class GoodsDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_goods_style;

        GoodsDetailViewHolder(View view) {
            super(view);
            tv_goods_style=(TextView)view.findViewById(R.id.tv_goods_style);
        }
    }
}
