/*
 * Lists special-sale goods in a two-column grid under an optional full-width header image, and
 * runs a live countdown on each cell. Binding finds the GoodsBean for an adapter position by
 * skipping the header slot. It fills in price, stock and savings text, then registers the cell's
 * CountDownTextView in a shared set. A Handler started in the constructor wakes every intervalTime
 * milliseconds, takes 100 from each registered view's time, redraws it and reschedules itself.
 * SpecialSaleItemDecoration reads getSpanSize and isEven to choose the spacing for each position.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.view.CountDownTextView;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.xutils.common.util.DensityUtil;

/**
 * Grid adapter for special-sale goods with an optional header at adapter position 0. Data row i is
 * shown at position i + 1 when a header is set, and at position i otherwise.
 */
public class SpecialSaleAdapter extends BaseRecyclerViewAdapter<GoodsBean, SpecialSaleAdapter.SpecialSaleViewHolder> {
    /**
     * View-type codes returned by getItemViewType; TYPE_HEADER is used only for position 0, and
     * only while a header view is set.
     */
    public static final int TYPE_HEADER = -1;//表头
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;
    private String phone_img_;
    /**
     * Message code the countdown Handler sends to itself; handleMessage ignores any other code.
     */
    private static final int COUNT_DOWN = 18;//倒数
    /**
     * Delay between countdown ticks. Each tick subtracts a fixed 100 from every view, so changing
     * this value alone makes the shown time run faster or slower than real time.
     */
    private int intervalTime = 100;//毫秒
    /**
     * Every countdown view bound so far. Because this is a set, a recycled holder's view appears
     * only once and shows the time of whichever item was bound to it last.
     */
    private Set<CountDownTextView> textViewSet = new HashSet<>();

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Setting the header makes it position 0 and moves every data row down by one;
     * notifyItemInserted(0) reports that shift to the RecyclerView.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * True for odd positions. With a header set, position 1 (the first data row) gives true and
     * position 2 gives false, which SpecialSaleItemDecoration turns into left- and right-column
     * margins.
     */
    public boolean isEven(int position) {
        return position % 2 != 0;
    }

    /**
     * Static and holding the adapter only through a weak reference, so pending tick messages do
     * not keep the adapter reachable. Once the adapter is collected, the next tick finds null and
     * stops rescheduling.
     */
    private static class SpecialSaleHandler extends Handler {
        WeakReference<SpecialSaleAdapter> weakReference;

        SpecialSaleHandler(SpecialSaleAdapter specialSaleAdapter) {
            this.weakReference = new WeakReference<>(specialSaleAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNT_DOWN) {
                SpecialSaleAdapter specialSaleAdapter = weakReference.get();
                if (specialSaleAdapter != null) {
                    if (specialSaleAdapter.textViewSet != null && specialSaleAdapter.textViewSet.size() > 0) {
                        for (CountDownTextView countDownTextView : specialSaleAdapter.textViewSet) {
                            // Each tick removes 100 from the stored time; at zero or below the
                            // view shows a fixed ended message instead of the formatted remainder.
                            countDownTextView.setTime(countDownTextView.getTime() - 100);
                            if (countDownTextView.getTime() <= 0) {
                                countDownTextView.setText("活动已结束");
                            } else {
                                countDownTextView.setText(countDownTextView.getTimeStr());
                            }
                        }
                    }
                    // Rescheduling happens on every tick, even while the set is empty, so views
                    // bound later start counting without restarting the loop.
                    sendEmptyMessageDelayed(COUNT_DOWN, specialSaleAdapter.intervalTime);
                }
            }
        }
    }

    public SpecialSaleAdapter(Context context) {
        super(context);
        // The no-argument Handler constructor binds to the current thread's Looper, so the adapter
        // must be created on a thread that has one, normally the main thread. The first tick
        // arrives intervalTime ms later.
        new SpecialSaleHandler(this).sendEmptyMessageDelayed(COUNT_DOWN, intervalTime);

    }

    class SpecialSaleViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_mainimage_1;//商品主图
        CountDownTextView tv_count_down_1;//倒计时
        TextView tv_price_1;//价格
        TextView tv_left_count_1;//剩余数量
        TextView tv_save_money_1;//已省金额
        TextView tv_go_buy_1;//去抢购
        TextView tv_get_code;//领取优惠码
        ImageView iv_img;
        FrameLayout layoutImageArea1;

