/*
 * Shows scene areas or scene styles as a single-choice text list, one row per ListSceneAreaBean,
 * using the shared ListSceneViewHolder layout switched to text mode. The selection is kept in each
 * bean's select flag. A tap on an unselected row runs setSelect, which leaves only that bean
 * flagged and redraws the list. Every tap is then reported to the optional setOnItemClick
 * callback, the same interface that other adapters here use.
 */
package com.elrolor.huideng.deployLight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.deploylight.bean.ListSceneAreaBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

public class ListSceneAreaorStyleAdapter extends  BaseRecyclerViewAdapter<ListSceneAreaBean, ListSceneViewHolder>{
    private int type;
    /**
     * Public constants for setType. Binding itself picks area or style text from each bean.
     */
    public static int type_area=1;
    public static int type_style=2;
    private ImageView last_iv_select;
    public setOnItemClick setOnClick;

    public void setSetOnClick(setOnItemClick setOnClick) {
        this.setOnClick = setOnClick;
    }

    public ListSceneAreaorStyleAdapter(Context context) {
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
    public void onBindViewHolder(ListSceneViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.iv_list.setVisibility(View.GONE);
        holder.ll_sencens.setVisibility(View.VISIBLE);
        final ListSceneAreaBean bean=datas.get(position);
        if(bean.isSelect()){
            last_iv_select=holder.iv_is_select;
            holder.iv_is_select.setVisibility(View.VISIBLE);
        }else{
            holder.iv_is_select.setVisibility(View.INVISIBLE);
        }
        holder.ll_sencens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already-selected row is not redrawn again, but the callback still fires.
                if(!bean.isSelect()){
                    setSelect(position);
                }
                if(setOnClick!=null){
                    setOnClick.onClick(position);
                }

            }
        });
        // A bean with no area name is treated as a style and shows its style name; otherwise its
        // area name is shown.
        if(datas.get(position).getArea_name_()==null){
            holder.tv_sences_style.setText(bean.getStyle_name_());
        }else{
            holder.tv_sences_style.setText(bean.getArea_name_());
        }

    }
    /**
     * Leaves only pos flagged. A pos at or beyond the count changes nothing, and a negative pos
     * clears every flag. notifyDataSetChanged runs in every case and rebinds all rows.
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
    /**
     * Receives the adapter position of a tapped row.
     */
    public interface setOnItemClick{
        void onClick(int position);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
