/*
 * Lists cities as buttons for a single choice, reusing ProvinceSelectAdapter's click-listener
 * type. The choice is stored as a flag on each CityModel: setSelect sets exactly the chosen index
 * true and the rest false, then redraws, and onBindViewHolder paints each button from its flag. A
 * click on an unselected city selects it before telling the listener its position, while a click
 * on the selected city only tells the listener again.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elrolor.hdbaselibrary.common.address_select.CityModel;
import com.elrolor.huideng.R;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

public class CitySelectAdapter extends BaseRecyclerViewAdapter<CityModel, CitySelectAdapter.CitySelectAdapterViewHolder> {

    private ProvinceSelectAdapter.OnItemClickListener onItemClickListener;
    @Override
    public CitySelectAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so it has no layout params; these are set by hand
        // so each button fills the row width.
        View view = LayoutInflater.from(context).inflate(R.layout.item_region_select_bind, null, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CitySelectAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CitySelectAdapterViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.tv_content.setText(datas.get(position).getName());
        // Selected cities get the primary yellow background and white text.
        if (datas.get(position).isSelect()) {
            holder.tv_content.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryYellow));
            holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            // The unselected branch resets the background and restores the original text colour.
            holder.tv_content.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_stroke_line_no_solid));
            holder.tv_content.setTextColor(holder.defaultTextColors);
        }
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches report the position; only an unselected city first goes through
                // setSelect and a full redraw.
                if (datas.get(position).isSelect()) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                } else {
                    setSelect(position);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }

                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size()<0?0:datas.size();
    }


    /**
     * A position at or past the item count leaves every flag unchanged but still redraws. For
     * example, setSelect(2) on five cities sets only index 2 true.
     */
    public void setSelect(int position) {
        if (getItemCount() > position) {
            for (int i = 0; i < datas.size(); i++) {
                if (i == position) {
                    datas.get(i).setSelect(true);
                } else {
                    datas.get(i).setSelect(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public CitySelectAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(ProvinceSelectAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class CitySelectAdapterViewHolder extends RecyclerView.ViewHolder {
        Button tv_content;
        /**
         * Captured when the holder is created, before any selection styling, so the unselected
         * branch can restore the button's own text colours.
         */
        ColorStateList defaultTextColors;
        public CitySelectAdapterViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            defaultTextColors = tv_content.getTextColors();
        }
    }


}
