/*
 * Lists the crowdfunding projects the user has joined, split into four status tabs that each keep
 * their own page number and loaded rows in a HeadData. initViews builds the four HeadData objects
 * and selects the "all" tab, and initData loads its first page. Switching tabs, pulling to refresh
 * and scrolling to the end all change currentData's page and call getData. getData passes only
 * responses for the still-selected tab to setDataView. setDataView replaces the list on page 1 and
 * appends on later pages, then keeps or removes the load-more listener by comparing the rows shown
 * with the server's total.
 */
package com.elrolor.huideng.crowdfunding;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.crowdfunding.adapter.MyCrowdfundingAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.crowdfunding.CrowdfundingService;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdFundingBean;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdfundingPageData;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我参与的众筹
 */
@ContentView(R.layout.layout_activity_my_crowdfunding)
public class MyCrowdfundingActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.empty_view)
    private EmptyView emptyView;
    @ViewInject(R.id.rg_share_by_status)
    private RadioGroup radioGroup;
    @ViewInject(R.id.recycle_view_list)
    private SuperRecyclerView mRecyclerView;

    private MyCrowdfundingAdapter mAdapter;

    private HeadData dataAll;
    private HeadData dataInProgress;
    private HeadData dataSuccess;
    private HeadData dataFail;
    /**
     * The selected tab, one of the four objects above; callbacks compare their own HeadData
     * against it by reference to drop stale responses.
     */
    private HeadData currentData;

    class HeadData {
        /**
         * Sent as the status filter argument of getCrowdfundingList.
         */
        int index;//状态：0--全部，1--进行中，11--已成功，21--已失败
        /**
         * 1-based; page 1 makes setDataView replace dataList, any higher page makes it append.
         */
        int currentPage = 1;
        /**
         * Stays null until the tab's first successful load; it can also become null again if page
         * 1 comes back with a null list.
         */
        List<CrowdFundingBean> dataList;
        public HeadData(int index) {
            this.index = index;
        }
    }


    @Override
    public void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyCrowdfundingAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        dataAll = new HeadData(0);
        dataInProgress = new HeadData(1);
        dataSuccess = new HeadData(11);
        dataFail = new HeadData(21);
        currentData = dataAll;
    }

    @Override
    public void bindEvents() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Ignores taps on a position the adapter holds no item for.
                if (mAdapter.getData(position) == null) return;
                Intent intent = new Intent(MyCrowdfundingActivity.this, CrowdfundingDetailActivity.class);
                // The detail screen receives the project id under the "id" key.
                intent.putExtra("id", mAdapter.getData(position).getId_());
                startActivity(intent);
            }
        });

        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the reply replace the cached rows instead of being
                // appended to them.
                currentData.currentPage = 1;
                getData(currentData);
            }
        });

        //返回键
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_all:
                        currentData = dataAll;
                        break;

                    case R.id.rb_underway:
                        currentData = dataInProgress;
                        break;

                    case R.id.rb_success:
                        currentData = dataSuccess;
                        break;

                    case R.id.rb_fail:
                        currentData = dataFail;
                        break;
                }
                // Shows the tab's cached rows at once, which are null on its first visit, while
                // page 1 is fetched again and then replaces them.
                mAdapter.setDatas(currentData.dataList);
                currentData.currentPage = 1;
                getData(currentData);
            }
        });
    }

    /**
     * Only onSuccess updates the view, and only for the tab still selected. On failure or
     * exception the page is stepped back and the indicators are cleared.
     */
    private void getData(final HeadData data) {
        HDSDK.getService(CrowdfundingService.class).getCrowdfundingList(data.currentPage, data.index, null, new YRequestCallback<CrowdfundingPageData>() {
            @Override
            public void onSuccess(CrowdfundingPageData o) {
                if (data != currentData) return;
                setDataView(o);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                onLoadFailed(data, errMsg);
            }

            @Override
            public void onException(Throwable throwable) {
                onLoadFailed(data, throwable.getMessage());
            }
        });
    }

    private void onLoadFailed(HeadData data, String msg) {
        // Undoes the increment made by onMoreAsked so the next load-more asks for the same page
        // again, for example a failed page 3 returns the counter to 2. Page 1 is never stepped
        // below 1.
        if (data.currentPage > 1) data.currentPage--;
        // The page counter is corrected even for a tab that is no longer selected, but the
        // indicators belong to the visible tab, so they are left alone.
        if (data != currentData) return;
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setLoadingMore(false);
        // A throwable with no message gives null here, and then no toast is shown.
        if (msg != null) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void setDataView(CrowdfundingPageData result) {
        // This reads currentData at the time the response arrives. getData drops responses for
        // a tab that is no longer selected, so they are never stored into another tab.
        mRecyclerView.setRefreshing(false);
        if (currentData.currentPage==1) {
            currentData.dataList = result.getPdList();
        } else {
            if (currentData.dataList==null) {
                currentData.dataList = new ArrayList<>();
            }
            if (result.getPdList()!=null) {
                currentData.dataList.addAll(result.getPdList());
            }
        }
        mAdapter.setDatas(currentData.dataList);

        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // With a total of 25 and 20 rows shown the listener stays, and once all 25 are shown it is
        // removed. The 1 is the threshold passed to SuperRecyclerView for asking for more near the
        // end of the list.
        if (mAdapter.getItemCount() < result.getTotalResult()) {
            mRecyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    // Uses whichever tab is selected when the user reaches the end, not the tab
                    // that set up the listener.
                    currentData.currentPage++;
                    getData(currentData);
                }
            }, 1);
        } else {
            mRecyclerView.removeMoreListener();
            mRecyclerView.hideMoreProgress();
        }
    }

    @Override
    public void initData() {
        // First load for the default "all" tab, page 1.
        getData(currentData);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

}
