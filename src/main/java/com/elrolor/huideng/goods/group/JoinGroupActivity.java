/*
 * Shows one group-buy deal, taken from the "groupId" extra, with its goods list, which then grows
 * from GoodsService as the user scrolls. initData, which a pull-to-refresh also runs, fetches the
 * group detail. It keeps that detail for the share popup and gives the adapter the detail and its
 * embedded first goods page; setRefreshView then compares rows with the total to enable or drop
 * load-more. Adapter callbacks send joining or starting a group through a login check and a
 * CartManager sheet, whose confirm opens GroupOrderCreateActivity. Other callbacks go to the home
 * page, the group-sale web page or a goods detail, or show a service-note popup.
 */
package com.elrolor.huideng.goods.group;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.goods.adapter.GoodsServiceNoteAdapter;
import com.elrolor.huideng.goods.group.adapter.GroupJoinAdapter;
import com.elrolor.huideng.goods.h5.GroupSaleWebActivity;
import com.elrolor.huideng.utils.ActivityJumpUtil;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GetGroupGoodsResult;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.GroupOpenBean;
import com.elrolor.huidenglibrary.goods.entity.ServiceNoteBean;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.huidenglibrary.share.entity.ShareBean;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_join_group)
public class JoinGroupActivity extends BaseActivity {

