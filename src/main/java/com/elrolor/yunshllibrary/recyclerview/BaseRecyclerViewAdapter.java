/*
 * Supplies the data list, item count and click wiring shared by list adapters. Subclasses create
 * view holders and must call super.onBindViewHolder so the listeners are attached. Click positions
 * are read from the holder when the click happens, not taken from the position at bind time.
 */
package com.elrolor.yunshllibrary.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类：保存context和数据列表datas，
 * 子类实现onCreateViewHolder并在onBindViewHolder中先调用super，由基类绑定点击和长按事件。
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    /**
     * setDatas保存调用方传入的列表本身，调用方之后改动自己的列表也会改动这里
     */
    protected List<T> datas = new ArrayList<>();

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * 替换数据并刷新，null当作空列表
     */
    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新，null当作空列表
     */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            // Appends into the held list, which after setDatas is the caller's own list, so the
            // caller sees the new items too.
            this.datas.addAll(datas);
        }
        // Refreshes the whole list, even when nothing was appended.
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // Listeners must be set before items bind; a holder bound earlier has no listener until it
        // is bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after items move
                    // without a rebind.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
