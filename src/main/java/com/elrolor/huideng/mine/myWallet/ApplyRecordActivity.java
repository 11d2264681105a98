/*
 * Shows the user's apply records as a paged list, with pull-to-refresh and scroll-to-load-more, in
 * the same way as the account detail screen but using the searchapplyList request. A refresh or
 * the first load sets currpage1 to 1 and replaces the adapter data. A load-more appends the next
 * page to the same list. After each success, the item count is compared with the server's total to
 * decide whether the load-more listener stays. The only state the paths share is currpage1 and the
 * saveApplyBean list, both touched from the callbacks on every response.
 */
package com.elrolor.huideng.mine.myWallet;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.myWallet.adapter.ApplyRecordAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.SaveApplyBean;
import com.elrolor.huidenglibrary.userinfo.bean.SearchApplyBean;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请记录
 */
@ContentView(R.layout.activity_apply_record)
public class ApplyRecordActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanelLayout;//标题

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView mSuperRecyclerView;//列表

    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;//空数据时显示的内容


    /**
     * Built in initViews before it is attached, and later read back through getDatas to count how
     * many records are shown.
     */
    private ApplyRecordAdapter applyRecordAdapter;//申请记录adapter

    private final int  TYPE_PULL_REFRESH = 1;// 下拉刷新(刷新)
    private final int  TYPE_PULL_MORE = 2;// 上拉(加载更多)

    /**
     * The refresh path assigns this from the response, and the load-more path appends to it, so it
     * must hold a list before any load-more answers.
     */
    private List<SaveApplyBean> saveApplyBean;//申请记录列表
    private int currpage1 = 1;// 当前页码

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mSuperRecyclerView.setLayoutManager(manager);
        // A width of -1 is MATCH_PARENT, so the load-more progress bar spans the list width.
        mSuperRecyclerView.getMoreProgressView().getLayoutParams().width = -1;
        applyRecordAdapter = new ApplyRecordAdapter(this);
        mSuperRecyclerView.setAdapter(applyRecordAdapter);
    }

    @Override
    public void bindEvents() {
        titlePanelLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the next success replace the list rather than add to
                // it.
                currpage1 =1 ;
                searchApplyList(TYPE_PULL_REFRESH,currpage1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden after a fixed 2000 ms from the pull, independent of when or
                        // whether the request completes.
                        mSuperRecyclerView.setRefreshing(false);
                    }
                }, 2000);
            }
        };
        mSuperRecyclerView.setRefreshListener(refreshListener);
    }

    @Override
    public void initData() {
        currpage1 = 1;
        // The first load is sent as a refresh of page 1, so an empty result shows the empty view
        // straight away.
        searchApplyList(TYPE_PULL_REFRESH,currpage1);
    }

    private void searchApplyList(final int type, final int page){
        HDSDK.getService(UserInfoService.class)
                .searchapplyList(type,page, new YRequestCallback<SearchApplyBean<SaveApplyBean>>() {
                    @Override
                    public void onSuccess(final SearchApplyBean<SaveApplyBean> result) {
                        if(type == TYPE_PULL_REFRESH){
                            saveApplyBean = result.getPdList();
                            if(result.getPdList() != null){
                                // An empty first page swaps the list for the empty view and
                                // returns before the load-more check, so scrolling cannot request
                                // a second page.
                                if(result.getPdList().size() == 0){
                                    mSuperRecyclerView.setVisibility(View.GONE);
                                    ev_null.setVisibility(View.VISIBLE);
                                    return;
                                }

                            }
                            ev_null.setVisibility(View.GONE);
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            applyRecordAdapter.setDatas(saveApplyBean);
                        } else if(type == TYPE_PULL_MORE){
                            // Adds the new page onto the existing records and re-sets the whole
                            // list on the adapter.
                            saveApplyBean.addAll(result.getPdList());
                            applyRecordAdapter.setDatas(saveApplyBean);
                        }
                        // The listener is kept only while fewer records are shown than
                        // getTotalResult: with a total of 12 and pages of 10, it stays after the
                        // first page and is removed after the second brings the count to 12.
                        // Unlike the account detail screen, this success path does not hide the
                        // load-more progress before this check.
                        if(applyRecordAdapter.getDatas().size() < result.getTotalResult()){
                            // The threshold argument 1 makes SuperRecyclerView ask for more when
                            // the last visible item is within one item of the end.
                            mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                                @Override
                                public void onMoreAsked(int overallItemCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                                    mSuperRecyclerView.showMoreProgress();
                                    // The page counter is raised before the request; a failed
                                    // request steps it back, so that page is retried.
                                    currpage1++;
                                    searchApplyList(TYPE_PULL_MORE, currpage1);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // result is the response from when this listener was
                                            // set, and the check runs 2000 ms after the next page
                                            // was requested, whether or not it has answered.
                                            if(applyRecordAdapter.getDatas().size() <= result.getTotalPage()){
                                                mSuperRecyclerView.hideMoreProgress();
                                            }
                                            LogUtils.e("result", "name3");
                                        }
                                    }, 2000);
                                }
                            }, 1);
                        }else{
                            mSuperRecyclerView.hideMoreProgress();
                            mSuperRecyclerView.removeMoreListener();
                        }

                    }

                    // Failures and exceptions show nothing, so the list keeps whatever it last
                    // showed; a failed load-more ends loading and steps the page counter back.
                    @Override
                    public void onFailed(int code, String message) {
                        mSuperRecyclerView.hideMoreProgress();
                        mSuperRecyclerView.setLoadingMore(false);
                        // Lowered only while currpage1 still equals the failed page, so a newer
                        // request's counter is not lowered.
                        if (type == TYPE_PULL_MORE && currpage1 == page) currpage1 = page - 1;
                    }

                    @Override
                    public void onException(Throwable e) {
                        mSuperRecyclerView.hideMoreProgress();
                        mSuperRecyclerView.setLoadingMore(false);
                        if (type == TYPE_PULL_MORE && currpage1 == page) currpage1 = page - 1;
                    }
                });
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
