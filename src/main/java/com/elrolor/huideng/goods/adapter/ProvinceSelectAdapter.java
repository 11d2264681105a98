/*
 * Shows province entries as buttons, highlights at most one of them, and reports taps to a
 * listener. Binding reads each model's name and selected flag from the inherited datas list. A tap
 * on an unselected row first moves the selection there through setSelect, which rewrites every
 * flag and redraws the whole list, and then tells the listener the position. A tap on a row that
 * is already selected only calls the listener.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elrolor.hdbaselibrary.common.address_select.ProvinceModel;
import com.elrolor.huideng.R;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

public class ProvinceSelectAdapter extends BaseRecyclerViewAdapter<ProvinceModel, ProvinceSelectAdapter.RegionSelectBindViewHolder> {

    private OnItemClickListener onItemClickListener;

    public ProvinceSelectAdapter(Context context){
        super(context);
    }

    @Override
    public RegionSelectBindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied;
        // the next line sets full width and content height explicitly instead.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_region_select_bind,null,false);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        RegionSelectBindViewHolder holder  = new RegionSelectBindViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RegionSelectBindViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        holder.tv_content.setText(datas.get(position).getName());
        // Both branches set the background and the text colour, because a recycled holder may
        // still carry the look of the other state.
        if(datas.get(position).isSelect()){
            holder.tv_content.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryYellow));
            holder.tv_content.setTextColor(ContextCompat.getColor(context,R.color.white));
        } else{
            holder.tv_content.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_stroke_line_no_solid));
            holder.tv_content.setTextColor(ContextCompat.getColor(context,R.color.color_4a4a4a));
        }

        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either way the listener gets the position, but the selection change and redraw
                // happen only when the row was not already selected.
                if(!datas.get(position).isSelect()) {
                    setSelect(position);
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(position);
                    }
                }else if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }


    /**
     * Sets the flag of the item at position and clears every other flag, e.g. position 2 of 5
     * leaves only index 2 selected; a position at or beyond the item count changes no flags, a
     * negative one clears all of them, and the list is redrawn in every case.
     */
    public void setSelect(int position){
        if(getItemCount()>position){
            for(int i =0;i < datas.size(); i++){
                if(i==position){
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
        return datas.size()<0?0:datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Tap callback that receives the adapter position of the tapped row, whether or not that row
     * was already selected.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class RegionSelectBindViewHolder extends RecyclerView.ViewHolder {
        Button tv_content;
        public RegionSelectBindViewHolder(View itemView) {
            super(itemView);
            this.tv_content = (Button) itemView.findViewById(R.id.tv_content);
        }
    }
}
