/*
 * Shows a paged, pull-to-refresh list of group goods loaded from GoodsService, and opens the goods
 * detail screen when an item is tapped. initViews attaches the adapter, bindEvents wires refresh,
 * item clicks and the back button, and initData requests page 1. Every page request goes through
 * getData. A success replaces the list for page 1 or appends to it for later pages, then
 * setRecyclerView decides whether load-more stays active. A failure goes to onLoadFailed. The
 * field currentPage is the shared page cursor: refresh resets it to 1, load-more increments it,
 * and a failed later page rolls it back.
 */
package com.elrolor.huideng.goods.group;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.goods.group.adapter.GroupGoodsAdapter;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GetGroupGoodsResult;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_group_goods)
public class GroupGoodsActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.recv_goods)
    private SuperRecyclerView recyclerViewGoods;

    private GroupGoodsAdapter mAdapter;

    /**
     * 1-based number of the most recently requested page; onMoreAsked advances it and onLoadFailed
     * may step it back.
     */
    private int currentPage;
    private int currentTotal;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {
        mAdapter = new GroupGoodsAdapter(this);
        recyclerViewGoods.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewGoods.setAdapter(mAdapter);
    }

    @Override
    public void bindEvents() {
        recyclerViewGoods.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes getData replace the adapter contents instead of
                // appending to them.
                currentPage = 1;
                getData(currentPage);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // getData may yield null for position i, and the check then skips navigation.
                final GoodsBean goods = mAdapter.getData(i);
                if (goods != null) {
                    GoodsDetailActivity.start(GroupGoodsActivity.this, goods.getId_());
                }
            }
        });

        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupGoodsActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        currentPage = 1;
        getData(currentPage);
    }

    /**
     * The parameter shadows the field of the same name, so the callbacks below see the page this
     * request was made for, not whatever the field holds when the reply arrives.
     */
    private void getData(final int currentPage) {
        HDSDK.getService(GoodsService.class).getGroupGoods(currentPage, new YRequestCallback<GetGroupGoodsResult>() {
            @Override
            public void onSuccess(GetGroupGoodsResult result) {

                // The header image is reset on every successful page, later pages included.
                mAdapter.setMainImage(result.getPhone_img_());
                if (currentPage == 1) {
                    mAdapter.setData(result.getPdList());
                } else {
                    mAdapter.addData(result.getPdList());
                }
                setRecyclerView(result);
            }

            @Override
            public void onFailed(int i, String s) {
                onLoadFailed(currentPage, s);
            }

            @Override
            public void onException(Throwable throwable) {
                onLoadFailed(currentPage, throwable.getMessage());
            }
        });
    }

    private void onLoadFailed(int page, String message) {
        recyclerViewGoods.setRefreshing(false);
        recyclerViewGoods.hideMoreProgress();
        recyclerViewGoods.setLoadingMore(false);
        // The condition compares the failed page with the field. Example: page 3 fails while the
        // field is still 3, so the field goes back to 2 and the next onMoreAsked asks for page 3
        // again. If a refresh has already reset the field to 1, it is left alone.
        if (page > 1 && currentPage == page) {
            currentPage = page - 1;
        }
        ToastUtil.showToast(message);
    }

    private void setRecyclerView(GetGroupGoodsResult result) {
        recyclerViewGoods.setRefreshing(false);
        // Example: total 20 with an adapter count of 21 gives 20 <= 20, so load-more is turned
        // off. With an adapter count of 11, 20 > 10, so the listener is installed again for the
        // next page.
        if (result.getTotalResult() <= (mAdapter.getItemCount() - 1)) {// 总条数 比 已加载的条数小
            recyclerViewGoods.removeMoreListener();
            recyclerViewGoods.hideMoreProgress();
        } else {
            recyclerViewGoods.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    // The field is advanced before the request so that onLoadFailed can match the
                    // failed page against it.
                    currentPage++;
                    getData(currentPage);
                }
            }, 1);
        }
    }

    /**
     * 购物车选择框
     */
    private void showAtCartView(final GoodsBean goodsBean) {
        // Opens a cart-style picker for one goods item. Confirming with add-to-cart and a non-null
        // bean starts GroupOrderCreateActivity with params built from the chosen format, the
        // bean's name and the original item's activity value.
        CartManager cartManager = new CartManager(GroupGoodsActivity.this);
        cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
            @Override
            public void onClick(boolean isAddToCart, GoodsBean bean) {
                // Nothing happens unless the user chose add-to-cart and a bean came back.
                if (!isAddToCart || bean == null) return;
                GroupOrderCreateActivity.start(GroupGoodsActivity.this,
                        OrderCreateParamsBean.createFromGroupGoods(bean.getSelectFormat(), bean.getName(), goodsBean.getActivity_(), true));
            }

            @Override
            public void onFormatSelect(GoodsBean goodsBean) {
            }
        });

        // The picker gets its data, count and spec id before it is shown, anchored at root_view.
        cartManager.setData(goodsBean);
        cartManager.setCurrentCount(goodsBean.getSpecNum());
        cartManager.setCurrentId(goodsBean.getSpecId());
        cartManager.showAddToCartView(findViewById(R.id.root_view));
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
