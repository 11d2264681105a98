/*
 * Lists distributors under a header that shows a code and a count, with pull-to-refresh and
 * load-more. The activity is the callback for its DistributionService requests, which take no
 * arguments here, so refresh and load-more results both arrive in onSuccess, which stops the
 * spinners, rebinds the adapter and decides whether more pages remain. The list reloads in
 * onResume, so it refreshes both on first display and on return from a distributor's detail
 * screen.
 */
package com.elrolor.huideng.mine.distribution;

import android.content.Intent;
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
import com.elrolor.huideng.mine.distribution.adapter.MyDistributorsAdapter;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerBean;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerHeadData;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_my_distributors)
public class MyDistributorsActivity extends BaseActivity implements YRequestCallback {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.srv)
    private SuperRecyclerView srv;
    private MyDistributorsAdapter mAdapter;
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
                MyDistributorsActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        mAdapter = new MyDistributorsAdapter(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the header row and data rows start at 1, so position 3 maps to
                // list index 2.
                if (position > 0) {
                    DistributorOrPartnerBean bean = (DistributorOrPartnerBean) mAdapter.getDatas().get(position - 1);
                    Intent intent = new Intent(MyDistributorsActivity.this, MyDistributorDetailActivity.class);
                    // No isCustomer extra is passed, so the detail screen keeps its default title.
                    intent.putExtra("userId", bean.getId_());
                    startActivity(intent);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        srv.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams params = srv.getMoreProgressView().getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      // The load starts one second after the pull.
      refreshListener=new SwipeRefreshLayout.OnRefreshListener() {

          @Override
          public void onRefresh() {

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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen comes back into view. reflash
        // uses refreshListener, which is set in initData, so initData must have run first.
        reflash();
    }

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
        DistributorOrPartnerHeadData headData = (DistributorOrPartnerHeadData) pageDataBean.getHeadData();
        // d_scale_ comes from the launching intent and falls back to 6 when absent; it is
        // reapplied on every bind.
        mAdapter.setD_scale_(getIntent().getDoubleExtra("d_scale_", 6f));
        // The adapter list is replaced with the bean's list on each result.
        mAdapter.setDatas(pageDataBean.getDatas());
        // The head data is cast to DistributorOrPartnerHeadData, and its code and count feed the
        // header row.
        mAdapter.setHeadData(headData.getCode_(),headData.getNum_());
        mAdapter.notifyDataSetChanged();
    }

    private void getData(boolean isReflash) {
        if (isReflash)
            HDSDK.getService(DistributionService.class).getReflashDistributor(this);
        else
            HDSDK.getService(DistributionService.class).getMoreDistributor(this);
    }

    private void stopLoadingUI() {
        srv.setRefreshing(false);
        srv.setLoadingMore(false);
    }

    private void shouldHasMore(long totalSize) {
        // Example: with 10 rows bound against a total of 30, load-more stays on; once 30 rows are
        // bound, the listener is removed and the progress view hidden.
        if (mAdapter.getDatas().size() < totalSize) {
            srv.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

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
    }

    @Override
    public void onSuccess(Object obj) {
        PageDataBean pageDataBean = (PageDataBean) obj;
        // Order matters: shouldHasMore reads the row count that bindData has just set.
        stopLoadingUI();
        bindData(pageDataBean);
        shouldHasMore(pageDataBean.getTotalSize());
    }

    @Override
    public void onFailed(int code, String msg) {
        // Errors only stop the spinners; nothing is shown to the user.
        stopLoadingUI();
    }

    @Override
    public void onException(Throwable ex) {
        stopLoadingUI();
    }
}
