/*
 * Shows a paged list of after-sale orders fetched from `OrderService`, with pull-to-refresh and
 * load-more. `currentPage` is the shared state. Refresh resets it to 1, load-more increments it,
 * and a failure steps it back. `setData` reads it to decide whether a response replaces the list
 * or is appended. The load-more listener is installed only while fewer items are shown than the
 * server's total, and is removed once all are loaded. Tapping a row opens that order's detail
 * screen.
 */
package com.elrolor.huideng.order;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.adapter.AfterSaleOrderAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.AfterSaleOrderBean;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_after_sale_order)
public class AfterSaleOrderActivity extends BaseActivity {


    /**
     * Optional screen title from the intent extra "title"; a null or empty value falls back to the
     * default title.
     */
    private String title;

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.recv_order)
    private SuperRecyclerView recyclerViewOrder;
    @ViewInject(R.id.empty_view)
    private EmptyView emptyView;


    private AfterSaleOrderAdapter mAdapter;
    /**
     * One-based number of the page last requested. `setData` uses it, not the response, to choose
     * between replacing and appending.
     */
    private int currentPage = 1;



    @Override
    public String getName() {
        return AfterSaleOrderActivity.class.getName();
    }

    @Override
    public void initViews() {
        mAdapter = new AfterSaleOrderAdapter(this);
        recyclerViewOrder.setAdapter(mAdapter);
        recyclerViewOrder.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewOrder.hideProgress();

        if(getIntent()!=null){
            title = getIntent().getStringExtra("title");
        }

        if(TextUtil.isNotEmpty(title)){
            mLayoutTitle.setTitle(title);
        }else{
            mLayoutTitle.setTitle("售后申请记录");
        }

        recyclerViewOrder.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before the request makes `setData` replace the list rather than
                // append to it.
                currentPage = 1;
                getData(currentPage);
            }
        });

    }

    @Override
    public void bindEvents() {

        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfterSaleOrderActivity.this.finish();
            }
        });


        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the row's bean straight to the detail screen.
                AfterSaleOrderDetailActivity.start(AfterSaleOrderActivity.this,mAdapter.getItem(position));
            }
        });

    }

    @Override
    public void initData() {

        getData(currentPage);
    }


    private void getData(final int page){
        // A failed request keeps the list as it was; a failed later page ends load-more and steps
        // currentPage back so that page is asked for again.
        HDSDK.getService(OrderService.class).getAfterSaleOrderList(page, new YRequestCallback<PageDataBean<AfterSaleOrderBean>>() {
            @Override
            public void onSuccess(PageDataBean<AfterSaleOrderBean> data) {
                setData(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                onLoadFailed(page);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onException(Throwable ex) {
                onLoadFailed(page);
                ToastUtil.showToast(ex.getMessage());
            }
        });
    }

    /**
     * Example: a load-more raised `currentPage` to 3 and page 3 fails, so it drops back to 2 and
     * the next load-more asks for 3 again. The `currentPage == page` check leaves the value alone
     * if a refresh has reset it meanwhile. A failure of page 1 never lowers it below 1.
     */
    private void onLoadFailed(int page) {
        recyclerViewOrder.hideMoreProgress();
        recyclerViewOrder.setLoadingMore(false);
        if (page > 1 && currentPage == page) currentPage = page - 1;
    }


    public void setData(PageDataBean<AfterSaleOrderBean> data) {
        if (data != null) {
            // Page 1 replaces any rows from before a refresh; later pages add to the end.
            if (currentPage == 1)
                mAdapter.setDatas(data.getDatas());
            else
                mAdapter.addDatas(data.getDatas());
        }

        // Runs even when `data` is null, so a failed first page with an empty adapter still shows
        // the empty view.
        if (mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Example: a total of 25 with 10 rows shown after page 1 keeps load-more on; once 25 rows
        // are shown it is turned off. A null response also turns it off.
        if (data != null && mAdapter.getItemCount() < data.getTotalSize())
            recyclerViewOrder.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                    // load the next page after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page number is raised only when the delayed request is actually
                            // sent.
                            currentPage++;
                            getData(currentPage);
                        }
                    }, 1000);

                }
            }, 1);
        else {
            // Removing the listener stops further load-more calls. Hiding the progress clears the
            // spinner left from the last load.
            recyclerViewOrder.removeMoreListener();
            recyclerViewOrder.hideMoreProgress();
        }
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
