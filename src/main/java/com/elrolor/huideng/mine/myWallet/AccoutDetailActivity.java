/*
 * Shows the account detail entries as a paged list, with pull-to-refresh and scroll-to-load-more
 * on a SuperRecyclerView. initData and the refresh listener both reset the page to 1 and call
 * searchApplyList with the refresh type. Its success callback either replaces the list (refresh)
 * or appends to it (more). It then installs a load-more listener only while the adapter holds
 * fewer items than the server's total. currpage1 is shared by both paths: the load-more listener
 * raises it before each request, and the failure callbacks may lower it again.
 */
package com.elrolor.huideng.mine.myWallet;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.myWallet.adapter.AccountDetailAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.AccountDetailBean;
import com.elrolor.huidenglibrary.userinfo.bean.SearchApplyBean;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *账户明细
 */
@ContentView(R.layout.activity_account_details)
public class AccoutDetailActivity extends BaseActivity{
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanelLayout;//标题

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView mSuperRecyclerView;//列表

    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;//空数据时显示的内容


    private AccountDetailAdapter accountDetailAdapter;//账号明细adapter

    /**
     * These type codes go to the service with each request, and the success callback uses them to
     * choose between replacing and appending.
     */
    private final int  TYPE_PULL_REFRESH = 1;// 下拉刷新(刷新)
    private final int  TYPE_PULL_MORE = 2;// 上拉(加载更多)

    /**
     * A refresh sets this to the list the server returned, and load-more appends into the same
     * list before handing it back to the adapter, so a load-more relies on an earlier refresh
     * having filled it.
     */
    private List<AccountDetailBean> saveApplyBean;//账户信息
    /**
     * Page to request next from the server; it starts at 1 and goes back to 1 on every refresh.
     */
    private int currpage1 = 1;// 当前页码


    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {
        accountDetailAdapter = new AccountDetailAdapter(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mSuperRecyclerView.setLayoutManager(manager);
        // A width of -1 is Android's MATCH_PARENT, so the load-more progress view spans the full
        // list width.
        mSuperRecyclerView.getMoreProgressView().getLayoutParams().width = -1;
        mSuperRecyclerView.setAdapter(accountDetailAdapter);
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
                // A refresh always restarts from the first page, so the success path replaces the
                // adapter data instead of appending to it.
                currpage1 = 1;
                searchApplyList(TYPE_PULL_REFRESH, currpage1);
//刷新延时时间
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                          // This runs a fixed 2000 ms after the pull, whether or not the request
                          // has answered; none of the request callbacks clear the refresh spinner.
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
        // The first load takes the same path as a pull-to-refresh, so the empty view and the
        // load-more listener are set up the same way.
        searchApplyList(TYPE_PULL_REFRESH, currpage1);
    }

    /**
     * type picks replace or append in the callback; page is final so the failure callbacks can
     * compare it with currpage1, which may have moved on by the time they run.
     */
    private void searchApplyList(final int type, final int page){
        HDSDK.getService(UserInfoService.class)
                .searchAccountDetailList(type,page, new YRequestCallback<SearchApplyBean<AccountDetailBean>>() {
                    @Override
                    public void onSuccess(final SearchApplyBean<AccountDetailBean> result) {
                        if(type == TYPE_PULL_REFRESH){
                            saveApplyBean = result.getPdList();
                            if(result.getPdList() != null){
                                // An empty first page hides the list, shows the empty view and
                                // returns early, so no load-more listener is installed.
                                if(result.getPdList().size() == 0){
                                    mSuperRecyclerView.setVisibility(View.GONE);
                                    ev_null.setVisibility(View.VISIBLE);
                                    return;
                                }

                            }
                            ev_null.setVisibility(View.GONE);
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            accountDetailAdapter.setDatas(saveApplyBean);
                        } else if(type == TYPE_PULL_MORE){
                            // Appends the new page to the list kept from the last refresh and
                            // re-sets it on the adapter.
                            saveApplyBean.addAll(result.getPdList());
                            accountDetailAdapter.setDatas(saveApplyBean);
                        }
                        mSuperRecyclerView.hideMoreProgress();
                        // Load-more stays on only while fewer items are shown than the server's
                        // total: with a total of 25 and 10 items per page, the listener is set
                        // after 10 and 20 items and removed once all 25 are shown.
                        if(accountDetailAdapter.getDatas().size() < result.getTotalResult()){
                            // The trailing 1 is the SuperRecyclerView threshold: more items are
                            // asked for when the last visible position comes within that many
                            // items of the end.
                            mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                                @Override
                                public void onMoreAsked(int overallItemCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                                    mSuperRecyclerView.showMoreProgress();
                                    // The page number advances before the request; a failed
                                    // request steps it back, so the next scroll asks for it again.
                                    currpage1++;
                                    searchApplyList(TYPE_PULL_MORE, currpage1);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // result here is the response captured when this
                                            // listener was installed, not the newest one, and this
                                            // check runs 2000 ms after the request started.
                                            if(accountDetailAdapter.getDatas().size() <= result.getTotalPage()){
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

                    @Override
                    public void onFailed(int code, String message) {
                        ToastUtil.showToast(message);
                        mSuperRecyclerView.hideMoreProgress();
                        mSuperRecyclerView.setLoadingMore(false);
                        // The counter is lowered only if no later request has moved it: if page 3
                        // fails while currpage1 is still 3, it drops to 2, and the next scroll
                        // asks for page 3 again.
                        if (type == TYPE_PULL_MORE && currpage1 == page) currpage1 = page - 1;
                    }

                    @Override
                    public void onException(Throwable e) {
                        // Unlike onFailed, an exception shows no toast; it only prints the stack
                        // trace and ends the loading state.
                        e.printStackTrace();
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
