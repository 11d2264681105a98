/*
 * Backs a ScrollDisableListView of requested parts, numbering rows from 1 and showing each part's
 * name and count. addData appends, setDatas swaps in the caller's list, and each row's remove
 * button deletes its entry. Every change goes through the overridden notifyDataSetChanged, which
 * also asks the list view to resize to its rows.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsPartsBean;

import java.util.ArrayList;
import java.util.List;

public class ApplyPartsAdapter extends BaseAdapter{

    private List<GoodsPartsBean> datas;
    private Context context;
    private ScrollDisableListView listView;


    public ApplyPartsAdapter(Context context,ScrollDisableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * Creates the list on first use, so adding works even when setDatas was never called.
     */
    public void addData(GoodsPartsBean bean){
        if (datas == null){
            datas = new ArrayList<>();
        }
        datas.add(bean);
        notifyDataSetChanged();
    }

    public List<GoodsPartsBean> getDatas(){
        return datas;
    }

    public void setDatas(List<GoodsPartsBean> datas){
        // The list is kept by reference, so removals made here show up in the caller's list too.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null and 0; callers read rows through getDatas instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodsPartsBean bean = datas.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_apply_parts,null);
        TextView textViewSort = (TextView) view.findViewById(R.id.tv_sort);
        TextView textViewName = (TextView) view.findViewById(R.id.tv_parts_name);
        TextView textViewCount = (TextView) view.findViewById(R.id.tv_parts_count);
        LinearLayout linearLayoutRemove = (LinearLayout) view.findViewById(R.id.ll_remove);
        textViewCount.setText( Integer.toString(bean.getNum_()));
        textViewName.setText(bean.getName_());
        // Numbering is 1-based: position 0 shows "1".
        textViewSort.setText( Integer.toString(position+1));
        linearLayoutRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position stays correct because each notification rebuilds every row
                // and re-captures its position.
                datas.remove(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listView != null){
            // Re-measures the list's height from its children so it grows and shrinks with the
            // data; skipped when no list view was given.
            listView.setHeightOnChildren();
        }
    }
}
