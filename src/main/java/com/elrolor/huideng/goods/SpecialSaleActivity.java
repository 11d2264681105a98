/*
 * Shows on-sale goods in a two-column grid under a banner header and loads them page by page from
 * GoodsService. initViews builds the header and adapter, bindEvents wires the back button,
 * pull-to-refresh and item clicks, and initData makes the first request. Each request goes through
 * searchOnsaleGoodsList, whose type argument picks the mode: 10 replaces the list and switches
 * between the grid and the empty view, and any other value appends. The refresh listener, the
 * load-more listener and the failure callbacks all read and change currpage1.
 */
package com.elrolor.huideng.goods;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.goods.adapter.SpecialSaleAdapter;
import com.elrolor.huideng.goods.adapter.SpecialSaleItemDecoration;
import com.elrolor.huideng.mine.sign.adapter.CommendItemDecoration;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 特价销售
 */
@ContentView(R.layout.layout_activity_flash_sale)
public class SpecialSaleActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView mSuperRecyclerView;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;

    private SpecialSaleAdapter adapter;
    /**
     * Page number of the latest request: set to 1 on refresh and raised by one before each
     * load-more request.
     */
    private int currpage1 = 1;
    private View header;
    /**
     * Holds the list the adapter shows. A type-10 success stores it, and later pages are appended
     * to that same list.
     */
    private List<GoodsBean> goodsBeanList;
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {
        header = LayoutInflater.from(this).inflate(R.layout.item_special_sale_header, mSuperRecyclerView, false);
        ImageView ivImg = header.findViewById(R.id.iv_img);
        // The banner spans the screen width and is 48% as tall, so a 1080 px wide screen gives
        // (int) 518.4 = 518 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), (int) (DensityUtil.getScreenWidth() * 0.48f));
        ivImg.setLayoutParams(params);

        adapter = new SpecialSaleAdapter(SpecialSaleActivity.this);
        mSuperRecyclerView.setLayoutManager(new YunGridLayoutManager(this, 2));
        // Every position gets the same 12 dp spacing, because getSize ignores pos.
        mSuperRecyclerView.addItemDecoration(new SpecialSaleItemDecoration(adapter, new CommendItemDecoration.GetDecorationSize() {
            @Override
            public int getSize(int pos) {
                return DensityUtil.dip2px(12);
            }
        }));
        adapter.setHeaderView(header);
        mSuperRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindEvents() {
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 1 with type 10, so the stored list is replaced
                // rather than extended.
                currpage1 = 1;
                searchOnsaleGoodsList(10,currpage1);
                // The refresh spinner is cleared after a fixed 2 seconds, whether or not the
                // request has finished by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSuperRecyclerView.setRefreshing(false);
                    }
                }, 2000);
            }
        };

        mSuperRecyclerView.setRefreshListener(refreshListener);
        adapter.setListener(new SpecialSaleAdapter.OnSpecialSaleListener() {
            @Override
            public void onClickListener(GoodsBean bean) {
                GoodsDetailActivity.start(SpecialSaleActivity.this,bean.getId_());
            }
        });
    }

    @Override
    public boolean isBar() {
        return false;
    }
//特价商品列表
    private void searchOnsaleGoodsList(final int type,final int page){
        // type 10 is used for the first page and for refreshes, and any other value appends. The
        // final type and page are captured so the callbacks can tell which kind of request failed
        // and compare page with currpage1.
        HDSDK.getService(GoodsService.class).searchOnsaleGoodsList(page, new YRequestCallback<PageDataBean<GoodsBean>>() {
            @Override
            public void onSuccess(final PageDataBean<GoodsBean> pageData) {
                if(type == 10){
                    goodsBeanList = pageData.getPdList();
                    // An empty first page hides the grid and shows ll_null. It then returns before
                    // the adapter data or the more-listener are touched.
                    if(pageData.getPdList().size() == 0){
                        mSuperRecyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                        return;
                    }else{
                        ll_null.setVisibility(View.GONE);
                        mSuperRecyclerView.setVisibility(View.VISIBLE);
                    }

                }else{
                    goodsBeanList.addAll(pageData.getPdList());
                }
                // The adapter gets this response's phone_img_ value along with the list.
                adapter.setPhone_img_(pageData.getPhone_img_());
                adapter.setDatas(goodsBeanList);

                // More pages remain while the adapter holds fewer items than totalResult. For
                // example, 10 loaded of 25 installs the listener, and 25 of 25 removes it. Each
                // successful page installs the listener again with a threshold of 1.
                if(adapter.getDatas().size() < pageData.getTotalResult()){
                    mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(final int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                            mSuperRecyclerView.showMoreProgress();
                            // Page number advances before the request; a failed request steps it
                            // back so the same page is asked for on the next attempt.
                            currpage1++;
                            searchOnsaleGoodsList(20, currpage1);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This compares against the totalResult of the page that
                                    // installed the listener, checked 2 seconds after the next
                                    // request starts.
                                    if (adapter.getDatas().size() <= pageData.getTotalResult()) {
                                        mSuperRecyclerView.hideMoreProgress();
                                    }
                                    LogUtils.e("result","name3");
                                }
                            },2000);
                        }
                    },1);
                }else{
                    mSuperRecyclerView.hideMoreProgress();
                    mSuperRecyclerView.removeMoreListener();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The rollback applies only to load-more requests whose page is still the current
                // one. For example, if page 3 fails while currpage1 is 3, it goes back to 2. A
                // late failure of an older page leaves a newer page number alone.
                if (type != 10 && currpage1 == page) {
                    currpage1 = page - 1;
                    mSuperRecyclerView.setLoadingMore(false);
                }
                ToastUtil.showToast(msg);
            }

            @Override
            public void onException(Throwable e) {
                // Same rollback as onFailed, but no message is shown.
                if (type != 10 && currpage1 == page) {
                    currpage1 = page - 1;
                    mSuperRecyclerView.setLoadingMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The first load asks for page 1, as a refresh does.
        searchOnsaleGoodsList(10, currpage1);
    }
}
