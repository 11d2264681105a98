/*
 * Shows goods types as a single-choice list, each row with a ListAllTypeBean name and a check mark
 * visible only when that bean's select flag is set. A tap on an unselected row calls setSelect,
 * which sets the tapped bean's flag, clears every other flag and redraws the whole list. The tap
 * is then passed to the optional callback. Because the selection lives in the beans, the list
 * given to the adapter carries the choice between rebinds.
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

public class ListAllTypeListAdapter extends   BaseRecyclerViewAdapter<ListAllTypeBean, ListAllTypeListAdapter.ListSceneViewHolder>{

    private ImageView last_iv_select;
    public ListSceneAreaorStyleAdapter.setOnItemClick setOnClick;
    private int lastitem;

    public void setSetOnClick(ListSceneAreaorStyleAdapter.setOnItemClick setOnClick) {
        this.setOnClick = setOnClick;
    }

    public ListAllTypeListAdapter(Context context) {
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
        // The frame is made visible on every bind, and the click listener is attached to it.
        holder.ll_sencens.setVisibility(View.VISIBLE);
        final ListAllTypeBean bean=datas.get(position);
        holder.tv_sences_style.setText(bean.getName_());
        holder.ll_sencens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row that is already selected skips the full redraw but still notifies
                // the callback.
                if(!bean.isSelect()){
                    setSelect(position);
                }
                if(setOnClick!=null){
                    setOnClick.onClick(position);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the mark's space, so a row has the same layout whether
        // it is selected or not.
        if(bean.isSelect()){
            last_iv_select=holder.iv_is_select;
            holder.iv_is_select.setVisibility(View.VISIBLE);
        }else{
            holder.iv_is_select.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Marks pos as the only selected bean and clears all the others. A pos at or past the item
     * count changes nothing, while a negative pos, such as -1 on a list of three, clears all
     * three. The list is redrawn in every case.
     */
    public void setSelect(int pos){
        if(getItemCount()>pos){
            for(int i=0;i<datas.size();i++){
                if(i==pos){
                    datas.get(i).setSelect(true);
                }else{
                    datas.get(i).setSelect(false);
                }
            }

        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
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
    public interface setOnClick{
        void onClick(int position);
    }

    public int getLastitem() {
        return lastitem;
    }

    public void setLastitem(int lastitem) {
        this.lastitem = lastitem;
    }
}
