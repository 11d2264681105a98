/*
 * Backs the cart's edit-mode list. Each row shows a selection checkmark, the item's format, an
 * image and a quantity stepper, and edits are written straight into the shared CartItemBean
 * objects. The list given to setDatas is kept by reference, so selectAll, removeAllSelected and
 * deleteData change the caller's list, and getSelectData reads the selected flags back out.
 * Quantity changes and format taps go to the registered OnFucntionClickListeneer. Every refresh
 * goes through the overridden notifyDataSetChanged, which also resizes the ScrollDisableListView
 * to fit its rows.
 */
package com.elrolor.huideng.cart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.ui.AddMinuesView;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CartEditAdapter extends BaseAdapter{
    private List<CartItemBean> datas;
    private Context context;
    private ScrollDisableListView mListView;
    private OnFucntionClickListeneer listeneer;

    public CartEditAdapter(Context context,ScrollDisableListView listView) {
        this.context = context;
        this.mListView=listView;
    }

    public void setOnFucntionClickListeneer(OnFucntionClickListeneer listeneer){
        this.listeneer=listeneer;
    }

    /**
     * Keeps the list object itself, not a copy. A null list is allowed and makes getCount return
     * 0.
     */
    public void setDatas(List<CartItemBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    /**
     * The getCount() guard keeps the loop away from a null list. The refresh still runs when the
     * list is empty.
     */
    public void selectAll(){
        if(getCount()>0){
            for (CartItemBean data : datas) {
                data.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }
    public void removeAllSelected(){
        if(getCount()>0){
            for (CartItemBean data : datas) {
                    data.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The index only advances when the current item is kept, because remove(i) shifts the next
     * item into slot i. For example, with [selected, selected, unselected], i stays 0 for two
     * removals and then steps to 1, leaving one item.
     */
    public void deleteData(){
        if(getCount()>0){
            for(int i=0;i<datas.size();){
                if(datas.get(i).isSelected()){
                    datas.remove(i);
                    continue;
                }
                i++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null, not an empty list, both when there are no rows and when no row is selected, so
     * callers must check for null.
     */
    public ArrayList<CartItemBean> getSelectData(){
        if(getCount()==0){
            return null;
        }
        ArrayList<CartItemBean> data = null;
        for (CartItemBean cartItem : datas) {
            if(cartItem.isSelected()){
                if(data==null){
                    data=new ArrayList<>();
                }
                data.add(cartItem);
            }
        }
        return data;
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are reached through datas directly; this returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CartItemBean bean=datas.get(position);
        // A fresh row is inflated on every call and convertView is not reused, so the listeners
        // set below belong to this position's new view only.
        convertView= LayoutInflater.from(context).inflate(R.layout.item_lv_cart_edit,null);
        final ImageView imageViewSelect= (ImageView) convertView.findViewById(R.id.iv_choose);
        ImageView imageViewImage= (ImageView) convertView.findViewById(R.id.iv_image);
        ImageView imageViewTag= (ImageView) convertView.findViewById(R.id.imageView4);
        final TextView textViewFormat= (TextView) convertView.findViewById(R.id.tv_fromat);
        AddMinuesView addMinuesView= (AddMinuesView) convertView.findViewById(R.id.amv_count);
        addMinuesView.setMinCount(1);
        addMinuesView.setType(1);
        if(bean.isSelected()){
            imageViewSelect.setSelected(true);
        }else {
            imageViewSelect.setSelected(false);
        }
        textViewFormat.setText(bean.getFormat_());
        textViewFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listeneer!=null){
                    listeneer.onFormatClick(bean);
                }
            }
        });
        // The stepper starts at the bean's stored count.
        addMinuesView.setCurrentCount(bean.getCount_());
        Glide.with(context).load(ImageUtil.getImageUrl_400(bean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(imageViewImage);

        addMinuesView.setOnSizeChangeListener(new AddMinuesView.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int size) {
                // The new count is stored in the bean before the listener runs, so the listener
                // sees the updated quantity.
                bean.setCount_(size);
                if(listeneer!=null){
                    listeneer.onSizeChange(bean);
                }
            }

            @Override
            public void onOutOfMax(int max) {

            }

            @Override
            public void onOutOfMin(int min) {

            }
        });

        // Tapping a row flips the selection on both the bean and the checkmark view without
        // refreshing the adapter, so no other row is rebound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bean.isSelected()){
                    imageViewSelect.setSelected(false);
                    bean.setSelected(false);
                }else {
                    imageViewSelect.setSelected(true);
                    bean.setSelected(true);
                }
            }
        });
        return convertView;
    }

    public interface OnFucntionClickListeneer{
        void onSizeChange(CartItemBean bean);
        void onFormatClick(CartItemBean cartItemBean);
    }

    /**
     * The base notify runs first, then setHeightOnChildren, so the list height follows the new row
     * count. The height step is skipped when no list view was given.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(mListView!=null){
            mListView.setHeightOnChildren();
        }
    }
}
