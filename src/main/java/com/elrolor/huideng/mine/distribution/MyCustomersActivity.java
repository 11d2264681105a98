/*
 * Shows the user's distribution customers as a paged list with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped customer. Every load goes through searchClientList, whose
 * second argument picks the mode: 10 replaces the list with the first page and updates the empty
 * view and the total count, and any other value appends a further page. currpage1 holds the last
 * requested page and is shared by the refresh listener, the load-more listener and the failure
 * rollback. initViews reads the user id that every request sends.
 */
package com.elrolor.huideng.mine.distribution;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.distribution.adapter.MyCustomerAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerBean;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerPageDataBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的分销客户
 */
@ContentView(R.layout.layout_activity_my_customers)
public class MyCustomersActivity extends BaseActivity {

    @ViewInject(R.id.srv)
    private SuperRecyclerView mSuperRecyclerView;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;

    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    private MyCustomerAdapter adapter;
    /**
     * Last page requested: reset to 1 by pull-to-refresh, raised by load-more, and lowered again
     * when a load-more request fails.
     */
    private int currpage1 = 1;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Rows handed to the adapter. A type 10 load replaces this list with the server's list, and
     * later pages are added to it in place.
     */
    private List<DistributorOrPartnerBean> saveApplyBean;
    private long user;
    @Override
    public void initViews() {

         // Read once here and sent with every list request.
         user = HDSDK.getService(UserInfoService.class).getUserInfo().getId_();
        adapter=new MyCustomerAdapter(this);
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSuperRecyclerView.setAdapter(adapter);

    }
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCustomersActivity.this.finish();
            }
        });
       refreshListener= new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                currpage1=1;
                searchClientList(currpage1,10);
                // The spinner is cleared on a fixed two-second timer, not when the response
                // arrives. A slow reply can land after the spinner has gone, and a fast one leaves
                // it showing until the timer fires.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSuperRecyclerView.setRefreshing(false);



                    }
                },2000);
            }
        };
        mSuperRecyclerView.setRefreshListener(refreshListener);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes the adapter's list directly, with no header offset.
                DistributorOrPartnerBean bean  =adapter.getDatas().get(position);
                Intent intent =new Intent(MyCustomersActivity.this,MyDistributorDetailActivity.class);
                // isCustomer makes the detail screen use its customer title, and userId selects
                // whose records it loads.
                intent.putExtra("isCustomer",true);
                intent.putExtra("userId",bean.getId_());
                startActivity(intent);


            }
        });
    }

    @Override
    public void initData() {
        searchClientList(1,10);
    }

    @Override
    public boolean isBar() {
        return false;
    }

    /**
     * page is the server page number. type is a mode flag, not a page size: 10 means first load or
     * refresh, and 20 means append.
     */
    private void searchClientList(final int page, final int type){

        HDSDK.getService(DistributionService.class).searchClientList(user, page, new YRequestCallback<DistributorOrPartnerPageDataBean>() {
            @Override
            public void onSuccess(DistributorOrPartnerPageDataBean distributorOrPartnerPageDataBean) {
                if (type==10) {

                    saveApplyBean = distributorOrPartnerPageDataBean.getPdList();
                    // Only a non-null empty list shows the empty view. The early return also skips
                    // the adapter update and does not remove a load-more listener set by an
                    // earlier load.
                    if (distributorOrPartnerPageDataBean.getPdList() != null && distributorOrPartnerPageDataBean.getPdList().size() == 0) {
                        mSuperRecyclerView.setVisibility(View.GONE);
                        ev_null.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        ev_null.setVisibility(View.GONE);
                        mSuperRecyclerView.setVisibility(View.VISIBLE);
                        // The header count comes from the server total, not from the number of
                        // rows loaded so far.
                        tv_count.setText("全部客户（" + distributorOrPartnerPageDataBean.getTotalResult() + "）");
                    }
                }else {
                    saveApplyBean.addAll(distributorOrPartnerPageDataBean.getPdList());
                }
                adapter.setDatas(saveApplyBean);
                mSuperRecyclerView.hideMoreProgress();

                // Example: with 10 rows loaded and a total of 25, the load-more listener stays;
                // once 25 rows are loaded, it is removed.
                if (adapter.getDatas().size() < distributorOrPartnerPageDataBean.getTotalResult()){
                    // The listener is reinstalled after each successful load. The second argument
                    // is the number of remaining items at which more is asked for.
                    mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                            mSuperRecyclerView.showMoreProgress();
                            // The page number goes up before the request is sent and is rolled
                            // back if the request fails.
                            currpage1++;
                            searchClientList(currpage1,20);}
                    }, 1);}
                else {
                    mSuperRecyclerView.hideMoreProgress();
                    mSuperRecyclerView.removeMoreListener();

                }

            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(msg);
                mSuperRecyclerView.hideMoreProgress();
                mSuperRecyclerView.setLoadingMore(false);
                // Example: load-more raised currpage1 from 2 to 3 and page 3 fails, so currpage1
                // drops back to 2 and the next scroll asks for page 3 again. If a refresh has
                // reset currpage1 to 1 in the meantime, it no longer equals page and is left
                // alone.
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
            }

            @Override
            public void onException(Throwable e) {
                // Same cleanup and rollback as onFailed; the toast shows the exception's message.
                ToastUtil.showToast(e.getMessage());
                mSuperRecyclerView.hideMoreProgress();
                mSuperRecyclerView.setLoadingMore(false);
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
            }
        });
    }

}
