/*
 * Lists the user's notices in pages from UserInfoService.searchNoticeList, with pull-to-refresh,
 * load-more on scroll and an empty view. Page 1 is fetched on every onResume and on each refresh,
 * and that response replaces the list; further pages are appended. After each response the
 * load-more listener is installed while fewer items are shown than the server's total and removed
 * once all are shown. currpage1 is shared by these paths and rolled back when a more-load fails,
 * and tapping a row opens NoticeDetailActivity with that notice's id.
 */
package com.elrolor.huideng.mine;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.adapter.NoticeAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.NoticeBean;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tplTitle;
    @ViewInject(R.id.super_recycle_view1)
    private SuperRecyclerView mSuperRecyclerView;
    private List<NoticeBean> noticeBeanList;
    private NoticeAdapter adapter;
    /**
     * Tell searchApplyList whether a response replaces the list or is appended to it.
     */
    private final int TYPE_PULL_REFRESH = 1,TYPE_PULL_MORE=2;//刷新 / 加载更多
    /**
     * Number of the last page requested; reset to 1 on refresh and resume, and raised before each
     * load-more request.
     */
    private int currpage1 = 1;
    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {

        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeAdapter(this);
        mSuperRecyclerView.setAdapter(adapter);

    }

    @Override
    public void bindEvents() {
        tplTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currpage1 = 1;
                searchApplyList(TYPE_PULL_REFRESH,currpage1);
                // The refresh spinner is hidden after a fixed 2 seconds, whether or not the
                // response has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSuperRecyclerView.setRefreshing(false);
                    }
                }, 2000);
            }
        };
        mSuperRecyclerView.setRefreshListener(listener);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent =new Intent(NoticeActivity.this,NoticeDetailActivity.class);
                // Reads the id from the adapter's current data, the rows actually shown, and
                // passes it under "id".
                intent.putExtra("id",adapter.getDatas().get(position).getId_());
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        currpage1 = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from a detail screen reloads page 1 and
        // drops any further pages loaded before.
        currpage1 = 1;
        searchApplyList(TYPE_PULL_REFRESH, currpage1);

    }

    /**
     * Shared by the refresh and load-more paths; type decides how the page is merged, and both
     * failure callbacks go to onListFailed.
     */
    private void searchApplyList(final int type, int page) {
        HDSDK.getService(UserInfoService.class).searchNoticeList(page, new YRequestCallback<PageDataBean<NoticeBean>>() {
            @Override
            public void onSuccess(final PageDataBean<NoticeBean> pageData) {
                if (type == TYPE_PULL_REFRESH) {
                    noticeBeanList = pageData.getPdList();
                    // Only a non-null, empty first page switches to the empty view; the early
                    // return also skips the load-more setup below.
                    if (pageData.getPdList() != null && pageData.getPdList().size() == 0) {
                        mSuperRecyclerView.setVisibility(View.GONE);
                        ev_null.setVisibility(View.VISIBLE);
                        return;
                    }
                    ev_null.setVisibility(View.GONE);
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    adapter.setDatas(noticeBeanList);
                } else if (type == TYPE_PULL_MORE) {
                    // Appends to the list held since the last refresh, so a more-load depends on a
                    // refresh having set noticeBeanList first.
                    noticeBeanList.addAll(pageData.getPdList());
                    adapter.setDatas(noticeBeanList);

                }
                // Example: if the first page brings 10 notices and getTotalResult is 25, then 10 <
                // 25 and load-more is armed; once later pages bring the count to 25, the else
                // branch removes it.
                if (adapter.getDatas().size() < pageData.getTotalResult()) {

                    // Installed again after each response, so the callback always holds the
                    // pageData of the latest page.
                    mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                            mSuperRecyclerView.showMoreProgress();
                            // The page number is raised before the request; onListFailed lowers it
                            // again if the request fails.
                            currpage1++;
                            searchApplyList(TYPE_PULL_MORE, currpage1);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter.getDatas().size() <= pageData.getTotalPage()) {
                                        mSuperRecyclerView.hideMoreProgress();
                                    }
                                    LogUtils.e("result", "name3");
                                }
                            }, 2000);

                        }
                    }, 1);


                } else {
                    // Every result is shown, so any progress is hidden and no further pages are
                    // asked for.
                    mSuperRecyclerView.hideMoreProgress();
                    mSuperRecyclerView.removeMoreListener();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                onListFailed(type, msg);
            }

            @Override
            public void onException(Throwable throwable) {
                onListFailed(type, throwable.getMessage());
            }
        });
    }

    /**
     * Clears every loading indicator for either request type, and shows msg only when it is
     * non-empty, so an exception without a message shows nothing.
     */
    private void onListFailed(int type, String msg) {
        // Example: a failed request for page 3 sets currpage1 back to 2, so the next load-more
        // asks for page 3 again; the check keeps it from dropping below 1.
        if (type == TYPE_PULL_MORE && currpage1 > 1) {
            currpage1--;
        }
        mSuperRecyclerView.hideMoreProgress();
        mSuperRecyclerView.setLoadingMore(false);
        mSuperRecyclerView.setRefreshing(false);
        if (msg != null && msg.length() > 0) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
