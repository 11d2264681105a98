/*
 * Shows one distributor's or customer's detail: a header with image, nickname and phone, and below
 * it a paged list of records that can be switched between types. The activity itself is the
 * callback for its DistributionService requests, so refresh, load-more and type changes all land
 * in onSuccess. onSuccess stops the spinners, rebinds the adapter and then decides whether more
 * pages remain. Each request sends the target user id and the current type; no page number is kept
 * here. A tapped record opens DistributionOrderDetailActivity.
 */
package com.elrolor.huideng.mine.distribution;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.distribution.adapter.MyDistributorDetailAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerDetailHeadData;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_my_distributor_detail)
public class MyDistributorDetailActivity extends BaseActivity implements YRequestCallback {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.srv)
    private SuperRecyclerView srv;
    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;
    private MyDistributorDetailAdapter mAdapter;
    /**
     * Record type sent with each request. It starts at 0 and changes only through the adapter's
     * type switch.
     */
    private int curType=0;
    /**
     * Falls back to 0 when the intent carries no userId.
     */
    private long userId = 0;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    @Override
    public void initViews() {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDistributorDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        boolean isCustomer=getIntent().getBooleanExtra("isCustomer",false);
        if (isCustomer){
            mTitle.setTitle("客户详情");
        }
        userId = getIntent().getLongExtra("userId",0);
        mAdapter = new MyDistributorDetailAdapter(this,new MyDistributorDetailAdapter.OnTypeChangeListener() {
            @Override
            public void onTypeChange(int type) {
                // Reloading only on an actual change avoids a refresh when the type already shown
                // is tapped.
                if (curType != type) {
                    curType = type;
                    mAdapter.setCurType(curType);
                    reflash();
                }
            }
        });
        mAdapter.setCurType(curType);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter position 0 is the header row, so the data index is the position minus
                // one, and a tap on the header is ignored.
                int realPosition = position - 1;
                if (realPosition < 0) return;
                if (mAdapter.getData(realPosition) != null)
                    DistributionOrderDetailActivity.start(MyDistributorDetailActivity.this, mAdapter.getData(realPosition).getId_());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        srv.setLayoutManager(layoutManager);
        // Stretches the load-more progress view to the full width of the list.
        ViewGroup.LayoutParams params = srv.getMoreProgressView().getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts one second after the pull, not at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getData(true);

                    }
                },1000);
            }
        };
        srv.setRefreshListener(refreshListener);

        srv.setAdapter(mAdapter);
        reflash();
    }

    private void getData(boolean isReflash) {
        if (isReflash)
            HDSDK.getService(DistributionService.class).getReflashDistributorDetail(userId, curType, this);
        else
            HDSDK.getService(DistributionService.class).getMoreDistributorDetail(userId, curType, this);
    }

    /**
     * Posting to the swipe view delays this until the view can handle it.
     * SwipeRefreshLayout.setRefreshing(true) does not call the listener, so onRefresh is called
     * directly to start the load.
     */
    private void reflash() {
        srv.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                srv.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    private void bindData(PageDataBean pageDataBean) {
        // The cast expects the detail service to return DistributorOrPartnerDetailHeadData as the
        // head data.
        DistributorOrPartnerDetailHeadData headData = (DistributorOrPartnerDetailHeadData) pageDataBean.getHeadData();
        mAdapter.setHeadData(headData.getHeader_img_(), headData.getNickname_(), headData.getPhone_());
        // The adapter list is replaced with the bean's list on both refresh and load-more, so rows
        // already shown stay only if that list includes them.
        mAdapter.setDatas(pageDataBean.getDatas());
        mAdapter.notifyDataSetChanged();
    }

    private void stopLoadingUI() {
        srv.setRefreshing(false);
        srv.setLoadingMore(false);
    }

    private void shouldHasMore(long totalSize) {
        // Example: with 20 rows bound and a total of 45, load-more stays on; at 45 the listener is
        // removed and its progress view hidden.
        if (mAdapter.getDatas().size() < totalSize) {
            srv.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                    // Load-more also waits one second before requesting.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData(false);
                        }
                    },1000);
                }
            }, 1);
        } else {
            srv.removeMoreListener();
            srv.hideMoreProgress();
        }

        // Shows the empty view when no rows are bound after a successful load.
        if (mAdapter.getDatas() == null || mAdapter.getDatas().size() == 0) {
            ev_null.setVisibility(View.VISIBLE);
        } else {
            ev_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // stopLoadingUI, bindData and shouldHasMore run in this order because shouldHasMore
        // compares the total against the rows bindData has just set.
        PageDataBean pageDataBean = (PageDataBean) obj;
        stopLoadingUI();
        bindData(pageDataBean);
        shouldHasMore(pageDataBean.getTotalSize());
    }

    /**
     * Failures only stop the spinners; no message is shown and the current rows stay.
     */
    @Override
    public void onFailed(int code, String msg) {
        stopLoadingUI();
    }

    @Override
    public void onException(Throwable ex) {
        stopLoadingUI();
    }
}
