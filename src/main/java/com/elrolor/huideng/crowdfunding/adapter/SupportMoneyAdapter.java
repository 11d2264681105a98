/*
 * Shows support amount options in a list, keeping the selection in each SupportMoneyBean's select
 * flag. Tapping an unselected option sets its flag, clears all the others, and redraws. While
 * drawing, each selected row reports itself to OnSelectListener together with whether it is the
 * last option. The listener therefore hears of the current choice after every redraw, not only
 * after taps.
 */
package com.elrolor.huideng.crowdfunding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolor.huideng.R;

import java.util.List;

public class SupportMoneyAdapter extends BaseAdapter{
    private Context context;
    private List<SupportMoneyBean> datas;

    private OnSelectListener onSelectListener;

    public SupportMoneyAdapter(Context context){
        this.context = context;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.onSelectListener = onSelectListener;
    }

    public void setDatas(List<SupportMoneyBean> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected option in list order. Returns null when none is selected or the
     * list is empty or null.
     */
    public SupportMoneyBean getSelectData(){
        if(getCount() > 0){
            for (int i = 0; i < datas.size(); i++) {
                if(datas.get(i).isSelect()) return datas.get(i);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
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
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_lv_support_money, null);
        TextView textView = (TextView)view.findViewById(R.id.tv_money);
        final SupportMoneyBean bean = datas.get(position);

        textView.setText(bean.getName());
        if(bean.isSelect()) {
            textView.setSelected(true);
            // Fires on every getView of a selected row, so the listener may be called many times
            // for the same choice. isLast is true when the selected option is the final one in the
            // list.
            if(this.onSelectListener != null) this.onSelectListener.onSelect(bean, position == getCount() - 1);
        }
        else textView.setSelected(false);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already selected does nothing.
                if(!bean.isSelect()) setSelected(position);
            }
        });
        return view;
    }

    private void setSelected(int position){
        if(getCount() > 0){
            for (int i = 0; i < datas.size(); i++) {
                // Leaves exactly one flag set. Tapping index 2 of four options leaves only option
                // 2 selected.
                if(position == i) datas.get(i).setSelect(true);
                else datas.get(i).setSelect(false);
            }
        }
        // The redraw re-runs getView, which reports the new selection to the listener.
        notifyDataSetChanged();
    }


    public interface OnSelectListener{
        void onSelect(SupportMoneyBean supportMoneyBean, boolean isLast);
    }


}