    @ViewInject(R.id.recv_group)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.iv_back)
    private ImageView imageViewBack;
    @ViewInject(R.id.iv_share)
    private ImageView imageViewShare;

    private GroupJoinAdapter mAdapter;

    /**
     * Goods-list page number; initData sets it to 1, load-more bumps it, and onGoodsLoadFailed
     * rolls it back.
     */
    private int currentPage;
    /**
     * 0 when the extra is missing, in which case initData requests nothing.
     */
    private long groupId;

    /**
     * Latest group detail, null until the first successful load; the share button and share popup
     * read it.
     */
    private GroupOpenBean groupOpenBean;

    @Override
    public void initViews() {
        if (getIntent() != null){
            groupId = getIntent().getLongExtra("groupId",0);
        }
        mAdapter = new GroupJoinAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindEvents() {
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        mAdapter.setProcessListener(new GroupJoinAdapter.GroupProcessListener() {
            @Override
            public void joinGroup(long groupId,GoodsBean goodsBean) {
                // Goes ahead only when loginFilter returns true; the real group id makes the later
                // confirm join that group.
                if (LoginUtil.loginFilter(JoinGroupActivity.this)){
                    showAtCartView(goodsBean,groupId);
                }
            }

            @Override
            public void startGroup(GoodsBean goodsBean) {
                if (LoginUtil.loginFilter(JoinGroupActivity.this)){
                    // A group id of 0 means starting a new group, which showAtCartView's confirm
                    // handler tells apart with groupId > 0.
                    showAtCartView(goodsBean,0);
                }
            }

            @Override
            public void goHomePage() {
                ActivityJumpUtil.startHomePage(JoinGroupActivity.this);
            }

            @Override
            public void seeMoreGroup() {
                MActivityManager.getInstance().delACT(GoodsDetailActivity.class);
                // Opens the group-sale web page and finishes this screen so Back does not return
                // to it.
                Intent intent = new Intent(JoinGroupActivity.this,GroupSaleWebActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void goGoodsDetail(GoodsBean goodsBean) {
                if (goodsBean != null){
                    MActivityManager.getInstance().delACT(GoodsDetailActivity.class);
                    // Opens the chosen goods by id and finishes this screen; a null goods does
                    // nothing.
                    GoodsDetailActivity.start(JoinGroupActivity.this,goodsBean.getId_());
                    finish();
                }
            }

            @Override
            public void seeMoreServiceNote(List<ServiceNoteBean> noteBeans) {
                showServiceNoteView(noteBeans);
            }
        });

        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's share handlers read groupOpenBean without a null check, so the popup
                // opens only once a detail with a non-empty share URL is loaded.
                if (groupOpenBean != null && TextUtil.isNotEmpty(groupOpenBean.getShare_url_())){
                    showShareWindow();
                }
            }
        });

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showShareWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_normal_share, null);
        LinearLayout ll_share_to_winxin = (LinearLayout) view.findViewById(R.id.ll_share_to_winxin);
        LinearLayout ll_share_to_winxinpy = (LinearLayout) view.findViewById(R.id.ll_share_to_winxinpy);
        LinearLayout ll_share_to_qq = (LinearLayout) view.findViewById(R.id.ll_share_to_qq);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        // The three targets build the same URL ShareBean from the group's share URL, goods name
        // and main image, and differ only in the ShareService call; each then dismisses the popup.
        final ElroLorPopupWinow winow = new ElroLorPopupWinow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (winow != null) {
                    winow.dismiss();
                }
            }
        });
        ll_share_to_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBean shareBean = new ShareBean();
                shareBean.type = ShareBean.Type.TYPE_URL;
                shareBean.url_ = groupOpenBean.getShare_url_();
                shareBean.title_ = groupOpenBean.getGoods_name_();
                shareBean.img_ = groupOpenBean.getMain_img_();
                HDSDK.getService(ShareService.class).shareToQQ(JoinGroupActivity.this,shareBean,null);
                if (winow != null) {
                    winow.dismiss();
                }
            }
        });

        ll_share_to_winxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBean shareBean = new ShareBean();
                shareBean.type = ShareBean.Type.TYPE_URL;
                shareBean.url_ = groupOpenBean.getShare_url_();
                shareBean.title_ = groupOpenBean.getGoods_name_();
                shareBean.img_ = groupOpenBean.getMain_img_();
                HDSDK.getService(ShareService.class).shareToWX(shareBean,null);
                if (winow != null) {
                    winow.dismiss();
                }
            }
        });

        ll_share_to_winxinpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBean shareBean = new ShareBean();
                shareBean.type = ShareBean.Type.TYPE_URL;
                shareBean.url_ = groupOpenBean.getShare_url_();
                shareBean.title_ = groupOpenBean.getGoods_name_();
                shareBean.img_ = groupOpenBean.getMain_img_();
                HDSDK.getService(ShareService.class).shareToWXPY(shareBean,null);
                if (winow != null) {
                    winow.dismiss();
                }
            }
        });

        // Opens the popup at the bottom of root_view with a bottom-to-top animation.
        winow.setCommonConfig(this, ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP).showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initData() {
        // Set before the request so the first load-more after a refresh asks for page 2.
        currentPage = 1;
        if (groupId > 0){
            HDSDK.getService(OrderService.class).getGroupDetail(groupId, new YRequestCallback<GroupOpenBean>() {
                @Override
                public void onSuccess(GroupOpenBean openBean) {
                    if (openBean != null){
                        groupOpenBean = openBean;
                        // The first goods page comes inside the group detail, so page 1 never goes
                        // through getGoodsData.
                        mAdapter.setData(groupOpenBean,groupOpenBean.getGroupFirstPage().getPdList());
                        setRefreshView(groupOpenBean.getGroupFirstPage());
                    } else {
                        // A null body only stops the refresh spinner.
                        recyclerView.setRefreshing(false);
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    ToastUtil.showToast(errMsg);
                }

                @Override
                public void onException(Throwable ex) {
                    ex.printStackTrace();
                }
            });
        }
    }

    private void setRefreshView(GetGroupGoodsResult resultBean){
        recyclerView.setRefreshing(false);
        // One adapter row is left out of the count compared with the total: with a total of 10, 11
        // rows give 10 ≥ 10 and load-more stops, while 8 rows give 7 < 10 and the listener is set
        // up.
        if (mAdapter.getItemCount() -1 >= resultBean.getTotalResult()){
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }else {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    currentPage ++;
                    getGoodsData(currentPage);
                }
            },1);
        }
    }

    private void getGoodsData(final int page){
        HDSDK.getService(GoodsService.class).getGroupGoods(page, new YRequestCallback<GetGroupGoodsResult>() {
            @Override
            public void onSuccess(GetGroupGoodsResult resultBean) {
                // Appends the new page, then reruns the total check so load-more stops once every
                // goods row is loaded.
                mAdapter.addData(resultBean.getPdList());
                setRefreshView(resultBean);
            }

            // Failures stop the load-more spinner and step the page back so it is asked for again.
            @Override
            public void onFailed(int errCode, String errMsg) {
                onGoodsLoadFailed(page, errMsg);
            }

            @Override
            public void onException(Throwable ex) {
                onGoodsLoadFailed(page, ex.getMessage());
            }
        });
    }

    private void onGoodsLoadFailed(int page, String message) {
        recyclerView.hideMoreProgress();
        recyclerView.setLoadingMore(false);
        // Rolls back only if no newer request moved currentPage, e.g. page 4 fails while
        // currentPage is 4, so it becomes 3 and the next scroll asks for 4 again.
        if (page > 1 && currentPage == page) {
            currentPage = page - 1;
        }
        ToastUtil.showToast(message);
    }

    @Override
    public boolean isBar() {
        return false;
    }

    private void showAtCartView(final GoodsBean goodsBean,final long groupId){
        CartManager cartManager = new CartManager(this);
        cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
            @Override
            public void onClick(boolean isWholesale, GoodsBean item) {
                // Continues only for a wholesale confirm with a selected item; any other confirm
                // does nothing.
                if (!isWholesale || item == null) return;
                if (groupId > 0){
                    // Joining passes the group id with false, while starting passes the goods'
                    // activity with true; both use the selected format and name.
                    GroupOrderCreateActivity.start(JoinGroupActivity.this, OrderCreateParamsBean.createFromGroupGoods(item.getSelectFormat(),item.getName(),groupId,false));
                }else{
                    GroupOrderCreateActivity.start(JoinGroupActivity.this, OrderCreateParamsBean.createFromGroupGoods(item.getSelectFormat(),item.getName(),goodsBean.getActivity_(),true));
                }
            }
            @Override
            public void onFormatSelect(GoodsBean item) {

            }
        });
        // The sheet is set to activity mode and primed with the goods and its current spec count
        // and id before it opens over root_view.
        cartManager.setIsActivity(true);
        cartManager.setData(goodsBean);
        cartManager.setCurrentCount(goodsBean.getSpecNum());
        cartManager.setCurrentId(goodsBean.getSpecId());
        cartManager.showAddToCartView(findViewById(R.id.root_view));
    }

    private void showServiceNoteView(List<ServiceNoteBean> datas){
        // A null or empty note list opens no popup.
        if (datas == null || datas.size() == 0){
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.view_service_note_window,null);

        // These locals shadow the activity's list and adapter and only fill the popup's list.
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recv_content);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        GoodsServiceNoteAdapter mAdapter = new GoodsServiceNoteAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setDatas(datas);
        final ElroLorPopupWinow popupWinow = new ElroLorPopupWinow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWinow.dismiss();
            }
        });
        popupWinow.setCommonConfig(this, ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP).showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);

    }

}
