/*
 * Displays goods service tips as plain rows with a name above its remark text. Rows have no click
 * handling.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.ServiceNoteBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

/**
 * 商品服务小贴士
 */
public class GoodsServiceNoteAdapter extends BaseRecyclerViewAdapter<ServiceNoteBean, GoodsServiceNoteAdapter.NoteHolder> {

    public GoodsServiceNoteAdapter(Context context) {
        super(context);
    }

    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_service_note, null);
        return new NoteHolder(view);
    }

    @Override
    public void onBindViewHolder(NoteHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        holder.textViewName.setText(datas.get(position).getName_());
        holder.textViewContent.setText(datas.get(position).getRemark_());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Looks up the two text views once per holder, so binding only sets text.
     */
    class NoteHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewContent;

        public NoteHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.tv_name);
            textViewContent = itemView.findViewById(R.id.tv_content);
        }
    }

}