        SpecialSaleViewHolder(View view) {
            super(view);
            iv_mainimage_1 = view.findViewById(R.id.iv_mainimage_1);
            tv_count_down_1 = view.findViewById(R.id.tv_count_down_1);
            tv_price_1 = view.findViewById(R.id.tv_price_1);
            tv_left_count_1 = view.findViewById(R.id.tv_left_count_1);
            tv_save_money_1 = view.findViewById(R.id.tv_save_money_1);
            tv_go_buy_1 = view.findViewById(R.id.tv_go_buy_1);
            iv_img = view.findViewById(R.id.iv_img);
            layoutImageArea1 = view.findViewById(R.id.fl_image_area);
            tv_get_code = view.findViewById(R.id.tv_get_code);

        }
    }

    @Override
    public SpecialSaleAdapter.SpecialSaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if ((mHeaderView != null) && (viewType == TYPE_HEADER)) {
            // The header holder wraps the supplied header view. Its findViewById lookups for ids
            // the header lacks leave those fields null, so binding a header touches only iv_img.
            final SpecialSaleViewHolder holder = new SpecialSaleViewHolder(mHeaderView);
            return holder;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_special_sale, null, false);
        final SpecialSaleViewHolder holder = new SpecialSaleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SpecialSaleAdapter.SpecialSaleViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            // The header image is loaded from the URL set through setPhone_img_, with a banner
            // resource shown if loading fails.
            Glide.with(context).load(getPhone_img_())
                    .asBitmap().error(R.mipmap.common_img_banner_2)
                    .into(holder.iv_img);
        } else {
            //宽度为屏幕的一半
            holder.layoutImageArea1.setLayoutParams(new LinearLayout.LayoutParams((DensityUtil.getScreenWidth() - DensityUtil.dip2px(15 * 2)) / 2,
                    (DensityUtil.getScreenWidth() - DensityUtil.dip2px(15 * 2)) / 2));
            // Removes the header slot at 0 only when a header is set.
            final GoodsBean bean = datas.get(mHeaderView == null ? position : position - 1);
            //设置商品主图
            Glide.with(context).load(ImageUtil.getImageUrl_400(bean.getMain_img_()))
                    .asBitmap().error(R.mipmap.home_goods_img_default)
                    .into(holder.iv_mainimage_1);
            //设置倒计时
            holder.tv_count_down_1.setTime(bean.getOnsale_expired_());
            // Registering the view hands it to the countdown Handler; the setTime call above
            // replaces any time left over from the item this view showed before.
            textViewSet.add(holder.tv_count_down_1);
            //设置价格
            String priceStr = bean.getProduct_count_() <= 1 ?
                    ("￥" + NumberUtil.double2String(bean.getAct_price_())) :
                    ("￥" + NumberUtil.double2String(Double.valueOf(bean.getAct_price_())) + " 起");
            // The string always begins with the currency sign, so the range 0..1 sizes just that
            // sign to 13dp.
            SpannableString priceSp = new SpannableString(priceStr);
            int size = DensityUtil.dip2px(13);
            priceSp.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Prices for multi-product items end with a one-character suffix after a space, so the
            // last character gets a smaller 12dp size and a grey colour; single-product prices
            // have no suffix.
            if (bean.getProduct_count_() > 1) {
                size = DensityUtil.dip2px(12);
                priceSp.setSpan(new AbsoluteSizeSpan(size), priceSp.length() - 1, priceSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int color = Color.parseColor("#ff9b9b9b");
                priceSp.setSpan(new ForegroundColorSpan(color), priceSp.length() - 1, priceSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tv_price_1.setText(priceSp);
            //设置库存
            holder.tv_left_count_1.setText("剩" + bean.getEnable_stock_() + "件");
            //设置省多少钱
            String save_money = "省" + NumberUtil.double2StringAdaptive(bean.getPrice() - bean.getAct_price_()) + "元";
            // The savings amount is the list price minus the activity price, wrapped by a
            // one-character prefix and a one-character suffix, so the range 1..length-1 enlarges
            // only the amount to 13.5dp.
            SpannableString spannableString = new SpannableString(save_money);
            size = DensityUtil.dip2px(13.5f);
            spannableString.setSpan(new AbsoluteSizeSpan(size), 1, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_save_money_1.setText(spannableString);
            //添加点击监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after binding still
                    // receives clicks; the bean passed is the one captured at bind time.
                    if (listener != null) {
                        listener.onClickListener(bean);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // With data present, this counts one extra slot for the header only when mHeaderView is
        // set. With null data the list is empty, header included.
        return datas == null ? 0 : datas.size() + (mHeaderView == null ? 0 : 1);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup; it makes the header span the grid's full span
        // count while each goods cell takes one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a goods cell.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Fixed value read by the decoration: 2 marks the header and 1 a goods cell, regardless of the
     * grid's actual span count.
     */
    public int getSpanSize(int position) {
        return getItemViewType(position) == TYPE_HEADER ? 2 : 1;
    }

    public String getPhone_img_() {
        return phone_img_;
    }

    public void setPhone_img_(String phone_img_) {
        this.phone_img_ = phone_img_;
    }

    /**
     * Receives the tapped GoodsBean; while it is null, taps do nothing.
     */
    private OnSpecialSaleListener listener;

    public OnSpecialSaleListener getListener() {
        return listener;
    }

    public void setListener(OnSpecialSaleListener listener) {
        this.listener = listener;
    }

    public interface OnSpecialSaleListener {
        void onClickListener(GoodsBean bean);
    }
}
