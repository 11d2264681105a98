/*
 * Shows order goods as fixed-height RecyclerView rows, each with a main image, a name and a
 * format. The base adapter owns the context and the datas list, and setDatas and addDatas only
 * pass through to it. Each holder hides the price and count views of the shared item layout and
 * sets its own layout params, so every row is full width and 105 dp tall. Images load through
 * Glide from the 400-size URL, with a default goods image on error.
 */
package com.elrolor.huideng.crowdfunding.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class GoodsListAdapter extends BaseRecyclerViewAdapter<GoodsItemBean, GoodsListAdapter.GoodsHolder> {

    /**
     * Set only by the two-argument constructor. The one-argument constructor leaves it null.
     */
    private RecyclerView recyclerView;

    public GoodsListAdapter(Context context) {
        super(context);
    }

    public GoodsListAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public void setDatas(List<GoodsItemBean> datas) {
        super.setDatas(datas);
    }

    @Override
    public void addDatas(List<GoodsItemBean> datas) {
        super.addDatas(datas);
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the XML root's layout params are not applied.
        // GoodsHolder sets the params itself instead.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_order_goods, null);
        GoodsHolder holder = new GoodsHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        GoodsItemBean bean = datas.get(position);
        // The main image URL goes through getImageUrl_400 and is decoded as a bitmap. If loading
        // fails, the default goods image is shown.
        Glide.with(context)
                .load(ImageUtil.getImageUrl_400(bean.getMain_img_()))
                .asBitmap()
                .error(R.mipmap.home_goods_img_default)
                .into(holder.imageViewMainImg);

        holder.textViewGoodsName.setText(bean.getGoods_name_());
        holder.textViewGoodsFormat.setText(bean.getFormat_());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    class GoodsHolder extends RecyclerView.ViewHolder{
        //主图
        ImageView imageViewMainImg;
        //名字
        TextView textViewGoodsName;
        //规格
        TextView textViewGoodsFormat;

        public GoodsHolder(View itemView) {
            super(itemView);
            imageViewMainImg = (ImageView)itemView.findViewById(R.id.iv_goods);
            textViewGoodsName = (TextView)itemView.findViewById(R.id.tv_name);
            TextView tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            TextView tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            textViewGoodsFormat = (TextView)itemView.findViewById(R.id.tv_format);
            // The price and count views of the shared layout are hidden, because this list shows
            // only image, name and format.
            tvNum.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
            // The row fills the parent's width and is 105 dp high, converted to pixels by
            // DensityUtil. On a 2.0 density screen that is 210 px.
            itemView.setLayoutParams(new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(105)));
        }
    }

}
