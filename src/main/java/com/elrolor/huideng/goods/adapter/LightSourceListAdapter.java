/*
 * Shows light-source goods in a grid with name, code and stock, sales, a styled price and an
 * image. The cart button hands the GoodsBean to CartClickListener.onSelectFormat so a format can
 * be picked. The adapter keeps no selection state.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.interfaces.CartClickListener;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.NumberUtil;

public class LightSourceListAdapter extends BaseRecyclerViewAdapter<GoodsBean, LightSourceListAdapter.SourceListHolder> {

    private CartClickListener listener;

    public LightSourceListAdapter(Context context) {
        super(context);
    }

    public void setListener(CartClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SourceListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_light_source_list, null);
        return new SourceListHolder(view);
    }

    @Override
    public void onBindViewHolder(SourceListHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final GoodsBean goodsBean = datas.get(position);
        holder.textViewName.setText(goodsBean.getName());
        // For code "A1", stock 20 and unit name "pcs", this reads "货号: A1，20pcs可售".
        holder.textViewCodeStock.setText("货号: " + goodsBean.getCode_() + "，" + goodsBean.getStock_() + goodsBean.getUnit_name_() + "可售");
        holder.textViewSale.setText("销量 " + goodsBean.getSale_count_());

        // The price comes from getPrice(false). When the goods have more than one format, " 起" is
        // appended to mark it as a starting price; for example "12.5" with three formats becomes
        // "￥12.5 起".
        String str = "￥" + NumberUtil.double2String(goodsBean.getPrice(false));
        if (goodsBean.getFormatCount() > 1) str = str + " 起";

        SpannableString spannableString = new SpannableString(str);
        // Shrinks the currency sign at index 0 to 70%. When the suffix is present, its last
        // character is also shrunk and greyed: in the 7-character "￥12.5 起" the spans cover 0–1
        // and 6–7.
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Repeats the format check so the suffix spans are only applied when " 起" was actually
        // added.
        if(goodsBean.getFormatCount() > 1) {
            spannableString.setSpan(new RelativeSizeSpan(0.7f), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        holder.textViewPrice.setText(spannableString);

        Glide.with(context).load(goodsBean.getMain_img_()).asBitmap().error(R.mipmap.home_goods_img_default).into(holder.imageViewImg);

        holder.imageViewAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSelectFormat(goodsBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class SourceListHolder extends RecyclerView.ViewHolder {
        ImageView imageViewImg;
        ImageView imageViewAddCart;
        TextView textViewName;
        TextView textViewCodeStock;
        TextView textViewSale;
        TextView textViewPrice;

        public SourceListHolder(View itemView) {
            super(itemView);
            imageViewImg = itemView.findViewById(R.id.iv_goods_image);
            imageViewAddCart = itemView.findViewById(R.id.iv_buy_cart);
            textViewName = itemView.findViewById(R.id.tv_goods_name);
            textViewSale = itemView.findViewById(R.id.tv_goods_count);
            textViewCodeStock = itemView.findViewById(R.id.tv_format_code);
            textViewPrice = itemView.findViewById(R.id.tv_goods_price);

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. They are set here because the row was
            // inflated with no parent, so each cell fills its column width and wraps its height.
            itemView.setLayoutParams(new GridLayoutManager.LayoutParams(-1, -2));
        }
    }

}
