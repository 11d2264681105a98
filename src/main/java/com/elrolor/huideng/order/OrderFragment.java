/*
 * Shows a paged order list for either the buyer side or the seller side, filtered by a status
 * index and a keyword. A refresh runs in this order: reflash shows the spinner, the refresh
 * listener waits one second, and getData asks OrderService for orders with this fragment as the
 * callback. On success, onSuccess stops the spinners, binds the page into the adapter and the
 * header into the host activity, then installs or removes the load-more listener. Each row button
 * goes through onOperateOrder, and the callbacks that report a successful action trigger a fresh
 * refresh. The fragment listens to PayManager from onStart until onDestroyView.
 */
package com.elrolor.huideng.order;

import android.app.Activity;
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
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseFragment;
import com.elrolor.huideng.order.adapter.OrderAdapter;
import com.elrolor.huideng.order.model.OrderFunction;
import com.elrolor.huideng.utils.ActivityJumpUtil;
import com.elrolor.huideng.utils.PayResultProcess;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderHeadData;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.pay.PayManager;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description    订单列表
 */
@ContentView(R.layout.layout_fragment_order)
public class OrderFragment extends BaseFragment implements YRequestCallback, OrderFunction.IOrderFunctionResult, PayManager.PayResultListener {

    /**
     * Status index sent as a filter with every list request; it comes from the "type" argument and
     * is replaced by onChangeStatus.
     */
    private int curOrderIndexStatus=0;  //当前订单的状态 可用于请求参数
    /**
     * Also decides which detail screen a row click opens, and is passed to the adapter.
     */
    private int curOrderType=0; //0:买家   1:卖家

    @ViewInject(R.id.srv)
    private SuperRecyclerView srv;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Starts empty, is replaced only by onChangeStatus, and is sent as-is with every request.
     */
    private String keyWord = "";

    private OrderAdapter mAdapter;

    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;

    private OrderFunction mOrderFunction;

