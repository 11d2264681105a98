/*
 * Fills a ListView with gift goods from MineScoreBean, each row showing an image, the name, the
 * score needed and a market reference price. Inflated rows keep their view lookups in a holder
 * stored as the view tag, so recycled rows skip findViewById.
 */
package com.elrolor.huideng.mine.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.userinfo.bean.MineScoreBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.List;

public class MineScoreListAdpater extends BaseAdapter {
    private Context mContext;
    private List<MineScoreBean.GoodsListBean> goodsListBeanList;

    public MineScoreListAdpater(Context context, List<MineScoreBean.GoodsListBean> list) {
        this.mContext = context;
        this.goodsListBeanList = list;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return goodsListBeanList == null ? 0 : goodsListBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return goodsListBeanList == null ? null : goodsListBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MineGiftListViewHolder holder;
        // A fresh row is inflated without a parent and gets a new holder in its tag; a recycled
        // row reuses the holder from its tag.
        if (view == null) {
            holder = new MineGiftListViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_gifts_goods, null);
            holder.iv_img = view.findViewById(R.id.iv_img);
            holder.tv_gifts = view.findViewById(R.id.tv_gifts);
            holder.tv_goods_name = view.findViewById(R.id.tv_goods_name);
            holder.tv_price = view.findViewById(R.id.tv_price);
            view.setTag(holder);
        } else {

            holder = (MineGiftListViewHolder) view.getTag();
        }
        MineScoreBean.GoodsListBean goodsListBean = goodsListBeanList.get(i);
        Glide.with(mContext).load(ImageUtil.getImageUrl_400(goodsListBean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(holder.iv_img);
        // The price goes through Double.valueOf and NumberUtil.double2String, with the
        // reference-price label put in front.
        holder.tv_price.setText("市场参考价 " + NumberUtil.double2String(Double.valueOf(goodsListBean.getPrice_())));
        holder.tv_goods_name.setText(goodsListBean.getName_());
        // String.valueOf makes the score text, since a plain int given to setText would be read as
        // a string resource id.
        holder.tv_gifts.setText(String.valueOf(goodsListBean.getNeed_score_()));
        return view;
    }

    private class MineGiftListViewHolder {
        ImageView iv_img;
        TextView tv_gifts;
        TextView tv_goods_name;
        TextView tv_price;
    }
}
