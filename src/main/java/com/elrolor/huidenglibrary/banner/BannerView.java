/*
 * Shows a paged image banner that turns pages by itself, with a row of dot indicators below it.
 * When there is more than one banner, initData adds a copy of the last banner in front and a copy
 * of the first at the end. Swiping past either end then lands on a copy, which onPageSelected and
 * onPageScrollStateChanged swap for the real page without animation. A static Handler reposts a
 * delayed message that calls setNext on each tick, and a finger down cancels the pending tick. The
 * dot RecyclerView follows currentIndex through DotBean flags.
 */
package com.elrolor.huidenglibrary.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.hdbaselibrary.common.viewpager.MViewPagerAdapter;
import com.elrolor.huidenglibrary.R;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class BannerView<T extends BaseBanner> extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private RelativeLayout rl_banner_image_area;
    private ViewPager mViewPager;
    private RecyclerView mSuperRecyclerView;
    private int height = 0;

    private MViewPagerAdapter vpAdapter;
    private List<View> imgViews;
    private List<DotBean> dbs;
    private BannerHandler mHandler;
    private DotViewAdapter mDotViewAdapter;
    private Context mContext;

    /**
     * Pager index of the real banner on show. With padding it runs from 1 to the banner count,
     * because the copies at page 0 and the last page are mapped back into that range.
     */
    private int currentIndex = 0;
    /**
     * Delay between automatic page turns in milliseconds; the handler reads it again each time it
     * reposts.
     */
    private int intervalTime = 6000;

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Removing the queued NEXT_BANNER on a finger down keeps the pager from turning under the
        // touch. The event is still passed on, so the pager can be swiped.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mHandler != null) {
                mHandler.removeMessages(NEXT_BANNER);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {

        }
        return super.dispatchTouchEvent(ev);
    }

    private void init(Context context) {
        mContext = context;
        mHandler = new BannerHandler(this);
        View v = LayoutInflater.from(context).inflate(R.layout.view_banner_image, this);
        mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
        mSuperRecyclerView = (RecyclerView) v.findViewById(R.id.super_recycle_view);
        rl_banner_image_area = (RelativeLayout) v.findViewById(R.id.rl_banner_image_area);
        initDotWH();
    }

    private void initDotWH() {
    }

    /**
     * Rebuilds the pages, the dots and the autoplay timer; intervalSeconds is in seconds. For
     * example, banners A, B, C give five pages C, A, B, C, A and three dots, with the first dot
     * selected.
     */
    public void initData(List<T> bannerList, int intervalSeconds, OnBannerClickListener<T> onBannerClickListener) {
        int size;
        T banner;
        if (bannerList != null && bannerList.size() > 0) {
            mSuperRecyclerView.setVisibility(View.VISIBLE);
            size = bannerList.size();
            dbs = new ArrayList<>();
            imgViews = new ArrayList<>();

            // Only more than one banner gets the two extra wrap-around pages. A single banner
            // stays one page, and i == 0 then reads index 0.
            int imgCount = size > 1 ? size + 2 : size;
            for (int i = 0; i < imgCount; i++) {
                if (i == 0) {
                    banner = bannerList.get(size - 1);
                } else if (i == size + 1) {
                    banner = bannerList.get(0);
                } else {
                    banner = bannerList.get(i - 1);
                }

                ImageView imageView = getImageView(banner.getImage(), R.mipmap.homer_img_banner_default);
                // banner is reassigned on each pass, so each click handler keeps its own banner in
                // this final copy.
                final T clickedBanner = banner;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerClickListener != null) {
                            onBannerClickListener.onClick(clickedBanner);
                        }
                    }
                });
                imgViews.add(imageView);

                // Only the first size passes add a dot, one per real banner. The dot list has no
                // padding entries, which is why setCurrentDot subtracts one from the page index.
                if (i < size) {
                    DotBean bean = new DotBean();
                    bean.isSelect = i == 0;
                    dbs.add(bean);
                }
            }
            // With padding, currentIndex starts at page 1, the first real banner, and the pager is
            // moved there without animation so it matches the first selected dot.
            currentIndex = size > 1 ? 1 : 0;
            vpAdapter = new MViewPagerAdapter(imgViews, mContext);
            mViewPager.setAdapter(vpAdapter);
            mViewPager.setCurrentItem(currentIndex, false);
            mViewPager.addOnPageChangeListener(this);
            if (size > 1) {
                // The strip is 10dp wide per dot and 5dp high, for example 30dp by 5dp for three
                // banners. The grid's span count equals the banner count, so all dots sit in one
                // row.
                ViewGroup.LayoutParams lp = mSuperRecyclerView.getLayoutParams();
                lp.width = DensityUtil.dip2px(10) * size;
                lp.height = DensityUtil.dip2px(5);
                mSuperRecyclerView.setLayoutParams(lp);
                YunGridLayoutManager mGridLayoutManager = new YunGridLayoutManager(mContext, size);
                mSuperRecyclerView.setLayoutManager(mGridLayoutManager);
                mDotViewAdapter = new DotViewAdapter(getContext());
                mDotViewAdapter.setDatas(dbs);

                mSuperRecyclerView.setAdapter(mDotViewAdapter);
                mDotViewAdapter.notifyDataSetChanged();
            } else {
                mSuperRecyclerView.setVisibility(GONE);
            }
            // Any tick left from an earlier initData is dropped first, so only one chain of
            // reposts runs.
            mHandler.removeMessages(NEXT_BANNER);

            // For example, 2 seconds becomes 6000 ms and 5 seconds becomes 5000 ms.
            if (intervalSeconds < 3) {// 间隔时间小于3秒时使用默认值
                intervalTime = 6000;
                mHandler.sendEmptyMessageDelayed(NEXT_BANNER, intervalTime);
            } else {
                intervalTime = intervalSeconds * 1000;// 本地适应从秒转毫秒
                mHandler.sendEmptyMessageDelayed(NEXT_BANNER, intervalTime);
            }
        } else {
            // With no banners the pager holds one placeholder page, the dots are hidden and no
            // tick is posted.
            imgViews = new ArrayList<>();
            ImageView home_title_pic0 = getImageView("", 0);
            imgViews.add(home_title_pic0);
            currentIndex = 0;
            vpAdapter = new MViewPagerAdapter(imgViews, mContext);
            mViewPager.setAdapter(vpAdapter);
            mViewPager.addOnPageChangeListener(this);
            mSuperRecyclerView.setVisibility(GONE);
        }
    }

    /**
     * 根据图片url获取图片填到轮播图中
     */
    private ImageView getImageView(String banner_img, int default_img) {
        ImageView home_title_pic0 = new ImageView(mContext);
        home_title_pic0.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mContext).load(banner_img).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(default_img).into(home_title_pic0);
        return home_title_pic0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A padded copy maps to the real page it repeats. With pages C, A, B, C, A, page 4 maps to
        // 1 and page 0 maps to 3, so the dot is right before the idle jump.
        if (position == imgViews.size() - 1) {
            currentIndex = 1;
        } else if (position == 0) {
            currentIndex = imgViews.size() - 2;
        } else {
            currentIndex = position;
        }
        setCurrentDot(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (ViewPager.SCROLL_STATE_IDLE == state) {
            // When scrolling settles, this jumps to currentIndex without animation, which swaps a
            // padded copy for its real page so the next swipe can wrap again.
            mViewPager.setCurrentItem(currentIndex, false); // 取消动画
        } else if (ViewPager.SCROLL_STATE_DRAGGING == state) {

        } else if (ViewPager.SCROLL_STATE_SETTLING == state) {
        }
    }

    /**
     * Takes a pager index, not a dot index, so page 1 selects dot 0. It returns early when dbs is
     * null or has one entry.
     */
    private void setCurrentDot(int position) {
        if (dbs == null || dbs.size() <= 1) {
            return;
        }
        for (DotBean db : dbs) {
            db.isSelect = false;
        }
        dbs.get(position - 1).isSelect = true;
        mDotViewAdapter.notifyDataSetChanged();
    }

    /**
     * Draws one dot per DotBean in the list given to setDatas, using the selected image for the
     * entry whose isSelect is set.
     */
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
            if (((DotBean) datas.get(position)).isSelect) {// 根据选中状态设置对应图片
                dotViewHolder.iv_dot.setImageResource(R.drawable.my_icon_slither_s);
            } else {
                dotViewHolder.iv_dot.setImageResource(R.drawable.my_icon_slither_n);
            }
        }

        @Override
        public int getItemCount() {
            return datas != null ? datas.size() : 0;
        }
    }

    public class DotViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_dot;

        public DotViewHolder(View itemView) {
            super(itemView);
            iv_dot = (ImageView) itemView.findViewById(R.id.iv_dot);
        }
    }

    /**
     * Static, and holds the view only through a WeakReference, so queued ticks do not keep the
     * banner alive. Once the view is collected, no further tick is posted.
     */
    private static class BannerHandler extends Handler {
        WeakReference<BannerView> bannerImageView;

        public BannerHandler(BannerView view) {
            bannerImageView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NEXT_BANNER) {
                BannerView imageView = bannerImageView.get();
                if (imageView != null) {
                    imageView.setNext();
                    // Posting the next tick after each advance is what keeps autoplay running,
                    // using the intervalTime current at that moment.
                    imageView.mHandler.sendEmptyMessageDelayed(NEXT_BANNER, imageView.intervalTime);
                }
            }
        }
    }

    /**
     * Turns one page with animation. With pages C, A, B, C, A and currentIndex 3, it moves to page
     * 4, the copy of A; onPageSelected and the idle jump then bring it back to page 1. Does
     * nothing with one page or before initData.
     */
    public void setNext() {
        if (imgViews != null && imgViews.size() > 1) {
            if (currentIndex != imgViews.size()) {
                currentIndex++;
                currentIndex %= imgViews.size();
            } else {
                currentIndex = 1;
            }
            mViewPager.setCurrentItem(currentIndex);
        }
    }

    private static final int NEXT_BANNER = 0x12;

    class DotBean {
        public boolean isSelect;
    }
}
