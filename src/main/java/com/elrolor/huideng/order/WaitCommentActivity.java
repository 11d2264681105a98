/*
 * Shows a paged list of orders, or a single order when the launching intent carries a "bean"
 * extra. onResume picks the mode: without the extra it calls reflash, which fires the refresh
 * listener built in bindEvents, which calls getData. The service replies through this activity's
 * YRequestCallback methods, where onSuccess binds the page and shouldHasMore decides whether to
 * arm load-more and whether to show the empty view. The bean field set in onResume is read by both
 * delayed callbacks and turns paging off when non-null.
 */
package com.elrolor.huideng.order;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.adapter.WaitCommentAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 待评价
 */
@ContentView(R.layout.layout_activity_wait_comment)
public class WaitCommentActivity extends BaseActivity implements YRequestCallback<PageDataBean>{

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView mSuperRecyclerView;
    private WaitCommentAdapter adapter;
    private OrderItemBean bean;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;

    /**
     * Both filters go unchanged into every list request, so refresh and load-more always ask for
     * the same order set; keyWord stays empty here.
     */
    private int curOrderIndexStatus = 10;
    private int curOrderType = 0;
    private String keyWord = "";
    /**
     * true asks the service for the first page again, false for the page after those already
     * loaded; either reply arrives in onSuccess, onFailed or onException below.
     */
    private void getData(boolean isReflash) {
        if(isReflash) {
            HDSDK.getService(OrderService.class).getReflashOrders(curOrderType,curOrderIndexStatus,keyWord,this);
        } else {
            HDSDK.getService(OrderService.class).getMoreOrders(curOrderType,curOrderIndexStatus,keyWord,this);
        }
    }


    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {

    }
    @Override
    public void bindEvents() {
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        mSuperRecyclerView.setLayoutManager(layoutManager);
        adapter = new WaitCommentAdapter(this);

        mSuperRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load starts one second after the pull. When an order bean came in the
                // intent, no list request is made: the spinner stops and paging is switched off so
                // the single order stays alone on screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bean==null) {
                            getData(true);
                        } else {
                            mSuperRecyclerView.setRefreshing(false);
                            mSuperRecyclerView.removeMoreListener();
                            mSuperRecyclerView.hideMoreProgress();
                        }
                    }
                }, 1000);
            }
        };
        mSuperRecyclerView.setRefreshListener(refreshListener);
        mSuperRecyclerView.setAdapter(adapter);
    }
    /**
     * Assigned in bindEvents and read by reflash, so bindEvents must have run before onResume
     * calls reflash.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener ;

    /**
     * Clears both the pull-to-refresh and the load-more spinners; every reply, success or failure,
     * goes through here.
     */
    private void stopLoadingUI() {
        mSuperRecyclerView.setRefreshing(false);
        mSuperRecyclerView.setLoadingMore(false);
    }
    @Override
    public void initData() {
    }

    public void reflash(){
        // Posted so it runs on the UI thread once the swipe view is attached; the listener is
        // called directly because showing the spinner alone starts no load.
        this.mSuperRecyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                mSuperRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

    }

    @Override
    public void onSuccess(PageDataBean bean) {
        // bindData runs before shouldHasMore because both the more check and the empty-view check
        // read the adapter's list size after the new data is set.
        stopLoadingUI();
        bindData(bean);
        shouldHasMore(bean.getTotalSize());
    }
    private void shouldHasMore(long total) {

        // Example: 10 orders shown of a total of 25 arms the load-more listener; 25 of 25 removes
        // it and hides its progress view.
        if (adapter.getDatas().size() < total) {
            mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                    // Same one-second delay and single-order guard as the refresh listener;
                    // without a bean it fetches the next page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bean==null) {
                                getData(false);
                            } else {
                                mSuperRecyclerView.setRefreshing(false);
                                mSuperRecyclerView.removeMoreListener();
                                mSuperRecyclerView.hideMoreProgress();
                            }
                        }
                    }, 1000);

                }
            }, 1);
        } else {
            mSuperRecyclerView.removeMoreListener();
            mSuperRecyclerView.hideMoreProgress();
        }
        // An empty result shows ev_null in place of the list; any data swaps them back.
        if(adapter.getDatas()==null||adapter.getDatas().size()==0){
            ev_null.setVisibility(View.VISIBLE);
            mSuperRecyclerView.setVisibility(View.GONE);
        }else {
            ev_null.setVisibility(View.GONE);
            mSuperRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The service's list already holds every page loaded since the last refresh, and the adapter
     * shares it, so it is shown as it is; clearing it first would empty it on a "more" response.
     */
    private void bindData(PageDataBean bean) {
        adapter.setDatas(bean.getDatas());
    }

    @Override
    public void onFailed(int code, String message) {
        stopLoadingUI();
        ToastManager.getInstance().showToast(message);
    }

    @Override
    public void onException(Throwable ex) {
        stopLoadingUI();
        ToastManager.getInstance().showToast(ex.getMessage());
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 如果getIntent().getParcelableExtra("bean")==null为刷新列表的数据,如果getIntent().getParcelableExtra("bean")!=null则为刷新单个item数据
         */
         bean = getIntent().getParcelableExtra("bean");
         if (bean != null){
             HDSDK.getService(OrderService.class).getOrderDetail(curOrderType, bean.getId_(), new YRequestCallback<OrderItemBean>() {
                 @Override
                 public void onSuccess(OrderItemBean orderItemBean) {
                     // The fetched order replaces the whole adapter list; no spinner is involved
                     // in this path, and an exception leaves the list as it was.
                     List<OrderItemBean> list = new ArrayList<>();
                     list.add(orderItemBean);
                     adapter.setDatas(list);
                 }

                 @Override
                 public void onFailed(int code, String message) {
                     ToastUtil.showToast(message);
                 }

                 @Override
                 public void onException(Throwable ex) {

                 }
             });
         }else {
             reflash();

         }
    }
}
