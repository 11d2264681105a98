/*
 * Shows the goods lines of an outbound order as list rows, each with image, name, unit price, spec
 * and quantity. The list and a divider flag are fixed at construction. getView reuses recycled
 * rows through an ItemHolder stored as the row's tag, so each row's child views are looked up only
 * once, when it is inflated.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderOutHouseList;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.List;

public class OutOrderGoodsAdapter extends BaseAdapter {
    /**
     * Held by reference and may be null, in which case getCount reports no rows.
     */
    private List<OrderOutHouseList.ItemListBean> datas;
    private LayoutInflater mInflater = null;
    /**
     * Applies to every row alike: true shows v_top_line and hides v_bottom_line, false shows only
     * the bottom one.
     */
    private boolean isShowTopLine = false;
    private Context mContext;

    public OutOrderGoodsAdapter(Context mContext, List<OrderOutHouseList.ItemListBean> datas, boolean isShowTopLine) {
        this.mContext = mContext;
        this.datas = datas;
        this.mInflater = LayoutInflater.from(mContext);
        this.isShowTopLine = isShowTopLine;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of a NullPointerException.
        if (datas == null)
            return 0;
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        if (datas == null)
            return null;
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot and not the goods item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // convertView is null when the ListView has no recycled row to hand over. The layout is
        // then inflated, its views are cached in a new holder, and the holder is kept as the tag.
        if (convertView == null) {
            holder = new ItemHolder();
            // Inflated without a parent, so the root's XML layout params are not applied and the
            // list supplies its own.
            convertView = mInflater.inflate(R.layout.item_order_goods, null);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_format = (TextView) convertView.findViewById(R.id.tv_format);
            holder.v_top_line = convertView.findViewById(R.id.v_top_line);
            holder.v_bottom_line = convertView.findViewById(R.id.v_bottom_line);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ItemHolder) convertView.getTag();
        }

        // getView is only asked for positions below getCount, which is 0 when the list is null.
        OrderOutHouseList.ItemListBean itemListBean = datas.get(position);

        // Both dividers are set on each bind, so a recycled row never keeps a visibility from an
        // earlier bind.
        if (isShowTopLine) {
            holder.v_top_line.setVisibility(View.VISIBLE);
            holder.v_bottom_line.setVisibility(View.GONE);
        } else {
            holder.v_top_line.setVisibility(View.GONE);
            holder.v_bottom_line.setVisibility(View.VISIBLE);
        }

        //显示图片
        Glide.with(mContext)
                .load(ImageUtil.getImageUrl_400(itemListBean.getMain_img_()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.home_goods_img_default)
                .into(holder.iv_goods);

        //显示名称
        holder.tv_name.setText(itemListBean.getGoods_name_());
        //显示单价
        holder.tv_price.setText("￥" + NumberUtil.double2String(Double.valueOf(itemListBean.getPrice_())));
        //显示规格
        holder.tv_format.setText("规格：" + itemListBean.getFormat_());
        //显示数量
        holder.tv_num.setText("X " + itemListBean.getCount_());

        return convertView;
    }

    /**
     * Caches the child views of one inflated row, so rebinding a recycled row does not search the
     * view tree again.
     */
    class ItemHolder {
        LinearLayout ll_item;
        ImageView iv_goods;
        TextView tv_name;
        TextView tv_price;
        TextView tv_num;
        TextView tv_format;
        View v_top_line;
        View v_bottom_line;
    }
}
