/*
 * Shows sale goods two to a ViewPager page, with a dot indicator and live countdown labels.
 * initData pairs the goods into pages through createView and builds one dot per page. createView
 * fills each half and adds every countdown label it makes to textViewSet. SpecialSaleHandler then
 * ticks every intervalTime ms, lowering each label by 100 ms and redrawing it. Page changes reach
 * setCurrentDot through onPageSelected, which moves the selected dot.
 */
package com.elrolor.huidenglibrary.goods.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.hdbaselibrary.common.viewpager.MViewPagerAdapter;
import com.elrolor.huidenglibrary.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xutils.common.util.DensityUtil;

/**
 * 特卖商品View
 */
public class SpecialGoodsView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private int height = 0;
    private Context mContext;
    /**
     * One view per page, each holding two goods; handed to the pager adapter.
     */
    private List<View> imgViews;
    private ViewPager mViewPager;
    private MViewPagerAdapter vpAdapter;
    private int currentIndex = 0;
    private RecyclerView mSuperRecyclerView;
    private DotViewAdapter mDotViewAdapter;
    /**
     * One DotBean per page, shared with DotViewAdapter so that flipping isSelect and notifying
     * redraws the dots.
     */
    private List<DotBean> dbs;
    /**
     * Every countdown label created by createView; the handler walks this set on each tick.
     */
    private Set<CountDownTextView> textViewSet;
    /**
     * Message code that marks countdown ticks in SpecialSaleHandler.
     */
    private static final int COUNT_DOWN = 0x12;
    private SpecialSaleHandler mHandler;
    /**
     * Delay in ms between ticks; each tick still subtracts a fixed 100 ms from every label.
     */
    private int intervalTime = 100;

    public SpecialGoodsView(Context context) {
        super(context);
        init(context);
    }

    public SpecialGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpecialGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflates with this view as the parent and attaches the result, so the finds below search
        // the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_goods_special_sale, this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mSuperRecyclerView = (RecyclerView) view.findViewById(R.id.super_recycle_view);
        RelativeLayout imageView = (RelativeLayout) view.findViewById(R.id.rl_banner_image_area);
        textViewSet = new HashSet<>();
        // Created here so the handler already exists before initData schedules the first tick.
        mHandler = new SpecialSaleHandler(this);
    }

    /**
     * 初始化图片数据和点数据
     */
    public void initData(List<GoodsBean> bannerList, OnGoodsClickListener onBannerClickListener) {
        if (bannerList != null && bannerList.size() > 0) {
            setVisibility(VISIBLE);
            int count = bannerList.size();
            dbs = new ArrayList<>();
            imgViews = new ArrayList<>();
            // Ceiling of count/2, since each page holds two goods; for 5 goods this gives 3 pages,
            // and the last page has only a left item.
            int dotCount = (count%2 == 0)?count/2:count/2+1;
            for (int i = 0; i < dotCount; i++) {
                GoodsBean s1 = bannerList.get(i * 2);
                // The second slot is null when an odd last item has no partner, which makes
                // createView hide the right half.
                GoodsBean s2 = i * 2 + 1 < count ? bannerList.get(i * 2 + 1) : null;
                View view = createView(s1, s2, onBannerClickListener);
                imgViews.add(view);
                if (i < count) {
                    DotBean db = new DotBean();
                    db.isSelect = i == 0;
                    dbs.add(db);
                }
            }
            currentIndex = 0;
            vpAdapter = new MViewPagerAdapter(imgViews, mContext);
            mViewPager.setAdapter(vpAdapter);
            mViewPager.addOnPageChangeListener(this);
            // The indicator is laid out only when there is more than one goods item: 10dp of width
            // and one grid column per goods item.
            if (count > 1) {
                ViewGroup.LayoutParams params = mSuperRecyclerView.getLayoutParams();
                params.width = DensityUtil.dip2px(10) * count;
                params.height = DensityUtil.dip2px(5);
                mSuperRecyclerView.setLayoutParams(params);
                YunGridLayoutManager manager = new YunGridLayoutManager(mContext, count);
                mSuperRecyclerView.setLayoutManager(manager);
                mDotViewAdapter = new DotViewAdapter(getContext());
                mDotViewAdapter.setDatas(dbs);
                mSuperRecyclerView.setAdapter(mDotViewAdapter);
                mDotViewAdapter.notifyDataSetChanged();
            } else
                mSuperRecyclerView.setVisibility(GONE);
            // Starts the repeating tick; calling initData again restarts the single tick loop.
            mHandler.removeMessages(COUNT_DOWN);
            // First tick after 100 ms; every later tick is rescheduled by the handler itself.
            mHandler.sendEmptyMessageDelayed(COUNT_DOWN, 100);
        }else {
            setVisibility(GONE);
        }
    }

    private View createView(final GoodsBean data1, final GoodsBean data2,final OnGoodsClickListener onBannerClickListener) {
        // Inflated without a parent, so the pager adapter can attach the view later.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_goods_special_sale_content, null);

        FrameLayout frameLayout_leftImage = (FrameLayout) view.findViewById(R.id.fl_image_area);
        ImageView iv_leftImage = (ImageView) view.findViewById(R.id.iv_mainimage_1);
        final CountDownTextView tv_countDown1 = (CountDownTextView) view.findViewById(R.id.tv_count_down_1);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price_1);
        final LinearLayout ll_goTo = (LinearLayout) view.findViewById(R.id.ll_area_1);
        TextView tv_left_count1 = (TextView) view.findViewById(R.id.tv_left_count_1);
        TextView tv_save_money1 = (TextView) view.findViewById(R.id.tv_save_money_1);
        TextView tv_go_buy1 = (TextView) view.findViewById(R.id.tv_go_buy_1);
        // Each image is a square half of the screen width less 30dp; for example, a 1080px screen
        // at density 3 gives (1080 − 90) / 2 = 495px.
        int imageSizeWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(30)) / 2;
        int imageSizeHeight = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(30)) / 2;

        LinearLayout.LayoutParams param;
        param = new LinearLayout.LayoutParams(imageSizeWidth, imageSizeHeight);
        frameLayout_leftImage.setLayoutParams(param);

        FrameLayout frameLayout_rightImage = (FrameLayout) view.findViewById(R.id.fl_image_area_2);
        final LinearLayout ll_goTo_right = (LinearLayout) view.findViewById(R.id.ll_area_2);
        final ImageView iv_rightImage = (ImageView) view.findViewById(R.id.iv_mainimage_2);
        final CountDownTextView tv_countDown2 = (CountDownTextView) view.findViewById(R.id.tv_count_down_2);
        TextView tv_right_price = (TextView) view.findViewById(R.id.tv_price_2);
        final TextView tv_left_count2 = (TextView) view.findViewById(R.id.tv_left_count_2);
        final TextView tv_save_money2 = (TextView) view.findViewById(R.id.tv_save_money_2);
        final TextView tv_go_buy2 = (TextView) view.findViewById(R.id.tv_go_buy_2);

        LinearLayout.LayoutParams param2;
        param2 = new LinearLayout.LayoutParams(imageSizeWidth, imageSizeHeight);
        frameLayout_rightImage.setLayoutParams(param2);


        if (data1 != null) {
            // The handler treats this value as milliseconds remaining and counts it down from
            // here.
            tv_countDown1.setTime(data1.getOnsale_expired_());
            textViewSet.add(tv_countDown1);

            // The price gets a " 起" suffix when the item has more than one product, otherwise it
            // is just the currency sign and the amount.
            String priceStr = data1.getProduct_count_() <= 1 ?
                    "￥" + NumberUtil.double2String(data1.getAct_price_()) : "￥" + NumberUtil.double2String(data1.getAct_price_()) + " 起";
            SpannableString ss = new SpannableString(priceStr);
            int size = DensityUtil.dip2px(13);
            // Span 0 to 1 covers only the leading currency sign.
            ss.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (data1.getProduct_count_()>1){
                int size1 = DensityUtil.dip2px(12);
                // The last character is the "起" of the suffix; it is drawn smaller and grey.
                ss.setSpan(new AbsoluteSizeSpan(size1), ss.length()-1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int color = Color.parseColor("#ff9b9b9b");
                ss.setSpan(new ForegroundColorSpan(color), ss.length()-1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_price.setText(ss);

            String moneyStr1 = "省" + NumberUtil.double2StringAdaptive(data1.getPrice() - data1.getAct_price_()) + "元";
            SpannableString ss1 = new SpannableString(moneyStr1);
            int size1 = DensityUtil.dip2px(13.5f);
            // Span from 1 to length − 1 enlarges only the amount between "省" and "元"; for "省12.5元"
            // (length 6) that is indices 1 to 5.
            ss1.setSpan(new AbsoluteSizeSpan(size1), 1, ss1.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_save_money1.setText(ss1);

            String countStr = "剩" + data1.getEnable_stock_() + "件";
            tv_left_count1.setText(countStr);

            Glide.with(getContext())
                    .load(ImageUtil.getImageUrl_400(data1.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default)
                    .into(iv_leftImage);
            // The listener is checked at click time, so a null listener makes the click do
            // nothing.
            ll_goTo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onBannerClickListener!=null)
                        onBannerClickListener.onClick(data1);
                }
            });
        }
        if (data2 != null) {
            // The right half's visibility is set explicitly in both branches.
            ll_goTo_right.setVisibility(VISIBLE);
            tv_countDown2.setTime(data2.getOnsale_expired_());
            textViewSet.add(tv_countDown2);
            String priceStr = data2.getProduct_count_() <= 1 ?
                    "￥" + NumberUtil.double2String(data2.getAct_price_()) : "￥" + NumberUtil.double2String(data2.getAct_price_()) + " 起";
            SpannableString ss = new SpannableString(priceStr);
            int size = DensityUtil.dip2px(13);
            ss.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (data2.getProduct_count_()>1){
                int size1 = DensityUtil.dip2px(12);
                ss.setSpan(new AbsoluteSizeSpan(size1), ss.length()-1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int color = Color.parseColor("#ff9b9b9b");
                ss.setSpan(new ForegroundColorSpan(color), ss.length()-1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv_right_price.setText(ss);

            String moneyStr1 = "省" + NumberUtil.double2StringAdaptive(data2.getPrice() - data2.getAct_price_()) + "元";
            SpannableString ss1 = new SpannableString(moneyStr1);
            int size1 = DensityUtil.dip2px(13.5f);
            ss1.setSpan(new AbsoluteSizeSpan(size1), 1, ss1.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_save_money2.setText(ss1);

            String countStr = "剩" + data2.getEnable_stock_() + "件";
            tv_left_count2.setText(countStr);
            Glide.with(getContext())
                    .load(ImageUtil.getImageUrl_400(data2.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default)
                    .into(iv_rightImage);
            ll_goTo_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onBannerClickListener!=null)
                        onBannerClickListener.onClick(data2);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty half's space, so the left item stays at
            // half width.
            ll_goTo_right.setVisibility(INVISIBLE);
        }
        return view;
    }


    /**
     * 创建ImageView
     */
    private ImageView getImageView(String imgUrl, int defaultPic) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY stretches the image to the view; Glide caches with every disk strategy and shows
        // defaultPic while loading.
        Glide.with(mContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultPic).into(iv);

        return iv;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // The page position also indexes dbs, because each page has exactly one dot.
        setCurrentDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * 设置选中的点
     */
    private void setCurrentDot(int selectItemsIndex) {
        // Needs at least two dots; with 2 goods there is one page, so nothing changes. When more
        // than one dot exists, count is at least 3, so initData has already created
        // mDotViewAdapter.
        if (dbs != null && dbs.size() > 1) {
            for (DotBean db : dbs) {
                db.isSelect = false;
            }
            dbs.get(selectItemsIndex).isSelect = true;
            mDotViewAdapter.notifyDataSetChanged();
        }
    }

    class DotBean {
        public boolean isSelect;
    }

    public class DotViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_dot;

        public DotViewHolder(View itemView) {
            super(itemView);
            iv_dot = (ImageView) itemView.findViewById(R.id.iv_dot);
        }
    }

    public class DotViewAdapter extends BaseRecyclerViewAdapter {
        public DotViewAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dot, parent, false);
            return new DotViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            DotViewHolder dotViewHolder = (DotViewHolder) holder;
            // datas is the list given to setDatas, which holds DotBean entries.
            DotBean dotBean = (DotBean) datas.get(position);
            if (dotBean.isSelect) {
                dotViewHolder.iv_dot.setImageResource(R.drawable.my_icon_slither_s);
            } else {
                dotViewHolder.iv_dot.setImageResource(R.drawable.my_icon_slither_n);
            }
        }

        @Override
        public int getItemCount() {
            if (datas != null)
                return datas.size();
            return 0;
        }
    }

    /**
     * Static and holding only a weak reference, so queued tick messages do not keep the view
     * reachable; once the view is collected, ticking stops.
     */
    private static class SpecialSaleHandler extends Handler {
        WeakReference<SpecialGoodsView> weakReference;

        public SpecialSaleHandler(SpecialGoodsView view) {
            weakReference = new WeakReference<SpecialGoodsView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNT_DOWN) {
                SpecialGoodsView view = weakReference.get();
                if (view != null) {
                    if (view.textViewSet != null && view.textViewSet.size() > 0) {
                        for (CountDownTextView textView : view.textViewSet) {
                            // Lowers every label by a fixed 100 ms, whatever intervalTime is.
                            textView.setTime(textView.getTime() - 100);
                            // Once the time reaches zero or below, the label shows "已结束"; later
                            // ticks push it further negative and keep showing it.
                            if (textView.getTime() <= 0) {
                                textView.setText("已结束");
                            } else
                                textView.setText(textView.getTimeStr());
                        }
                    }
                    // Reschedules itself, so ticking continues for as long as the view is
                    // reachable.
                    view.mHandler.sendEmptyMessageDelayed(COUNT_DOWN, view.intervalTime);
                }
            }
        }
    }

}
