/*
 * Holds the views of the item_listscenearea row for the scene, area-or-style and search adapters.
 * Each of those adapters shows or hides the image, the goods name and the text block to pick its
 * mode.
 */
package com.elrolor.huideng.deployLight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.huideng.R;

public class ListSceneViewHolder extends RecyclerView.ViewHolder {
    TextView tv_sences_style,tv_goods_name;
    ImageView iv_list,iv_is_select;
    LinearLayout ll_sencens;


    /**
     * The constructor is package-private, so only adapters in this package can create a holder.
     */
    ListSceneViewHolder(View view) {
        super(view);
        iv_list=(ImageView)view.findViewById(R.id.iv_list);
        tv_sences_style=(TextView)view.findViewById(R.id.tv_sences_style);
        ll_sencens=(LinearLayout) view.findViewById(R.id.ll_tv_sences);
        tv_goods_name=(TextView)view.findViewById(R.id.tv_goods_name);
        iv_is_select=(ImageView) view.findViewById(R.id.iv_is_select);
    }
}
