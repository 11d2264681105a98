/*
 * Shows flash-sale goods in a horizontal pager, two goods per page, with a row of indicator dots
 * below it and a "more" label that opens the flash-sale web screen. The constructors inflate the
 * layout and wire up the label. initData then builds one page view per pair of goods through
 * createView or createViewNext, hands the pages to a ViewPager adapter, and registers this view as
 * the page-change listener. The dot list dbs is shared by initData, the dot adapter and
 * setCurrentDot, which onPageSelected calls to move the selected flag to the new page.
 */
package com.elrolor.huideng.goods.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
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
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.h5.SeckillWebActivity;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.view.OnGoodsClickListener;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/***
 * 秒杀商品列表
 */
public class SeckillGoodsView extends RelativeLayout implements ViewPager.OnPageChangeListener{

    /**
     * Set once in init and used to start the web screen, build the pager adapter and load images.
     */
    private Context mContext;
    private RelativeLayout rl_banner_image_area;

    private ViewPager mViewPager;

    private int height = 0;
    /**
     * Index of the page last selected in the pager; initData resets it to 0.
     */
    private int currentIndex = 0;
    private int intervalTime = 100;
    private static final int COUNT_DOWN = 0x12;

    /**
     * One selection flag per page. The same list is handed to mDotViewAdapter, so changing a flag
     * here and notifying the adapter redraws the dots.
     */
    private List<DotBean> dbs;
    private DotViewAdapter mDotViewAdapter;
    private RecyclerView mSuperRecyclerView;

    public SeckillGoodsView(Context context) {
        super(context);
        init(context);
    }

    public SeckillGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeckillGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this view as its parent, so the children attach directly to it. The
     * "more" label is forced visible and opens SeckillWebActivity through the stored context.
     */
    private void init(final Context mContext) {
        this.mContext = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_goods_special_sale,this);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mSuperRecyclerView = (RecyclerView) view.findViewById(R.id.super_recycle_view);
        rl_banner_image_area = (RelativeLayout) view.findViewById(R.id.rl_banner_image_area);

