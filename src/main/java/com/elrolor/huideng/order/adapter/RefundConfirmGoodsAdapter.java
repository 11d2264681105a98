/*
 * Shows the goods picked for a refund, read-only, for confirmation. Each row gives image, name,
 * spec, unit price and the refund quantity from selectedCount, not the ordered count. setDatas
 * swaps in the list by reference and refreshes. A null list shows no rows. Each getView call
 * inflates a new row.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.List;

public class RefundConfirmGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsItemBean> datas;

    public RefundConfirmGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<GoodsItemBean> mDatas) {
        this.datas = mDatas;
        notifyDataSetChanged();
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
        GoodsItemBean bean = datas.get(position);
        // convertView is not reused; each row is built fresh from its bean.
        convertView = View.inflate(context, R.layout.item_refund_confirm_goods,null);
        ImageView iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods_image);
        TextView goodName = (TextView) convertView.findViewById(R.id.tv_goods_name);
        TextView goodFormat = (TextView) convertView.findViewById(R.id.tv_goods_format);
        TextView goodPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
        TextView goodCount = (TextView) convertView.findViewById(R.id.tv_goods_count);

        goodName.setText(bean.getGoods_name_());
        goodFormat.setText("规格: "+bean.getFormat_());
        goodPrice.setText("￥"+ NumberUtil.double2String(Double.valueOf(bean.getPrice_())));
        // Shows the quantity chosen for refund, for example "x2" when selectedCount is 2.
        goodCount.setText("x"+bean.getSelectedCount());
        // Loaded as a bitmap. The default goods image appears only if loading fails; no
        // placeholder is set while it loads.
        Glide.with(context)
                .load(ImageUtil.getImageUrl_400(bean.getMain_img_()))
                .asBitmap()
                .error(R.mipmap.home_goods_img_default)
                .into(iv_goods);
        return convertView;
    }
}
