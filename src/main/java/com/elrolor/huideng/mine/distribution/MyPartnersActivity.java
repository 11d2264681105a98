/*
 * Lists partners under a header built from the response's head data, and reloads the list each
 * time the screen resumes. Tapping a row opens MyPartnerDetailActivity with that row's id as the
 * "userId" extra. Loading follows one path: reflash shows the spinner and runs the refresh
 * listener, which calls getData after one second. Results arrive in onSuccess, which binds the
 * data and uses shouldHasMore to set load-more and isHaveMore. The list requests carry no
 * arguments besides this callback.
 */
package com.elrolor.huideng.mine.distribution;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.distribution.adapter.MyPartnersAdapter;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerBean;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerHeadData;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的合伙人页面
 */
@ContentView(R.layout.layout_activity_my_partners)
public class MyPartnersActivity extends BaseActivity implements YRequestCallback {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.srv)
    private SuperRecyclerView srv;

    private MyPartnersAdapter mAdapter;
    /**
     * Set false on each resume and refresh request, and true only while fewer items are shown than
     * the server total.
     */
    private boolean isHaveMore;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    @Override
    public String getName() {
        return  MyPartnersActivity.class.getSimpleName();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Hides the load-more spinner until the first result decides whether more items exist.
        srv.hideMoreProgress();
    }

    @Override
    public void initData() {
        mAdapter = new MyPartnersAdapter(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Position 0 is the header, so rows are offset by one; for example, position 3
                // maps to data index 2.
                if (position > 0) {
                    DistributorOrPartnerBean bean = (DistributorOrPartnerBean) mAdapter.getDatas().get(position-1);
                    Intent intent = new Intent(MyPartnersActivity.this, MyPartnerDetailActivity.class);
                    intent.putExtra("userId", bean.getId_());
                    startActivity(intent);
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        srv.setLayoutManager(manager);
        // Makes the load-more progress view span the full width of the list.
        srv.getMoreProgressView().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A Handler created on the main thread delays the request by 1000 ms, so getData
                // runs on that thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(true);
                    }
                }, 1000); // 1秒后加载数据
            }
        };
        srv.setRefreshListener(refreshListener);

        srv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail screen, so changes made there
        // appear in the list.
        isHaveMore = false;
        reflash();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    private void reflash() {
        // Posted because setting refreshing from code does not fire the listener; onRefresh is
        // called directly to start the load.
        srv.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                srv.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    private void bindData(PageDataBean pageDataBean) {
        DistributorOrPartnerHeadData headData = (DistributorOrPartnerHeadData) pageDataBean.getHeadData();

        // The "p_scale_" intent extra defaults to 15 when absent and is applied on every bind.
        mAdapter.setP_scale_(getIntent().getDoubleExtra("p_scale_", 15));

        mAdapter.setDatas(pageDataBean.getDatas());

        // The header takes its code and count from the head data of each response.
        mAdapter.setHeadData(headData.getCode_(), headData.getNum_());

        mAdapter.notifyDataSetChanged();
    }

    private void getData(boolean isReflash) {
        if (isReflash) {
            // A refresh clears isHaveMore until shouldHasMore decides again from the new total.
            isHaveMore = false;
            HDSDK.getService(DistributionService.class).getReflashPartner(this);
        } else {
            HDSDK.getService(DistributionService.class).getMorePartner(this);
        }
    }

    private void stopLoadingUI() {
        srv.setRefreshing(false);
        srv.setLoadingMore(false);
    }

    private void shouldHasMore(long totalSize) {
        // For example, 10 items of 25 installs a load-more listener with a threshold of 1. At 25
        // of 25, the listener is removed and its progress view hidden.
        if (mAdapter.getDatas().size() < totalSize) {
            isHaveMore = true;
            srv.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int i, int i1, int i2) {

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData(false);
                        }
                    }, 1000); // 1秒后加载数据

                }
            }, 1);
        } else {
            isHaveMore = false;
            srv.removeMoreListener();
            srv.hideMoreProgress();
        }
    }

    @Override
    public void onSuccess(Object data) {
        PageDataBean pageDataBean = (PageDataBean) data;
        // Spinners stop first, then the data is bound, and load-more is decided from the bound
        // count.
        stopLoadingUI();
        bindData(pageDataBean);
        shouldHasMore(pageDataBean.getTotalSize());
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        // Errors only stop the spinners and keep the current list.
        stopLoadingUI();
    }

    @Override
    public void onException(Throwable t) {
        stopLoadingUI();
    }
}