        TextView more=(TextView)view.findViewById(R.id.tv_more);
        more.setVisibility(VISIBLE);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SeckillWebActivity.class));
            }
        });
    }

    /**
     * Rebuilds the pager from datas; a null or empty list hides the whole view instead. goin picks
     * the layout with stock and sold-percentage (createView) or the plainer one (createViewNext),
     * and the click listener is passed through to every goods cell.
     */
    public void initData(List<GoodsBean> datas, final OnGoodsClickListener onBannerClickListener,boolean goin){
        if(datas != null && datas.size() >0){
            SeckillGoodsView.this.setVisibility(VISIBLE);
            int vpAllWidth = 0;
            int datasSize = datas.size();
            // The dot strip is 10dp wide per goods item, so 5 items give 50dp, converted to
            // pixels.
            vpAllWidth = datasSize * DensityUtil.dip2px(10);
            //创建指示点
            dbs = new ArrayList<>();
            // Number of pages needed to show the items two at a time, rounded up: 5 items give 5/2
            // = 2, plus 1 for the odd remainder, so 3 pages.
            int vpCount = datasSize/2;
            if(datasSize%2!=0){
                vpCount = datasSize/2+1;
            }
            List<View> views = new ArrayList<View>();
            for (int i = 0; i < vpCount; i++) {
                // Page i holds items 2i and 2i+1. On the last page of an odd-length list the
                // second item is null, which the create methods render as an invisible right cell;
                // with 5 items, page 2 gets item 4 and null.
                GoodsBean data1 = datas.get(i*2);
                GoodsBean data2 = null;
                if((i*2+1)<datasSize){
                    data2 = datas.get(i*2+1);
                }
                if(goin){
                    views.add(createView(data1,data2,onBannerClickListener));
                }else {
                    views.add(createViewNext(data1,data2,onBannerClickListener));
                }
                if(i < datasSize) {
                    DotBean db = new DotBean();
                    // Only the first dot starts selected, which matches the pager showing page 0
                    // once its adapter is set.
                    db.isSelect = (i == 0);
                    dbs.add(db);
                }
            }
            currentIndex = 0;
            MViewPagerAdapter mViewPagerAdapter = new MViewPagerAdapter(views, mContext);
            mViewPager.setAdapter(mViewPagerAdapter);
            // This registration routes page changes to onPageSelected, which keeps the dots in
            // step with the pager.
            mViewPager.addOnPageChangeListener(this);
            // Dots are set up only when there is more than one goods item; otherwise the strip is
            // removed from the layout.
            if(datasSize>1) {
                //设置指示点
                ViewGroup.LayoutParams lp = mSuperRecyclerView.getLayoutParams();
                lp.width = vpAllWidth;
                lp.height = DensityUtil.dip2px(5);
                mSuperRecyclerView.setLayoutParams(lp);
                // The grid has one column per goods item, so the dots lay out in a single row.
                YunGridLayoutManager mGridLayoutManager=new YunGridLayoutManager(mContext,datasSize);
                mSuperRecyclerView.setLayoutManager(mGridLayoutManager);
                mDotViewAdapter = new DotViewAdapter(getContext());
                mDotViewAdapter.setDatas(dbs);
                mSuperRecyclerView.setAdapter(mDotViewAdapter);
                mDotViewAdapter.notifyDataSetChanged();
            }else{
                mSuperRecyclerView.setVisibility(GONE);
            }
        }else{
            SeckillGoodsView.this.setVisibility(GONE);
        }
    }

    /***
     * 每个闪购商品样式
     */
    private View createView(final GoodsBean data, final GoodsBean data2, final OnGoodsClickListener onBannerClickListener) {
        // Inflated with no parent; initData passes the returned page to the pager adapter.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_seckill_goods,null);

        //数据1
        FrameLayout fl_image_area = (FrameLayout) view.findViewById(R.id.fl_image_area);
        ImageView iv_mainimage1 = (ImageView) view.findViewById(R.id.iv_mainimage_1);
        TextView tv_price_1 = (TextView) view.findViewById(R.id.tv_price_1);
        LinearLayout ll_area_1 = (LinearLayout) view.findViewById(R.id.ll_area_1);
        TextView tv_left_count_1 = (TextView) view.findViewById(R.id.tv_left_count_1);
        TextView tv_price_1_old = (TextView) view.findViewById(R.id.tv_price_1_old);
        TextView tv_sale_empty1=(TextView)view.findViewById(R.id.tv_sale_empty1);
        ContentLoadingProgressBar progressBar=(ContentLoadingProgressBar)view.findViewById(R.id.cpb_1);
        // Each image area is a square whose side is half of (screen width minus 30dp). For
        // example, a 1080px screen at 3x density gives (1080 - 90) / 2 = 495px per side.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((DensityUtil.getScreenWidth()-DensityUtil.dip2px(30))/2,
                (DensityUtil.getScreenWidth()-DensityUtil.dip2px(30))/2);
        fl_image_area.setLayoutParams(lp1);


        //数据2
        FrameLayout fl_image_area_2 = (FrameLayout) view.findViewById(R.id.fl_image_area_2);
        LinearLayout ll_area_2 = (LinearLayout) view.findViewById(R.id.ll_area_2);
        ImageView iv_mainimage_2 = (ImageView) view.findViewById(R.id.iv_mainimage_2);
        TextView tv_price_2 = (TextView) view.findViewById(R.id.tv_price_2);
        TextView tv_left_count_2 = (TextView) view.findViewById(R.id.tv_left_count_2);
        TextView tv_price_2_old = (TextView) view.findViewById(R.id.tv_price_2_old);
        TextView tv_sale_empty2=(TextView)view.findViewById(R.id.tv_sale_empty2);
        ContentLoadingProgressBar progressBar2=(ContentLoadingProgressBar)view.findViewById(R.id.cpb_2);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((DensityUtil.getScreenWidth()-DensityUtil.dip2px(30))/2,
                (DensityUtil.getScreenWidth()-DensityUtil.dip2px(30))/2);
        fl_image_area_2.setLayoutParams(lp2);


        // If the first item is null, the left cell stays as inflated, with no image, prices or
        // click handler.
        if(data !=null){
            SpannableString priceText = new SpannableString("￥"+ NumberUtil.double2String(data.getAct_price_()));
            // Only the first character, the currency sign, gets the 13dp size converted to pixels;
            // the digits keep the layout's text size.
            priceText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(13)),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString oldType = new SpannableString("￥" + NumberUtil.double2String(data.getPrice()));

            // Loads the item's 400-size image URL as a bitmap and falls back to the default goods
            // picture if loading fails.
            Glide.with(getContext()).load(ImageUtil.getImageUrl_400(data.getMain_img_())).asBitmap()
                    .error(R.mipmap.home_goods_img_default).into(iv_mainimage1);
            tv_price_1.setText(priceText);
            tv_price_1_old.setText(oldType);
            // setFlags replaces the paint's flags, leaving strike-through plus anti-aliasing on
            // the original price.
            tv_price_1_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            // Zero or negative available stock shows the sold-out label for this cell.
            if(data.getEnable_stock_()<=0) {
                tv_sale_empty1.setVisibility(View.VISIBLE);
            }else {
                tv_sale_empty1.setVisibility(View.GONE);
            }
            // The sold share is cast to int, which truncates it: 66.7 shows as 已售66% and sets the
            // progress bar to 66.
            tv_left_count_1.setText("已售"+(int)data.getSeckill_scale_()+"%");
            progressBar.setProgress((int)data.getSeckill_scale_());
            // The handler captures this item, so a tap reports exactly the goods shown in this
            // cell; a null listener makes taps do nothing.
            ll_area_1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null){
                        onBannerClickListener.onClick(data);
                    }
                }
            });
        }

        if(data2 != null){
            ll_area_2.setVisibility(VISIBLE);
            SpannableString priceText = new SpannableString("￥"+ NumberUtil.double2String(data2.getAct_price_()));
            priceText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(13)),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString oldType = new SpannableString("￥" + NumberUtil.double2String(data2.getPrice()));
            Glide.with(getContext()).load(ImageUtil.getImageUrl_400(data2.getMain_img_())).asBitmap()
                        .error(R.mipmap.home_goods_img_default).into(iv_mainimage_2);
            tv_price_2.setText(priceText);
            tv_price_2_old.setText(oldType);
            tv_price_2_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            if(data2.getEnable_stock_()<=0) {
                tv_sale_empty2.setVisibility(View.VISIBLE);
            }else {
                tv_sale_empty2.setVisibility(View.GONE);
            }
            tv_left_count_2.setText("已售"+(int)data2.getSeckill_scale_()+"%");
            progressBar2.setProgress((int)data2.getSeckill_scale_());
            ll_area_2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null){
                        onBannerClickListener.onClick(data2);
                    }
                }
            });
        }else{
            // INVISIBLE keeps the empty right cell occupying its space in the layout instead of
            // collapsing it.
            ll_area_2.setVisibility(INVISIBLE);
        }

        return view;
    }

    /***
     * 每个闪购商品样式
     */
    public View createViewNext(final GoodsBean data, final GoodsBean data2, final OnGoodsClickListener onBannerClickListener) {
        // Uses the same pairing, square sizing and null handling as createView, but with the
        // plainer layout: image, sale price, struck-through original price and click handling
        // only, with no sold-out label or sold progress. In this layout the right image area is
        // looked up under fl_image_area1.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_seckill_goods_next,null);

        //数据1
        FrameLayout fl_image_area = (FrameLayout) view.findViewById(R.id.fl_image_area);
        ImageView iv_mainimage1 = (ImageView) view.findViewById(R.id.iv_mainimage_1);
        TextView tv_price_1 = (TextView) view.findViewById(R.id.tv_price_1);
        LinearLayout ll_area_1 = (LinearLayout) view.findViewById(R.id.ll_area_1);
        TextView tv_price_1_old = (TextView) view.findViewById(R.id.tv_price_1_old);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((DensityUtil.getScreenWidth()-DensityUtil.dip2px(30))/2,
                (DensityUtil.getScreenWidth()-DensityUtil.dip2px(30))/2);
        fl_image_area.setLayoutParams(lp1);


        //数据2
        FrameLayout fl_image_area_2 = (FrameLayout) view.findViewById(R.id.fl_image_area1);
        LinearLayout ll_area_2 = (LinearLayout) view.findViewById(R.id.ll_area_2);
        ImageView iv_mainimage_2 = (ImageView) view.findViewById(R.id.iv_mainimage_2);
        TextView tv_price_2 = (TextView) view.findViewById(R.id.tv_price_2);
        TextView tv_price_2_old = (TextView) view.findViewById(R.id.tv_price_2_old);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((DensityUtil.getScreenWidth()-DensityUtil.dip2px(30))/2,
                (DensityUtil.getScreenWidth()-DensityUtil.dip2px(30))/2);
        fl_image_area_2.setLayoutParams(lp2);


        if(data !=null){
            SpannableString priceText = new SpannableString("￥"+ NumberUtil.double2String(data.getAct_price_()));
            priceText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(13)),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString oldType = new SpannableString("￥" + NumberUtil.double2String(data.getPrice()));
            Glide.with(getContext()).load(ImageUtil.getImageUrl_400(data.getMain_img_())).asBitmap()
                    .error(R.mipmap.home_goods_img_default).into(iv_mainimage1);
            tv_price_1.setText(priceText);
            tv_price_1_old.setText(oldType);
            tv_price_1_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            ll_area_1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null){
                        onBannerClickListener.onClick(data);
                    }
                }
            });
        }

        if(data2 != null){
            ll_area_2.setVisibility(VISIBLE);
            SpannableString priceText = new SpannableString("￥"+ NumberUtil.double2String(data2.getAct_price_()));
            priceText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(13)),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString oldType = new SpannableString("￥" + NumberUtil.double2String(data2.getPrice()));
            Glide.with(getContext()).load(ImageUtil.getImageUrl_400(data2.getMain_img_())).asBitmap()
                    .error(R.mipmap.home_goods_img_default).into(iv_mainimage_2);
            tv_price_2.setText(priceText);
            tv_price_2_old.setText(oldType);
            tv_price_2_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            ll_area_2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null){
                        onBannerClickListener.onClick(data2);
                    }
                }
            });
        }else{
            ll_area_2.setVisibility(INVISIBLE);
        }

        return view;
    }

    /**
     * Builds a standalone image view that stretches its picture to fill its bounds. Glide loads
     * data into it, caching on disk and showing defaultRes until the image arrives.
     */
    private ImageView getImageView(String data, int defaultRes) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mContext).load(data).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultRes).into(iv);
        return iv;
    }

    /**
     * Selection state of one page's indicator dot.
     */
    private class DotBean{
        boolean isSelect;
    }

    /**
     * 广告条指示点Adapter
     */
    private class DotViewAdapter extends BaseRecyclerViewAdapter{

        DotViewAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from((parent.getContext())).inflate(R.layout.item_dot,parent,false);
            return new DotViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            DotViewHolder dotViewHolder=(DotViewHolder)holder;
            // datas holds whatever was passed to setDatas, which initData sets to the dbs list.
            List<DotBean> dbs = (List<DotBean>) datas;
            // The selected page's dot gets the highlighted drawable; every other dot gets the
            // normal one.
            if (dbs.get(position).isSelect){
                dotViewHolder.iv_dot.setImageResource(R.drawable.my_icon_slither_s);
            }else{
                dotViewHolder.iv_dot.setImageResource(R.drawable.my_icon_slither_n);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero items until setDatas has supplied a list.
            return datas != null ? datas.size() : 0 ;
        }
    }

    private class DotViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_dot;
        DotViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only swaps the drawable.
            iv_dot = (ImageView) itemView.findViewById(R.id.iv_dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the new page and moves the dot highlight to it.
        currentIndex = position;
        setCurrentDot(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setCurrentDot(int position) {
        // Returns early when there are no dots or only one page. This also means mDotViewAdapter
        // is never touched when initData skipped creating it, because a single goods item gives a
        // one-entry dbs.
        if (dbs == null || dbs.size() <= 1){
            return;
        }
        for (DotBean db : dbs) {
            db.isSelect  = false;
        }
        // position is a page index and dbs holds one entry per page, so the index lines up with
        // the dot.
        dbs.get(position).isSelect = true;
        mDotViewAdapter.notifyDataSetChanged();
    }
}
