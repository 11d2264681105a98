/*
 * Shows the user's score orders in a paged list that can be filtered by status, refreshed by
 * pulling down and extended by scrolling to the end. Every load goes through searchList, which
 * asks OrderService for one page. Its callback either replaces the shared orderItemBeanList
 * (refresh) or appends to it (load more), then hands the list to the adapter. The fields
 * currentpage and type carry the page number and status filter between the radio buttons, the
 * refresh listener and the load-more listener. bindEvents needs initViews to have created the
 * adapter first, and initData installs the pull-to-refresh handler that reuses the stored filter.
 */
package com.elrolor.huideng.mine.sign;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.sign.adapter.MineScoreOrderAdapter;
import com.elrolor.huideng.order.LogisticInfoActivity;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderLogisticsBean;
import com.elrolor.huidenglibrary.order.entity.OrderPageDataBean;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_mine_gift_order)
public class MineScoreOrderActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tplTitle;
    @ViewInject(R.id.rg_share_by_status)
    private RadioGroup rgShareByStatus;
    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;
    @ViewInject(R.id.rb_gift_order_all)
    private RadioButton rb_gift_order_all;
    @ViewInject(R.id.rb_gift_order_wait)
    private RadioButton rb_gift_order_wait;
    @ViewInject(R.id.rb_gift_order_send)
    private RadioButton rb_gift_order_send;
    private MineScoreOrderAdapter adapter;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView superRecycleView;
    /**
     * Rows currently shown. A refresh replaces the reference with the response's list, a load-more
     * appends to it, and item clicks index into it by adapter position.
     */
    private List<OrderItemBean> orderItemBeanList;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Status filter sent with refresh requests: 0 by default and for the first button, 1 or 21 for
     * the other two.
     */
    private int type;
    /**
     * Mode flags for searchList: a refresh replaces the list and toggles the empty view, while a
     * load-more only appends.
     */
    private final int TYPE_PULL_REFRESH = 1, TYPE_PULL_MORE = 2;
    /**
     * Last page requested. It is reset to 1 before each refresh, raised before each load-more
     * request and lowered again if that request fails.
     */
    private int currentpage = 1;


    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        adapter = new MineScoreOrderAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        superRecycleView.setLayoutManager(manager);
        // Stretches the bottom load-more spinner to the full list width.
        superRecycleView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        superRecycleView.setAdapter(adapter);
        //这是第一次请求列表数据所以传1
        currentpage = 1;
        // The first load uses status 0, the same code as the first filter button.
        searchList(0, currentpage, TYPE_PULL_REFRESH);
    }

    /**
     * Requests one page for the given status and applies it according to type. The load-more
     * listener captures status, so further pages keep the filter of the request that installed it.
     */
    private void searchList(final int status, int page, final int type) {
        OrderService orderService = HDSDK.getService(OrderService.class);
        orderService.searchScoreOrderList(status, page, new YRequestCallback<OrderPageDataBean>() {
            @Override
            public void onSuccess(final OrderPageDataBean result) {

                //刷新数据
                if (type == TYPE_PULL_REFRESH) {
                    // A refresh swaps in the response list, so any pages appended earlier are
                    // dropped.
                    orderItemBeanList = result.getPdList();
                    //没有数据时显示空页面提示
                    if (orderItemBeanList.size() == 0) {
                        ev_null.setVisibility(View.VISIBLE);
                        superRecycleView.setVisibility(View.GONE);
                    } else {
                        ev_null.setVisibility(View.GONE);
                        superRecycleView.setVisibility(View.VISIBLE);
                    }
                } else if (type == TYPE_PULL_MORE) {
                    //加载更多数据
                    orderItemBeanList.addAll(result.getPdList());
                }
                adapter.setDatas(orderItemBeanList);
                superRecycleView.hideMoreProgress();
                // Paging continues while fewer rows are held than the server's total. With 25
                // total and 10 loaded, the listener is installed again; once all 25 are loaded,
                // the else branch removes it so scrolling stops asking for more.
                if (adapter.getDatas().size() < result.getTotalResult()) {
                    superRecycleView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                            //异步加载数据
                            superRecycleView.showMoreProgress();
                            // The page is raised before the request, and onSearchFailed lowers it
                            // again so the next attempt asks for the same page.
                            currentpage = currentpage + 1;
                            searchList(status, currentpage, TYPE_PULL_MORE);
                            // Two seconds later the spinner is hidden if the row count is at most
                            // the total page count of the response that installed this listener.
                            // This check runs whether or not the new request has returned.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter.getDatas().size() <= result.getTotalPage()) {
                                        superRecycleView.hideMoreProgress();
                                    }
                                    LogUtils.e("result","name3");
                                }
                            }, 2000);
                        }
                    }, 1);

                } else {
                    superRecycleView.hideMoreProgress();
                    superRecycleView.removeMoreListener();
                }

            }

            // On failures and exceptions a refresh empties the list, and a load-more hides the
            // spinner and steps the page counter back.
            @Override
            public void onFailed(int errCode, String e) {
                onSearchFailed(type);
            }

            @Override
            public void onException(Throwable tr) {
                onSearchFailed(type);
            }
        });
    }

    private void onSearchFailed(int type) {
        if (type == TYPE_PULL_REFRESH) {
            orderItemBeanList = new ArrayList<>();
            adapter.setDatas(orderItemBeanList);
            // Removing the load-more listener stops the now empty list from requesting further
            // pages.
            superRecycleView.removeMoreListener();
            ev_null.setVisibility(View.VISIBLE);
            superRecycleView.setVisibility(View.GONE);
        } else if (type == TYPE_PULL_MORE) {
            currentpage = currentpage - 1;
            superRecycleView.setLoadingMore(false);
        }
        // The spinner is hidden in both modes.
        superRecycleView.hideMoreProgress();
    }

    @Override
    public void bindEvents() {
        tplTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rgShareByStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button restarts paging at page 1 with its own status code and stores that
                // code in type, so a later pull-to-refresh keeps the chosen filter.
                switch (checkedId) {
                    case R.id.rb_gift_order_all:
                        currentpage = 1;
                        type = 0;
                        searchList(type, currentpage, TYPE_PULL_REFRESH);
                        break;
                    case R.id.rb_gift_order_wait:
                        currentpage = 1;
                        type = 1;
                        searchList(type, currentpage, TYPE_PULL_REFRESH);
                        break;
                    case R.id.rb_gift_order_send:
                        currentpage = 1;
                        type = 21;
                        searchList(type, currentpage, TYPE_PULL_REFRESH);
                        break;
                }
            }
        });
        // Logistics taps inside a row open the logistics screen with that row's bean.
        adapter.setListener(new MineScoreOrderAdapter.OnLogisticInfoListener() {
            @Override
            public void onClick(OrderLogisticsBean bean) {
                LogisticInfoActivity.start(MineScoreOrderActivity.this, bean);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The row is looked up in orderItemBeanList by adapter position and cast to
                // Parcelable. The detail screen must read it under this extra key.
                intent.putExtra("orderItemBeanList", (Parcelable) orderItemBeanList.get(position));
                intent.setClass(MineScoreOrderActivity.this, ScoreOrderDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // The default filter matches the first button.
        type = 0;
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载数据
                currentpage = 1;
                searchList(type, currentpage, TYPE_PULL_REFRESH);
                // The refresh indicator is cleared on a fixed two-second timer, not when the
                // response arrives, so a slower request can finish after the indicator is gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        superRecycleView.setRefreshing(false);
                    }
                }, 2000);

            }
        };

        superRecycleView.setRefreshListener(refreshListener);
    }

}
