/*
 * Shows a paged list of group-purchase orders filtered by a status and a keyword, loaded page by
 * page from OrderService into a SuperRecyclerView. A pull, reflash() and onChangeStatus wait one
 * second and then reload page 1, and returning after onStop reloads page 1 at once. Load-more
 * requests currentPage + 1. Each reply stops the spinners, hands the page to the host activity's
 * header, and either replaces or appends rows depending on currentPage. It then compares the
 * loaded row count with the total to keep or drop load-more and to show the empty view; failures
 * step currentPage back.
 */
package com.elrolor.huideng.goods.group;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseFragment;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.goods.group.adapter.GroupOrderAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.GroupOrderPageDataBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment_group_order)
public class GroupOrderFragment extends BaseFragment {

    @ViewInject(R.id.srv)
    private SuperRecyclerView srv;

    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;

    private GroupOrderAdapter mAdapter;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private String keyWord = "";

    /**
     * 1-based page of the latest request; refresh sets it to 1, load-more bumps it, failures roll
     * it back, and bindData reads it to choose replace or append.
     */
    private int currentPage;

    /**
     * Status filter sent with every request, read from the "status" argument (0 when absent) and
     * replaced by onChangeStatus.
     */
    private int curOrderIndexStatus;
    /**
     * Set in onStop so onStart reloads only when coming back from a stopped state, not on the
     * first start.
     */
    private boolean isStop;

    @Override
    public void init() {
        // The fragment must be created with an arguments bundle, since getArguments() is
        // dereferenced directly.
        curOrderIndexStatus = getArguments().getInt("status",0);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        srv.setLayoutManager(manager);
        srv.getMoreProgressView().getLayoutParams().width= ViewGroup.LayoutParams.MATCH_PARENT;
        mAdapter = new GroupOrderAdapter(getActivity());
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The page-1 reload runs one second later on the thread that called onRefresh, so
                // a pull and reflash() both show the spinner for at least that long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getData(currentPage);
                    }
                }, 1000);
            }
        };
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the goods of the order's first item; nothing happens when the order or its
                // item list is null.
                OrderItemBean bean = mAdapter.getItem(position);
                if (bean != null){
                    if (bean.getItemList() != null){
                        GoodsDetailActivity.start(getActivity(), bean.getItemList().get(0).getGoods_());
                    }
                }
            }
        });
        srv.setRefreshListener(refreshListener);
        srv.setAdapter(mAdapter);
        reflash();
    }

    public void reflash() {
        // Posting to the swipe layout defers the work until that view can run it, then calls the
        // same listener as a pull so both paths share the delay and the page reset.
        srv.getSwipeToRefresh().post(new Runnable() {
            @Override public void run() {
                srv.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    /**
     * New filter values take effect on the next request, and reflash() restarts from page 1 so the
     * old rows are replaced.
     */
    public void onChangeStatus(int status,String keyWord){
        curOrderIndexStatus = status;
        this.keyWord = keyWord;
        reflash();

    }

    private void getData(final int page){

        HDSDK.getService(OrderService.class).getGroupOrderList(page, curOrderIndexStatus, keyWord, new YRequestCallback<GroupOrderPageDataBean>() {
            @Override
            public void onSuccess(GroupOrderPageDataBean orderPageDataBean) {
                stopLoadingUI();
                bindData(orderPageDataBean);
                shouldHasMore(orderPageDataBean.getTotalResult());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                stopLoadingUI();
                // Rolls back only if no newer request has moved currentPage, e.g. page 3 fails
                // while currentPage is 3, so it becomes 2 and the next load-more asks for 3 again;
                // a failed page 1 leaves it at 1.
                if (page > 1 && currentPage == page) currentPage = page - 1;
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onException(Throwable ex) {
                stopLoadingUI();
                if (page > 1 && currentPage == page) currentPage = page - 1;
                ex.printStackTrace();
            }
        });
    }

    /**
     * Replaces the adapter contents with the first page's list and appends any later page to the
     * rows already loaded.
     */
    private void bindData(GroupOrderPageDataBean bean){
        // The host must be a MineGroupOrderActivity or this cast throws; a detached fragment skips
        // the header.
        MineGroupOrderActivity activity = (MineGroupOrderActivity) getActivity();
        if (activity != null){
            activity.setHeadData(bean);
        }

        // Page 1, or an adapter with no list yet, replaces the rows; a later page is appended to
        // the existing list.
        if (currentPage > 1 && mAdapter.getDatas() != null) {
            if (bean.getPdList() != null) {
                mAdapter.getDatas().addAll(bean.getPdList());
            }
        } else {
            mAdapter.setDatas(bean.getPdList());
        }
        mAdapter.notifyDataSetChanged();
    }

    private void stopLoadingUI(){
        srv.setRefreshing(false);
        srv.setLoadingMore(false);
        srv.hideMoreProgress();
    }

    private void shouldHasMore(long totalCount){
        // With a total of 45, 20 loaded rows keep the load-more listener, and once 45 are loaded
        // it is removed and its progress view hidden.
        boolean shouldHasMore = mAdapter.getDatas().size() < totalCount;
        if (shouldHasMore){
            srv.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    currentPage++;
                    getData(currentPage);
                }
            },1);
        }else{
            srv.removeMoreListener();
            srv.hideMoreProgress();
        }

        // The empty view follows the adapter rows, not the total, so it also shows when a null
        // list was bound.
        if (mAdapter.getDatas() == null || mAdapter.getDatas().size() == 0){
            ev_null.setVisibility(View.VISIBLE);
        }else{
            ev_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isStop){
            currentPage = 1;
            getData(currentPage);
        }
        isStop = false;

    }
}
