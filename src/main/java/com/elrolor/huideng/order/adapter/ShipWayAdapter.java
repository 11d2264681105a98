/*
 * Presents shipping methods as a single-choice list. setData marks the first method selected.
 * Tapping an unselected row calls setSelected, which flags that position, clears all others and
 * refreshes. getSelectId returns the id of the first selected method in list order. Every refresh
 * also resizes the ScrollDisableListView to its rows.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.ui.HDCheckBox;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.SendWayBean;

import java.util.List;

public class ShipWayAdapter extends BaseAdapter {
    private Context context;
    private List<SendWayBean> datas;
    private ScrollDisableListView listView;

    public ShipWayAdapter(Context context, ScrollDisableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void setData(List<SendWayBean> datas) {
        // Only the first item is set to selected; the others keep whatever flag they arrived with.
        this.datas = datas;
        if(datas!=null&&datas.size()>0){
            datas.get(0).setSelected(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    /**
     * 设置选中
     *
     * @param position
     */
    public void setSelected(int position) {
        // Positions outside the list match no index. Example: setSelected(5) with three items
        // leaves all three unselected.
        if (getCount() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (i == position) {
                    datas.get(i).setSelected(true);
                } else {
                    datas.get(i).setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的邮寄方式
     *
     * @return
     */
    public int getSelectId() {
        // Returns 0 when the list is empty or no method is selected.
        if (getCount() > 0) {
            for (SendWayBean bean : datas) {
                if (bean.isSelected()) {
                    return bean.getId_();
                }
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SendWayBean bean = datas.get(position);
        // A new row is inflated on each call, so the checkbox state comes only from the bean.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_ship_way, null);
        TextView shipName = (TextView) convertView.findViewById(R.id.tv_ship_name);
        HDCheckBox checkBox = (HDCheckBox) convertView.findViewById(R.id.check_way);
        View bottomLine = convertView.findViewById(R.id.view_line_bottom);
        shipName.setText(bean.getName_());
        if (bean.isSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // The last row hides its bottom divider.
        if (position == getCount() - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row does nothing, so a tap cannot leave the list with no
                // selection.
                if (!bean.isSelected()) {
                    setSelected(position);
                }
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list's height is recomputed after each refresh to match its rows.
        super.notifyDataSetChanged();
        if (listView != null)
            listView.setHeightOnChildren();
    }
}