    @Override
    public void init() {
        mOrderFunction = new OrderFunction(getActivity(),this);
        // getArguments() must be non-null here, so hosts have to create the fragment with an
        // arguments bundle.
        curOrderIndexStatus = getArguments().getInt("type",0);
        curOrderType = getArguments().getInt("orderType",0);

        // Row button taps arrive with the button label and are routed by that label in
        // onOperateOrder.
        mAdapter = new OrderAdapter(getActivity(), curOrderType, new OrderAdapter.OrderStatusOperationListener() {
            @Override
            public void onOrderStatusOperation(String orderStatusOperationName, OrderItemBean item) {
                onOperateOrder(orderStatusOperationName,item);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        srv.setLayoutManager(mLayoutManager);
        srv.getMoreProgressView().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts one second after the pull gesture; this Handler is built on
                // the UI thread, so getData also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(true);
                    }
                }, 1000);
            }
        };
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current list, which bindData replaces on
                // every successful load.
                OrderItemBean item = (OrderItemBean) mAdapter.getDatas().get(position);
                if(curOrderType==0){//买家
                    OrderDetailActivity.start(getActivity(), item.getId_());
                }else{
                    OrderDetailActivity.startCustomer(getActivity(), item.getId_());
                }
            }
        });

        srv.setRefreshListener(refreshListener);
        srv.setAdapter(mAdapter);
        reflash();

    }

    public void reflash() {
        // Posted to the swipe view so it runs after layout. The listener is called directly
        // because setRefreshing(true) alone does not fire OnRefreshListener.
        srv.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                srv.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    /**
     * Replaces both filters and refreshes. Earlier pages are dropped, because the next success
     * replaces the adapter list.
     */
    public void onChangeStatus(int position,String keyWord){
        this.curOrderIndexStatus = position;
        this.keyWord = keyWord;
        reflash();
    }

    /**
     * true asks OrderService for a refreshed list and false for more orders; both answers come
     * back through onSuccess, onFailed or onException.
     */
    private void getData(boolean isReflash) {
        if (isReflash) {
            HDSDK.getService(OrderService.class).getReflashOrders(curOrderType,curOrderIndexStatus,keyWord, this);
        } else {
            HDSDK.getService(OrderService.class).getMoreOrders(curOrderType,curOrderIndexStatus,keyWord, this);
        }
    }

    private void bindData(PageDataBean pageDataBean){
        OrderHeadData headData = (OrderHeadData) pageDataBean.getHeadData();
        // The cast requires the host to be MineOrderActivity. The null check covers a response
        // that arrives after the fragment is detached.
        MineOrderActivity context = (MineOrderActivity) getActivity();
        if(context!=null){
            context.setHeadData(headData);
        }

        // The adapter list is replaced, not appended, with whatever list the page carries.
        mAdapter.setDatas(pageDataBean.getDatas());
        mAdapter.notifyDataSetChanged();
    }

    private void stopLoadingUI() {
        srv.setRefreshing(false);
        srv.setLoadingMore(false);
    }

    /**
     * Example: with 20 orders shown and totalSize 45, a load-more listener is installed that
     * fetches with getData(false) after a one-second delay. With 45 of 45 shown, the listener is
     * removed and the progress footer hidden.
     */
    private void shouldHasMore(long totalSize) {
        if (mAdapter.getDatas().size() < totalSize) {
            srv.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData(false);
                        }
                    }, 1000);
                }
            }, 1);
        } else {
            srv.removeMoreListener();
            srv.hideMoreProgress();
        }

        // The empty view is shown for both a null list and a zero-length list.
        if (mAdapter.getDatas() == null || mAdapter.getDatas().size() == 0)
            ev_null.setVisibility(View.VISIBLE);
        else
            ev_null.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object data) {
        // The response object is assumed to be a PageDataBean, so the cast throws for any other
        // type.
        PageDataBean pageDataBean = (PageDataBean) data;
        // Spinners are stopped first, so both the refresh spinner and the load-more spinner clear
        // on every outcome.
        stopLoadingUI();
        bindData(pageDataBean);
        shouldHasMore(pageDataBean.getTotalSize());
    }

    @Override
    public void onFailed(int code, String message) {
        stopLoadingUI();
        ToastManager.getInstance().showToast(message);
    }

    /**
     * Set in onStop and cleared at the end of onStart, so onStart can tell a return to the screen
     * from the first start.
     */
    private boolean isStop;

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }

    @Override
    public void onException(Throwable ex) {
        stopLoadingUI();
        ToastManager.getInstance().showToast(ex.getMessage());
    }

    //处理订单点击按钮操作事件
    private void onOperateOrder(String orderStatusOperationName, OrderItemBean item){
        // Labels are compared exactly and are all distinct, so at most one of these independent
        // branches runs.
        if(orderStatusOperationName.equals("取消订单")){//取消订单
            mOrderFunction.cancelOrder(item.getId_());
        }
        if(orderStatusOperationName.equals("去付款")){//付款
            // Kept so that "pay again" in payFail can retry the same order.
            mCurrentPayOrder = item;
            mOrderFunction.payOrder(getActivity(),item);
        }
        if(orderStatusOperationName.equals("申请退款")){//申请退款
            // Started with this fragment as the caller, so the result returns to this fragment's
            // onActivityResult.
            RefundApplyActivity.start(this,item,REQUEST_REFUND_APPLY);
        }
        if(orderStatusOperationName.equals("申请售后")){//申请售后
            AfterSaleActivity.start(this,item,REQUEST_AFTERSALE_APPLY);
        }
        if(orderStatusOperationName.equals("确认收货")){//确认收货
            mOrderFunction.confirmGoodsReceipt(item.getId_());
        }
        if(orderStatusOperationName.equals("延长收货")){//延长收货
            mOrderFunction.prolongReceipt(item.getId_());
        }
        if(orderStatusOperationName.equals("删除订单")){//删除订单
            mOrderFunction.delOrder(item.getId_());
        }
        if(orderStatusOperationName.equals("收货")){//收货
            // The same activity is opened with 100 for this label and with 101 for the next one;
            // no result is awaited here.
            CompleteOrConfirmReceivingActivity.start(getActivity(),100,item);
        }
        if(orderStatusOperationName.equals("发货")){//发货
            CompleteOrConfirmReceivingActivity.start(getActivity(), 101, item);
        }
    }

    @Override
    public void onCancleOrder(boolean success) {
        // Each OrderFunction result refreshes the list only on success; on failure the list is
        // left as it was.
        if(success){
            getData(true);
        }
    }

    @Override
    public void onConfirmGoodsReceipt(boolean success) {
        if(success){
            getData(true);
        }
    }

    @Override
    public void onDelOrder(boolean success) {
        if(success){
            getData(true);
        }
    }

    @Override
    public void onProlongReceipt(boolean success) {
        if(success){
            getData(true);
        }
    }

    private static final int REQUEST_REFUND_APPLY = 1;
    private static final int REQUEST_AFTERSALE_APPLY = 2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the refund or after-sale screen triggers a reload; a cancelled
        // screen leaves the list untouched.
        if(requestCode==REQUEST_REFUND_APPLY&&resultCode==Activity.RESULT_OK){//申请退款后刷新
            getData(true);
        }else if(requestCode==REQUEST_AFTERSALE_APPLY&&resultCode==Activity.RESULT_OK){//申请售后后刷新
            getData(true);
        }
    }

    private OrderItemBean mCurrentPayOrder;

    @Override
    public void paySuccess(final long id) {
        // The list is reloaded before the result dialog opens, so the paid order shows its new
        // status behind the dialog.
        getData(true);
        PayResultProcess.paySuccess(getActivity(), new PayResultProcess.OnSuccessClick() {
            @Override
            public void onBackHome() {
                ActivityJumpUtil.startHomePage(getActivity());
            }

            @Override
            public void onSeeOrderDetail() {
                ActivityJumpUtil.startOrderDetail(getContext(), id);
                // The host activity is finished after the detail screen opens, so going back from
                // the detail does not return to this list.
                getActivity().finish();
            }
        });
    }

    @Override
    public void payFail(int code, String msg) {
        // -100 is the code PayByWalletActivity sends when the user backs out, so it shows only a
        // cancelled toast instead of the failure dialog.
        if (code == -100) {
            ToastUtil.showToast("支付已取消");
        } else {
            PayResultProcess.payFail(getActivity(), new PayResultProcess.OnFailClick() {
                @Override
                public void onPayLater() {

                }

                @Override
                public void onPayAgain() {
                    mOrderFunction.payOrder(getActivity(),mCurrentPayOrder);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view, paired with the registration in onStart.
        PayManager.getInstance().removePayResultListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        PayManager.getInstance().addPayResultListener(this);

        // On return from another screen, data is reloaded only when the service is still on page
        // 1. A list scrolled past the first page keeps its position. The first start skips this
        // because isStop is still false and init has already refreshed.
        if (isStop && HDSDK.getService(OrderService.class).getCurPage()==1)
            getData(true);

        isStop = false;
    }
}
