/*
 * Lists distribution orders page by page, filtered by four tabs: all, awaiting payment, paid and
 * completed. Choosing a tab saves its index and highlights it, then starts a refresh. After one
 * second, the refresh asks DistributionService for the first page of that tab. The response comes
 * back to this activity, which binds it to the adapter, shows or hides the empty view and sets up
 * load-more while fewer records than totalSize are held. Tapping an order opens
 * DistributionOrderDetailActivity with the order's id.
 */
package com.elrolor.huideng.mine.distribution;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.distribution.adapter.DistributionOrderAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 分销订单
 */
@ContentView(R.layout.layout_activity_distribution_order)
public class DistributionOrderActivity extends BaseActivity implements YRequestCallback {

    @Override
    public String getName() {
        return DistributionOrderActivity.class.getSimpleName();
    }

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.tv_wait_pay)
    private TextView tv_wait_pay;
    @ViewInject(R.id.tv_payed)
    private TextView tv_payed;
    @ViewInject(R.id.tv_completed)
    private TextView tv_completed;

    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;
    @ViewInject(R.id.srv)
    private SuperRecyclerView srv;

    private DistributionOrderAdapter mAdapter;
    /**
     * This listener is stored so that reflash can invoke it directly. A tab change and a swipe
     * therefore follow the same delayed path.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;//下拉刷新事件

    /**
     * The saved index is passed as-is to both the refresh and the load-more service calls. For
     * example, 2 requests paid orders.
     */
    private int index = 0;//当前显示的tab索引
    private static final int TAB_ALL = 0;
    private static final int TAB_WAIT_PAY = 1;
    private static final int TAB_PAYED = 2;
    private static final int TAB_COMPLETED = 3;

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        mAdapter = new DistributionOrderAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        srv.setLayoutManager(layoutManager);
        srv.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The one-second delay applies to every refresh, whether it comes from a swipe or
                // a tab change.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(true);
                    }
                }, 1000);
            }
        };
        srv.setRefreshListener(refreshListener);
        srv.setAdapter(mAdapter);

        // The first load is started before the click listener is set. This is harmless, because
        // reflash only posts its work and runs after initData returns.
        selectTab(TAB_ALL);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Tapping a position for which the adapter returns no order does nothing.
                if(mAdapter.getData(pos) != null) {
                    DistributionOrderDetailActivity.start(DistributionOrderActivity.this,mAdapter.getData(pos).getId_());
                }
            }
        });
    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_ALL);
            }
        });
        tv_wait_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_WAIT_PAY);
            }
        });
        tv_payed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_PAYED);
            }
        });
        tv_completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_COMPLETED);
            }
        });

    }

    //选择展示的Tab的页面
    private void selectTab(int tab_index){
        // The index must be stored before reflash, because getData reads it when the delayed
        // request fires.
        index = tab_index;
        tv_all.setSelected(false);
        tv_wait_pay.setSelected(false);
        tv_payed.setSelected(false);
        tv_completed.setSelected(false);

        // Every tab is cleared before the chosen one is set, so exactly one tab is highlighted for
        // indices 0 to 3. Other indices highlight none but still reload the list.
        switch (tab_index){
            case TAB_ALL:
                tv_all.setSelected(true);
                break;
            case TAB_WAIT_PAY:
                tv_wait_pay.setSelected(true);
                break;
            case TAB_PAYED:
                tv_payed.setSelected(true);
                break;
            case TAB_COMPLETED:
                tv_completed.setSelected(true);
                break;
        }

        reflash();//重新加载此tab页数据
    }

    /**
     * @param refresh true表示刷新；false表示加载更多
     */
    private void getData(boolean refresh){
        // This activity is the callback for both calls, so refresh and load-more results go
        // through the same onSuccess.
        if(refresh) {
            HDSDK.getService(DistributionService.class).getReflashDistributionOrder(index,this);
        }else{
            HDSDK.getService(DistributionService.class).getMoreDistributionOrder(index,this);
        }
    }

    private void reflash(){
        // The spinner and the refresh run from the swipe view's queue rather than immediately,
        // after the caller returns.
        srv.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                srv.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    /**
     * 为列表适配器 绑定数据
     */
    private void bindData(PageDataBean pageDataBean) {
        // The response's list replaces the adapter's data through setDatas, then the whole list is
        // redrawn.
        mAdapter.setDatas(pageDataBean.getDatas());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 停止刷新页面视图
     */
    private void stopLoadingUI() {
        srv.setRefreshing(false);
        srv.setLoadingMore(false);
    }

    /**
     * 判断是否显示“加载更多”
     */
    private void shouldHasMore(long totalSize) {
        // Example: with 10 orders held and a totalSize of 10, the more listener is removed and its
        // progress hidden. With a totalSize of 30, a listener remains that fetches another page
        // one second after it is triggered.
        if (mAdapter.getDatas().size() < totalSize) {
            srv.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int i, int i1, int i2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData(false);
                        }
                    }, 1000);
                }
            }, 1);
        } else {
            srv.removeMoreListener();
            srv.hideMoreProgress();
        }

        // The empty view follows the adapter's contents after binding: it is visible when the
        // adapter has no orders and hidden otherwise.
        if (mAdapter.getDatas() == null || mAdapter.getDatas().size() == 0) {
            ev_null.setVisibility(View.VISIBLE);
        } else {
            ev_null.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void onSuccess(Object data) {
        PageDataBean bean = (PageDataBean) data;
        // Stopping both indicators before binding ensures that a refresh spinner or load-more
        // spinner never keeps running after a response.
        stopLoadingUI();
        bindData(bean);
        shouldHasMore(bean.getTotalSize());
    }

    @Override
    public void onFailed(int code, String message) {
        // On failure or exception, only the indicators stop. The list and the empty view keep
        // their previous state.
        stopLoadingUI();
    }

    @Override
    public void onException(Throwable exception) {
        stopLoadingUI();
    }
}
