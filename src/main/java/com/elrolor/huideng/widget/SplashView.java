/*
 * Shows four fixed welcome pages in a ViewPager with a row of dot indicators below it, both
 * inflated from one layout in the constructor. initData must be called after construction to build
 * the pages and dots and to attach this view as the pager's page listener. Page selection moves
 * the single selected flag within the DotBean list and refreshes the dot adapter. Scroll callbacks
 * count settled positions on the last page and call ScallListener.onLast when that count reaches
 * five, then start counting again.
 */
package com.elrolor.huideng.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrolor.hdbaselibrary.common.viewpager.MViewPagerAdapter;
import com.elrolor.huideng.R;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class SplashView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private Context mContext;

    private RecyclerView mSuperRecyclerView;
    private ViewPager mViewPager;
    private DotViewAdapter mDotViewAdapter;

    private MViewPagerAdapter vpAdapter; //viewPager适配器
    private List<View> viewList; //viewpager适配器的list
    private List<DotBean> dbs;
    private int  count;//滑倒最后一页后，记数器
    private ScallListener listener; //在最后一页的计数达到5次时，调用这个监听回调

    public void setScallListener(ScallListener listener){
        this.listener = listener;
    }

    private int lastPosi;  //上一次位置

    public SplashView(Context context) {
        super(context);
        init(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this as root attaches view_splash directly, so the pager and dot list are
     * children of this layout.
     */
    private void init(Context context) {
        this.mContext = context;
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_splash, this);
        mViewPager = (ViewPager)itemView.findViewById(R.id.viewpager);
        mSuperRecyclerView = (RecyclerView)itemView.findViewById(R.id.recycle_view);
    }

    public void initData() {
        List<SplashViewData> datas = new ArrayList<>();
        datas.add(new SplashViewData(R.mipmap.welcome_page_1_1, R.mipmap.welcome_page_1_2, "享受意想不到的优惠"));
        datas.add(new SplashViewData(R.mipmap.welcome_page_2_1, R.mipmap.welcome_page_2_2, "灯具种类繁多，任君选择"));
        datas.add(new SplashViewData(R.mipmap.welcome_page_3_1, R.mipmap.welcome_page_3_2, "优质品牌，优质服务"));
        datas.add(new SplashViewData(R.mipmap.welcome_page_4_1, R.mipmap.welcome_page_4_2, "品质保证，金牌售后"));

        if(datas.size() > 0){
            mSuperRecyclerView.setVisibility(VISIBLE);

            int size = datas.size();
            dbs = new ArrayList<>();
            viewList = new ArrayList<>();
            for(int i = 0; i < size; i++){
                View view = getView(datas.get(i));
                viewList.add(view);

                DotBean db = new DotBean();
                // Only the first dot starts selected, which matches the pager's initial page 0.
                db.isSelect = (i == 0);
                dbs.add(db);
            }

            //设置viewPager适配器以及设置滚动监听
            vpAdapter = new MViewPagerAdapter(viewList, mContext);
            mViewPager.setAdapter(vpAdapter);
            // This view gets scroll callbacks for the last-page counter and selection callbacks
            // for the dots.
            mViewPager.addOnPageChangeListener(this);

            //viewpager下面选中的点的列表
            if (size > 1) {
                // With more than one page a horizontal row of dots is shown. A single page hides
                // the row and leaves mDotViewAdapter null, which the size check in setCurrentDot
                // guards against.
                mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                mDotViewAdapter = new DotViewAdapter(getContext());
                mDotViewAdapter.setDatas(dbs);
                mSuperRecyclerView.setAdapter(mDotViewAdapter);

                mDotViewAdapter.notifyDataSetChanged();
            }else {
                mSuperRecyclerView.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds one page from the two image resources of a SplashViewData.
     */
    private View getView(SplashViewData data){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_splash, null);

        ImageView iv_main_img = view.findViewById(R.id.iv_main_img);
        // The main image spans the screen width with a height of 0.83 of it, so 1080 px gives 896
        // px. It sits 80 dp below the top.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(DensityUtil.getScreenWidth(), (int)(DensityUtil.getScreenWidth() * 0.83));
        layoutParams.topMargin = DensityUtil.dip2px(80);
        iv_main_img.setLayoutParams(layoutParams);
        iv_main_img.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_main_img.setImageResource(data.mainImage);

        ((ImageView)view.findViewById(R.id.iv_second_image)).setImageResource(data.wordImage);

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtils.w("SplashView", "onPageScrolled position : " + position + "---" + positionOffset);
        // Counts only callbacks that rest exactly on a page (offset 0) at a position other than
        // lastPosi. Any other callback resets the counter.
        if((position != lastPosi) && (positionOffset == 0)){
            // Index 3 is the last of the four pages added in initData. The fifth counted callback
            // there fires onLast and resets count to zero.
            if(position == 3){
                count++;
                if(count == 5){
                    if(listener != null){
                        listener.onLast();
                    }
                    count = 0;
                }
            }
            else{
                count = 0;
            }
        }else {
            count = 0;
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    /**
     * 设置当前指示器的状态
     * @param positon
     */
    private void setCurrentDot(int positon) {
        // Returns when initData has not run or there is only one page, since no dot adapter exists
        // then.
        if (dbs == null || dbs.size() <= 1) {
            return;
        }

        for (DotBean db : dbs){
            db.isSelect = false;
        }
        // The index stays within dbs because the pages and the dots were built from the same list
        // size.
        dbs.get(positon).isSelect = true;
        mDotViewAdapter.notifyDataSetChanged();
    }

    /**
     * Fired from onPageScrolled after five counted settled callbacks on the last page.
     */
    public interface ScallListener{
        void onLast();
    }

    /**
     * Holds the image resources and text for one welcome page.
     */
    class SplashViewData {
        public int mainImage;
        public int wordImage;
        public String explain;

        public SplashViewData(int mainImage, int wordImage, String explain){
            this.mainImage = mainImage;
            this.wordImage = wordImage;
            this.explain = explain;
        }
    }

    class DotBean {
        public boolean isSelect;
    }

    public class DotViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_dot;

        public DotViewHolder(View itemView) {
            super(itemView);
            // Each dot cell is fixed at 22 dp wide and fills the row's height.
            // GridLayoutManager.LayoutParams extends RecyclerView.LayoutParams, so it also suits
            // the LinearLayoutManager used here.
            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(DensityUtil.dip2px(12 + 10), ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(layoutParams);
            iv_dot = (ImageView) itemView.findViewById(R.id.iv_dot);
        }
    }

    public class DotViewAdapter extends BaseRecyclerViewAdapter {
        public DotViewAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dot_splash, parent, false);
            return new DotViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            DotViewHolder vh = (DotViewHolder) holder;
            // datas is the list held by BaseRecyclerViewAdapter and filled through setDatas in
            // initData. Its raw element type needs the cast to DotBean.
            DotBean data = (DotBean) datas.get(position);

            vh.iv_dot.setSelected(data.isSelect);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero dots.
            return (datas == null) ? 0 : datas.size();
        }
    }
}
