/*
 * Shows a paged list of commission records, filtered by one of four tabs. selectTab records the
 * tab index, highlights that tab and calls reflash. reflash shows the spinner and calls
 * refreshListener, which waits one second and then calls getData(true). The service returns a
 * PageDataBean to onSuccess, which stops the indicators, binds the records and decides from
 * totalSize whether a load-more listener stays installed. Load-more calls getData(false) with the
 * same index, so index and mAdapter are the state shared along the whole path.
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
import com.elrolor.huideng.mine.distribution.adapter.DistributionCommissionAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 分销佣金
 */
@ContentView(R.layout.layout_activity_distribution_commission)
public class DistributionCommissionActivity extends BaseActivity implements YRequestCallback{

    @Override
    public String getName() {
        return "分销佣金";
    }

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.tv_wait_settlement)
    private TextView tv_wait_settlement;
    @ViewInject(R.id.tv_finish_settlement)
    private TextView tv_finish_settlement;
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;

    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;
    @ViewInject(R.id.srv)
    private SuperRecyclerView srv;

    private DistributionCommissionAdapter mAdapter;
    /**
     * This listener is kept in a field because reflash calls it directly, so a tab change triggers
     * the same path as a swipe.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;//下拉刷新事件

    /**
     * The current tab is sent unchanged for both refresh and load-more, so load-more always pages
     * the tab that was last selected.
     */
    private int index = 0;//当前显示的tab索引
    private static final int TAB_ALL = 0;
    private static final int TAB_WATI_SETTLEMENT = 1;
    private static final int TAB_FINISH_SETTLEMENT = 2;
    private static final int TAB_CANCLE = 3;

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        mAdapter = new DistributionCommissionAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        srv.setLayoutManager(layoutManager);
        srv.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh waits one second before sending the request. A new Handler is
                // created on every call.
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

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The tapped commission's id opens its order detail. Positions for which the
                // adapter returns no record are ignored.
                if(mAdapter.getData(pos) != null) {
                    DistributionOrderDetailActivity.start(DistributionCommissionActivity.this,mAdapter.getData(pos).getId_());
                }
            }
        });

        // This call comes last so that the adapter and refreshListener already exist when reflash
        // posts its Runnable.
        selectTab(TAB_ALL);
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
        tv_wait_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_WATI_SETTLEMENT);
            }
        });
        tv_finish_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_FINISH_SETTLEMENT);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_CANCLE);
            }
        });
    }

    //选择展示的Tab的页面
    private void selectTab(int tab_index){
        // index is set before reflash, so the request sent one second later uses the new tab's
        // filter.
        index = tab_index;
        tv_all.setSelected(false);
        tv_wait_settlement.setSelected(false);
        tv_finish_settlement.setSelected(false);
        tv_cancle.setSelected(false);

        // All four tabs are cleared first, so only the chosen one remains selected. An index
        // outside 0 to 3 leaves no tab highlighted but still reloads the list.
        switch (tab_index){
            case TAB_ALL:
                tv_all.setSelected(true);
                break;
            case TAB_WATI_SETTLEMENT:
                tv_wait_settlement.setSelected(true);
                break;
            case TAB_FINISH_SETTLEMENT:
                tv_finish_settlement.setSelected(true);
                break;
            case TAB_CANCLE:
                tv_cancle.setSelected(true);
                break;
        }

        reflash();//重新加载此tab页数据
    }

    /**
     * @param refresh true表示刷新；false表示加载更多
     */
    private void getData(boolean refresh){

        if(refresh) {
            HDSDK.getService(DistributionService.class).getReflashDistributionCommission(index,this);
        }else{
            HDSDK.getService(DistributionService.class).getMoreDistributionCommission(index,this);
        }
    }

    private void reflash(){
        // Posting delays setRefreshing and the refresh until the swipe view processes its queue,
        // which happens after the current initData or click handler returns.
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
        // The records from the response go to setDatas, and the whole list is redrawn rather than
        // individual rows.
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
        // Example: with 20 records held and a totalSize of 45, a listener is installed that loads
        // another page one second after the list asks for more. With 45 of 45, the listener is
        // removed and the progress bar is hidden.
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

        // This check runs after binding, so a tab with no records shows the empty view and a tab
        // with any record hides it.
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
        // The indicators are stopped first so that both refresh and load-more end on every
        // outcome. The failure callbacks below do only this and keep the previous list.
        stopLoadingUI();
        bindData(bean);
        shouldHasMore(bean.getTotalSize());
    }

    @Override
    public void onFailed(int code, String message) {
        stopLoadingUI();
    }

    @Override
    public void onException(Throwable exception) {
        stopLoadingUI();
    }
}
