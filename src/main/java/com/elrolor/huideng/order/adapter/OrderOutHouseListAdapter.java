/*
 * RecyclerView adapter for the items of an out-of-house list. It reuses the item_order_goods
 * layout and fills in the image, name, price, spec and count. The datas list and context it reads
 * are inherited from BaseRecyclerViewAdapter.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderOutHouseList;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

public class OrderOutHouseListAdapter extends BaseRecyclerViewAdapter<OrderOutHouseList.ItemListBean, OrderOutHouseListAdapter.OrderOutHouseListViewHolder> {

    public OrderOutHouseListAdapter(Context context) {
        super(context);
    }

    @Override
    public OrderOutHouseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the layout's root parameters, so wrap-content
        // RecyclerView.LayoutParams are set by hand right after.
        View v = LayoutInflater.from(context).inflate(R.layout.item_order_goods, null, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OrderOutHouseListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrderOutHouseListViewHolder holder, int position) {
        // The base class binding runs first, and then this method overwrites the row's fields.
        super.onBindViewHolder(holder, position);
        // Loads the 400-size image URL built by ImageUtil, caches all variants on disk, and shows
        // the default goods image until the load finishes.
        Glide.with(context).load(ImageUtil.getImageUrl_400(datas.get(position).getMain_img_()))
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.home_goods_img_default).into(holder.iv_goods);
        holder.tv_name.setText(datas.get(position).getGoods_name_());
        // Prices use the same yuan-sign and double2String format as the order goods rows.
        holder.tv_price.setText("￥" + NumberUtil.double2String(datas.get(position).getPrice_()));
        holder.tv_format.setText("规格：" + datas.get(position).getFormat_());
        holder.tv_num.setText("X " + datas.get(position).getCount_());
    }

    @Override
    public int getItemCount() {
        // Any positive size is returned unchanged and anything else gives 0. datas must not be
        // null, because size() is called on it.
        return datas.size() <= 0 ? 0 : datas.size();
    }

    /**
     * Finds its views once in the constructor so that binding does no lookups.
     */
    class OrderOutHouseListViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        ImageView iv_goods;
        TextView tv_name;
        TextView tv_price;
        TextView tv_num;
        TextView tv_format;
        View v_top_line;
        View v_bottom_line;

        private OrderOutHouseListViewHolder(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            iv_goods = (ImageView) itemView.findViewById(R.id.iv_goods);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_format = (TextView) itemView.findViewById(R.id.tv_format);
            v_top_line = itemView.findViewById(R.id.v_top_line);
            v_bottom_line = itemView.findViewById(R.id.v_bottom_line);
        }
    }
}
