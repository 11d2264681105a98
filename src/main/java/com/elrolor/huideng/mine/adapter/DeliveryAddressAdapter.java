/*
 * Shows delivery addresses as rows holding name and phone, address with its detail, a default
 * marker and a checked marker. Binding reads each bean's is-default and selected flags to switch
 * those two markers between VISIBLE and GONE, so the flags on the beans are the state the list
 * displays. delete and setDefalut change that data and then call notifyDataSetChanged so every row
 * is bound again. getItem gives null instead of throwing for a position past the end of the list.
 */
package com.elrolor.huideng.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.userinfo.bean.AddressBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

import java.util.List;

public class DeliveryAddressAdapter extends BaseRecyclerViewAdapter<AddressBean, DeliveryAddressAdapter.DeliveryAddressViewHolder> {
    public DeliveryAddressAdapter(Context context) {
        super(context);
    }

    @Override
    public DeliveryAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_delivery_address, null, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(layoutParams);
        DeliveryAddressViewHolder viewHolder = new DeliveryAddressViewHolder(view);
        return viewHolder;
    }

    class DeliveryAddressViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_recv_delivery_address;
        private TextView tv_address_detail;
        private TextView tv_name_phone;
        private TextView tv_is_normal;
        ImageView imageViewChecked;

        public DeliveryAddressViewHolder(View itemView) {
            super(itemView);
            tv_address_detail = (TextView) itemView.findViewById(R.id.tv_address_detail);
            tv_name_phone = (TextView) itemView.findViewById(R.id.tv_name_phone);
            tv_is_normal = (TextView) itemView.findViewById(R.id.tv_is_normal);
            imageViewChecked = (ImageView) itemView.findViewById(R.id.iv_checked);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give a count of 0.
        if(datas!=null&&datas.size()>0){
            return datas.size();
        }else{
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(DeliveryAddressViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Name and phone are joined by three spaces and address and detail by one, so name "A" and
        // phone "123" show as "A   123".
        holder.tv_name_phone.setText(datas.get(position).getName_() + "   " + datas.get(position).getPhone_());
        holder.tv_address_detail.setText(datas.get(position).getAddress_() + " " + datas.get(position).getDetail_());
        // Both branches set the visibility because rows are recycled; setting only VISIBLE would
        // leave a marker from an earlier row on a row that should hide it.
        if (datas.get(position).getIs_default_()) {

            holder.tv_is_normal.setVisibility(View.VISIBLE);
        } else {
            holder.tv_is_normal.setVisibility(View.GONE);
        }
        if (datas.get(position).isSelected()) {
            holder.imageViewChecked.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewChecked.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when datas is null or when position is at or past its size, for example
     * position 3 in a list of 3.
     */
    public AddressBean getItem(int position) {
        if (datas != null && datas.size() > position) {
            return datas.get(position);
        } else {
            return null;
        }
    }
    /**
     * Removes the entry from datas and rebinds the whole list; position must lie inside datas.
     */
    public void delete(int position){
        datas.remove(position);
        notifyDataSetChanged();
    }
    /**
     * Sets the default flag only on the entry at position and clears it on every other entry, so
     * position 2 in a list of 4 leaves only index 2 true. The flags change in the list passed in,
     * and the refresh shows them only when that list is the one this adapter binds from. The
     * refresh happens even for a null or empty list.
     */
    public void setDefalut(List<AddressBean> list, int position) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == position) {
                    list.get(i).setIs_default_(true);
                } else {
                    list.get(i).setIs_default_(false);
                }
            }
        }
        notifyDataSetChanged();
    }
}
