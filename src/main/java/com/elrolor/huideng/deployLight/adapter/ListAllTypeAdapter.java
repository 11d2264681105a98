/*
 * Lists goods types, one row per ListAllTypeBean. Each row shows the type's name and, beneath it,
 * either the chosen child name or an all-of-this-type label. A tap on a row passes its position to
 * an optional callback of the ListSceneAreaorStyleAdapter.setOnItemClick type. This adapter keeps
 * no selection state of its own.
 */
package com.elrolor.huideng.deployLight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.deploylight.bean.ListAllTypeBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class ListAllTypeAdapter extends BaseRecyclerViewAdapter<ListAllTypeBean, ListAllTypeAdapter.ListSceneViewHolder>{

    private ImageView last_iv_select;

    /**
     * Optional tap listener; while it is null, taps on a row do nothing.
     */
    public ListSceneAreaorStyleAdapter.setOnItemClick setOnClick;

    public void setSetOnClick(ListSceneAreaorStyleAdapter.setOnItemClick setOnClick) {
        this.setOnClick = setOnClick;
    }

    public ListAllTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public ListSceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_type_list, parent,false);
        return new ListSceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListSceneViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ListAllTypeBean bean=datas.get(position);
        // The child label is made visible on every bind, whatever the layout's default state.
        holder.tv_child_style.setVisibility(View.VISIBLE);
        // The listener captures the position at bind time and reports that value to the callback.
        holder.ll_sencens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setOnClick!=null){
                    setOnClick.onClick(position);
                }

            }
        });

        holder.tv_sences_style.setText(datas.get(position).getName_());
        // With an empty child name the label falls back to 全部 followed by the type name, so a type
        // named Lamp shows 全部Lamp. Otherwise the child name is shown as it is.
        if (TextUtil.isNotEmpty(bean.getChildName())) {
            holder.tv_child_style.setText(bean.getChildName());
        } else {
            holder.tv_child_style.setText("全部"+datas.get(position).getName_());
        }
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty, so no rows are bound before data is set.
        return datas == null ? 0 : datas.size();
    }
    class ListSceneViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sences_style,tv_child_style;
        FrameLayout ll_sencens;
        ImageView iv_is_select;

        ListSceneViewHolder(View view) {
            super(view);
            tv_sences_style=(TextView)view.findViewById(R.id.tv_sences_style);
            ll_sencens=(FrameLayout) view.findViewById(R.id.ll_tv_sences);
            iv_is_select=(ImageView) view.findViewById(R.id.iv_is_select);
            tv_child_style=(TextView)view.findViewById(R.id.tv_child_style);

        }
    }
    /**
     * Position callback declared here; the click field above uses the setOnItemClick interface
     * instead.
     */
    public interface setOnClick{
        void onClick(int position);
    }

}
