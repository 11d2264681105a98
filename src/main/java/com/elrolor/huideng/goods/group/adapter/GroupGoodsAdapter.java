/*
 * Feeds a RecyclerView with one banner header followed by a row for each group-buy goods item.
 * Adapter position 0 is the header showing mainImage, and position p of 1 or more shows datas[p -
 * 1]. The go-buy click reports that data index p - 1 to the listener, which is also the index
 * getData takes. No rows appear at all, header included, until a list has been set, because a null
 * list yields a count of 0.
 */
package com.elrolor.huideng.goods.group.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class GroupGoodsAdapter extends RecyclerView.Adapter{

    private final static int TYPE_HEADER = 1;
    private final static int TYPE_GOODS = 2;
    /**
     * Banner URL for the header; set it before setData or addData, since setMainImage alone does
     * not refresh the list.
     */
    private String mainImage;
    /**
     * Goods list without the header; addData appends into this same list, so the caller's list
     * given to setData is modified.
     */
    private List<GoodsBean> datas;
    private Context context;
    private OnItemClickListener listener;

    public GroupGoodsAdapter(Context context)
    {
        this.context = context;
    }
    public void setMainImage(String mainImage)
    {
        this.mainImage = mainImage;
    }
    public void setData(List<GoodsBean> data)
    {
        // Keeps the caller's list reference; passing null hides every row, including the header.
        this.datas = data;
        notifyDataSetChanged();
    }

    public void addData(List<GoodsBean> data)
    {
        // Null or empty input changes nothing but still triggers a full refresh.
        if (data!=null && data.size()>0)
        {
            if (datas == null)
                datas = new ArrayList<>();
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Takes a data index, not an adapter position, and returns null when the index is past the
     * end.
     */
    public GoodsBean getData(int position)
    {
        if (datas!=null && datas.size()>position)
            return datas.get(position);
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER)
        {
            View view = View.inflate(context, R.layout.item_subject_header, null);
            return new SubjectHeaderHolder(view);
        }else {
            View view = View.inflate(context, R.layout.item_group_goods, null);
            return new GoodsHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_GOODS)
        {
            // Shifts by one to skip the header row.
            GoodsBean goodsBean = datas.get(position-1);
            Glide.with(context)
                    .load(ImageUtil.getImageUrl_400(goodsBean.getMain_img_()))
                    .asBitmap()
                    .error(R.mipmap.home_goods_img_default)
                    .into(((GoodsHolder)holder).imageView);
            ((GoodsHolder)holder).textViewName.setText(goodsBean.getName());

            ((GoodsHolder)holder).textViewGoBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports position minus one, the data index, so it matches getData.
                    if (listener!=null)
                        listener.onItemClick(((GoodsHolder)holder).textViewGoBuy, position-1);
                }
            });

            ((GoodsHolder)holder).tv_get_code.setText("货号" + goodsBean.getCode_());
            ((GoodsHolder)holder).textViewCount.setText("已拼"+goodsBean.getGoods_count_()+"件");

            // 拼成价格
            String group_price_str = goodsBean.getProduct_count_() <= 1
                    ? "￥" + NumberUtil.double2String(goodsBean.getAct_price_())
                    : "￥" + NumberUtil.double2String(Double.valueOf(goodsBean.getAct_price_())) + " 起";
            // The price text is ￥ plus the formatted act price, with " 起" appended when the goods
            // has more than one product. For example, a formatted price of 59 with three products
            // gives ￥59 起, which has length 5.
            SpannableString ss = new SpannableString(group_price_str);
            int size = DensityUtil.dip2px(13);
            // Draws the ￥ sign, index 0 to 1, at 13 dp.
            ss.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For multi-product goods, the last character 起 (index length - 1, so 4 in the
            // example) is drawn at 12 dp in grey.
            if (goodsBean.getProduct_count_() > 1) {
                int size1 = DensityUtil.dip2px(12);
                ss.setSpan(new AbsoluteSizeSpan(size1), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_9b9b9b));
                ss.setSpan(colorSpan, ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ((GoodsHolder)holder).textViewPrice.setText(ss);

        }else {
            // Header row: loads mainImage and falls back to the default banner on error.
            Glide.with(context)
                    .load(mainImage)
                    .asBitmap()
                    .error(R.mipmap.common_img_banner_1)
                    .into(((SubjectHeaderHolder)holder).imageView);

        }
    }


    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty list still gives 1 and shows just the banner.
        return datas == null?0:(datas.size()+1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        else
            return TYPE_GOODS;
    }

    class GoodsHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        TextView textViewName;
        TextView textViewPrice;
        TextView textViewCount;
        TextView textViewGoBuy;
        TextView tv_get_code;

        public GoodsHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_main_img);
            textViewCount = (TextView) itemView.findViewById(R.id.tv_count);
            textViewName = (TextView) itemView.findViewById(R.id.tv_name);
            textViewPrice = (TextView) itemView.findViewById(R.id.tv_price);
            textViewGoBuy = (TextView) itemView.findViewById(R.id.tv_go_buy);
            tv_get_code = (TextView) itemView.findViewById(R.id.tv_get_code);
        }
    }

    class SubjectHeaderHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        public SubjectHeaderHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_subject_image);
            // Sizes the banner to the full screen width at 48% of that width in height; for
            // example, 1080 px wide gives (int) 518.4 = 518 px tall.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), (int)(DensityUtil.getScreenWidth()*0.48f)));
        }
    }
}
