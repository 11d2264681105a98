/*
 * Lists an order's goods for a refund application, letting the user tick an item and choose how
 * many of it to refund. setDatas resets each item's selected count to 1. Each row's click handler
 * toggles the item's selected flag, and when it selects, it unmarks the previous selection through
 * lastSelectIndex and lastImageView. The quantity stepper writes into selectedCount, and
 * getSelectGoods and getSelectPrice read only items that are ticked and have a count above zero.
 * Every notifyDataSetChanged also makes the ScrollDisableListView recompute its height.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.ui.AddMinuesView;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class RefundApplyGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsItemBean> datas;
    private ScrollDisableListView listView;
    /**
     * -1 means no row has been recorded yet. It is set when a selected bean is bound or tapped,
     * and the click handler uses it to unselect that bean.
     */
    private int lastSelectIndex = -1;//记录上次选中的条目
    /**
     * Checkmark of the row recorded in lastSelectIndex, so its look can be cleared without
     * rebinding the row.
     */
    private ImageView lastImageView;

    public RefundApplyGoodsAdapter(Context context,ScrollDisableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * mDatas must not be null, because the loop dereferences it. Each item starts with a selected
     * count of 1, the same value the stepper shows when its row is built.
     */
    public void setDatas(List<GoodsItemBean> mDatas) {
        this.datas = mDatas;
        for (GoodsItemBean myOrderResponseListBean :datas){
            myOrderResponseListBean.setSelectedCount(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null, not an empty list, when nothing qualifies. Example: A ticked with count 2 and
     * B unticked gives [A]; if A's count is stepped down to 0, the result is null.
     */
    public List<GoodsItemBean> getSelectGoods(){
        if (getCount()>0){
            List<GoodsItemBean> selectDatas = new ArrayList<>();
            for (GoodsItemBean bean:datas){
                if (bean.isSelected() && bean.getSelectedCount()>0){
                    selectDatas.add(bean);
                }
            }
            if (selectDatas.size() >0){
                return selectDatas;
            }
        }
        return null;
    }

    /**
     * 获取退款商品的价格
     * @return
     */
    public double getSelectPrice(){
        // Sums selectedCount × price over ticked items whose count is above zero. Example: a
        // ticked item with count 2 at price 12.5, plus an unticked item, gives 25.0. An empty or
        // null list gives 0.0.
        double selectPrice = 0.0;
        if (getCount()>0){
            for (GoodsItemBean bean:datas){
                if (bean.isSelected() && bean.getSelectedCount()>0){
                    selectPrice += bean.getSelectedCount() * bean.getPrice_();
                }
            }
        }
        return selectPrice;
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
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
    public View getView(final int position , View convertView, ViewGroup parent) {
        final GoodsItemBean bean = datas.get(position);
        // A new row is inflated on each call, so every listener and stepper stays tied to exactly
        // one bean.
        convertView = View.inflate(context, R.layout.item_refund_apply_goods,null);
        final ImageView imageViewSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
        ImageView iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods_image);
        TextView goodName = (TextView) convertView.findViewById(R.id.tv_goods_name);
        TextView goodFormat = (TextView) convertView.findViewById(R.id.tv_goods_format);
        TextView goodPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
        TextView goodCount = (TextView) convertView.findViewById(R.id.tv_goods_count);
        AddMinuesView addMinuesView = (AddMinuesView) convertView.findViewById(R.id.amv_goods_count);
        // Binding a selected bean records its row as the last selection, so a later tap on another
        // row can clear it.
        if (bean.isSelected()) {
            imageViewSelected.setSelected(true);
            lastImageView = imageViewSelected;
            lastSelectIndex = position;
        } else {
            imageViewSelected.setSelected(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isSelected()) {
                    //如果已选中,则点击取消选中
                    bean.setSelected(false);
                    imageViewSelected.setSelected(false);
                } else {
                    //如果未选中,则点击选中
                    bean.setSelected(true);
                    imageViewSelected.setSelected(true);
                    // The earlier bean is cleared only when it belongs to a different row, and the
                    // >= 0 check skips the initial -1.
                    if (lastSelectIndex != position && lastSelectIndex >= 0) {
                        GoodsItemBean data = datas.get(lastSelectIndex);
                        data.setSelected(false);
                    }
                    // The recorded row and checkmark change only when there are at least two
                    // items; with one item there is no other row to clear.
                    if (datas.size() > 1) {
                        if (lastImageView != null && lastImageView != imageViewSelected) {
                            lastImageView.setSelected(false);
                        }
                        lastSelectIndex = position;
                        lastImageView = imageViewSelected;
                    }
                }
            }
        });
        goodName.setText(bean.getGoods_name_());
        goodFormat.setText("规格: "+bean.getFormat_());
        goodPrice.setText("￥"+ NumberUtil.double2String(Double.valueOf(bean.getPrice_())));
        goodCount.setText("x"+bean.getCount_());
        Glide.with(context)
                .load(ImageUtil.getImageUrl_400(bean.getMain_img_()))
                .asBitmap()
                .error(R.mipmap.home_goods_img_default)
                .into(iv_goods);
        // The stepper runs from 0 up to the ordered count, cast to int, and shows 1 when the row
        // is built.
        addMinuesView.setMaxCount((int) bean.getCount_());
        addMinuesView.setMinCount(0);
        addMinuesView.setCurrentCount(1);
        addMinuesView.setOnSizeChangeListener(new AddMinuesView.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int currentSize) {
                // After setDatas, only the stepper changes selectedCount. A count of 0 leaves a
                // ticked item out of both getSelectGoods and getSelectPrice.
                bean.setSelectedCount(currentSize);
            }

            @Override
            public void onOutOfMax(int currentSize) {

            }

            @Override
            public void onOutOfMin(int currentSize) {

            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list's height is recomputed from its children after each refresh, so it follows the
        // number of rows.
        super.notifyDataSetChanged();
        if (listView != null)
            listView.setHeightOnChildren();
    }
}
