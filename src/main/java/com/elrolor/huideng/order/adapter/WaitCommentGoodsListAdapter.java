/*
 * Shows goods rows that are awaiting review, each with an image, name, price, spec, count and a
 * review button. getView reuses recycled row views through an ItemHolder stored in the view tag,
 * then binds the bean at that position. An evaluated item gets a greyed, disabled button.
 * Otherwise the button is enabled and opens GoodsCommentActivity with the bean passed as the
 * "bean" extra. A null list gives zero rows.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.order.GoodsCommentActivity;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.List;

public class WaitCommentGoodsListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held as the reference the caller passed in and may be null, which makes getCount report 0.
     */
    private final List<GoodsItemBean> datas;
    private LayoutInflater mInflater = null;

    public WaitCommentGoodsListAdapter(Context context, List<GoodsItemBean> goodsItemBeanList) {
        this.mContext = context;
        this.datas = goodsItemBeanList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids move whenever the list contents shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        // findViewById runs only when a fresh row is inflated, and a recycled row gets its cached
        // views back from the tag.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = mInflater.inflate(R.layout.item_wait_comment, null);
            holder.iv_img  = convertView.findViewById(R.id.iv_img);
            holder.tv_goods_name  = convertView.findViewById(R.id.tv_goods_name);
            holder.tv_price  = convertView.findViewById(R.id.tv_price);
            holder.tv_num  = convertView.findViewById(R.id.tv_num);
            holder.tv_format  = convertView.findViewById(R.id.tv_format);
            holder.btn_right = convertView.findViewById(R.id.btn_right);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Reached only for positions below getCount, so a null list never gets here.
        final GoodsItemBean goodsItemBean = datas.get(position);
        Glide.with(mContext).load(ImageUtil.getImageUrl_400(goodsItemBean.getMain_img_())).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.home_goods_img_default).into(holder.iv_img);
        holder.tv_goods_name.setText(goodsItemBean.getGoods_name_());
        // The price goes through Double.valueOf and is then formatted by NumberUtil.double2String
        // before display.
        holder.tv_price.setText(NumberUtil.double2String(Double.valueOf(goodsItemBean.getPrice_())));
        holder.tv_format.setText("规格："+goodsItemBean.getFormat_());
        holder.tv_num.setText("X " + goodsItemBean.getCount_());
        // Both branches set the background, text colour, label and enabled state, because a
        // recycled row still carries the previous item's button state and any property left unset
        // would show stale styling.
        if(goodsItemBean.is_evaluate_()){
            holder.btn_right.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edit_bg));
            holder.btn_right.setTextColor(ContextCompat.getColor(mContext,R.color.color_99));
            holder.btn_right.setText("已评价");
            holder.btn_right.setEnabled(false);
        }else{
            holder.btn_right.setBackground(ContextCompat.getDrawable(mContext,R.drawable.red_border_bg));
            holder.btn_right.setTextColor(ContextCompat.getColor(mContext,R.color.color_primary_yellow));
            holder.btn_right.setText("评价");
            holder.btn_right.setEnabled(true);
        }

        // The listener is replaced on every bind, so a reused row's button always opens the review
        // screen for the item now bound to it.
        holder.btn_right.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bean", goodsItemBean);
                intent.setClass(mContext, GoodsCommentActivity.class);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the six views of one row so each bind skips the lookups.
     */
    class ItemHolder {
        ImageView iv_img;
        TextView tv_goods_name;
        TextView tv_price;


        TextView tv_num;
        TextView tv_format;

        ThrottleButton btn_right;



    }


}
