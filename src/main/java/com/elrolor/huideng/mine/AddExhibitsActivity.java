/*
 * Shows four tabbed lists tied to one exhibit: purchased goods, collected goods, viewed goods and
 * goods uploaded to the exhibit. A radio group picks the tab, and each tab has its own adapter. A
 * switch swaps the adapter on the single SuperRecyclerView, resets the shared page counter and
 * reloads page 1. Every loader takes a type where 10 replaces the list and 20 appends a page. A
 * more-listener stays installed while fewer items are shown than the server's total. The three
 * GoodsBean tabs share one backing list, while uploaded goods keep a separate list that the edit
 * and delete actions work on.
 */
package com.elrolor.huideng.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.adapter.ExhibitsAdapter;
import com.elrolor.huideng.mine.adapter.UploadGoodsAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_add_exhibits)
public class AddExhibitsActivity extends BaseActivity{
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView mSuperRecyclerView;

    /**
     * Adapter for the purchased tab; it is the one attached when the screen first opens.
     */
    private ExhibitsAdapter adapter;
    /**
     * Backing list shared by the purchased, collected and view-log tabs. A type 10 load replaces
     * the reference with the server's list, and type 20 appends to whatever list was last loaded.
     */
    private List<GoodsBean> goodsBeanList;
    /**
     * Backing list for the upload tab. A confirmed delete removes an entry from it by adapter
     * position, so its indexes must match what uploadGoodsAdapter shows.
     */
    private List<ExhibitsGoodsBean> exhibitsGoodsBeanList;
    /**
     * Exhibit id read from the intent extra "id". It is 0 when the extra is absent. It is sent
     * with the purchased and upload queries and forwarded to UploadGoodsActivity on edit.
     */
    private long id;
    /**
     * Page counter shared by all tabs. Every tab switch and refresh resets it to 1 and each
     * load-more adds one. It starts at 1, so the first purchased request uses page 1.
     */
    private int currpage1 = 1;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    @ViewInject(R.id.rb_mine_upload_goods)
    private RadioButton rb_mine_upload_goods;
    @ViewInject(R.id.rb_collect_exhibits)
    private RadioButton rb_collect_exhibits;
    @ViewInject(R.id.rb_bought)
    private RadioButton rb_bought;
    @ViewInject(R.id.rb_gift_bowser_exhibits)
    private RadioButton rb_gift_bowser_exhibits;
    @ViewInject(R.id.rg_share_by_status)
    private RadioGroup rg_share_by_status;
    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;

    private ExhibitsAdapter CollectAdapter;

    private UploadGoodsAdapter uploadGoodsAdapter;

    private ExhibitsAdapter ViewLogAdapter;
    /**
     * Radio id of the last tab reported by the group listener; it stays 0 until the first change,
     * and refresh uses it to pick which loader to call.
     */
    private int checkId;

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * All four adapters are built once here, so a tab switch only reattaches an existing adapter.
     * The purchased adapter is attached first, and its list is requested at page 1 when an exhibit
     * id was supplied.
     */
    @Override
    public void initViews() {
        adapter=new ExhibitsAdapter(this);
        CollectAdapter=new ExhibitsAdapter(this);
        ViewLogAdapter=new ExhibitsAdapter(this);
        uploadGoodsAdapter=new UploadGoodsAdapter(this);
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSuperRecyclerView.setAdapter(adapter);
        id = getIntent().getLongExtra("id",0L);
        // An id of 0 means the extra was missing, so no request is made and only a toast is shown.
        if (id==0){
            ToastUtil.showToast("");
        }else{
            searchBuyList(10,id,currpage1);
        }

    }

    @Override
    public void bindEvents() {
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A pull-to-refresh goes back to page 1 and reloads with type 10, so the shown list is
        // replaced rather than extended.
        mSuperRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currpage1 = 1;
                if (checkId==R.id.rb_bought){
                    searchBuyList(10,id,AddExhibitsActivity.this.currpage1);
                }else if (checkId==R.id.rb_collect_exhibits){
                    searchList(10,AddExhibitsActivity.this.currpage1);
                }else {
                    getMyGoodsViewLog(10,AddExhibitsActivity.this.currpage1);
                }
                // The refresh spinner is hidden after a fixed 2000 ms delay, whether or not the
                // request has answered by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSuperRecyclerView.setRefreshing(false);
                    }
                },2000);
            }
        });
        // Edit and delete come only from the upload tab's adapter, which holds ExhibitsGoodsBean
        // items.
        uploadGoodsAdapter.setOnItemListener(new UploadGoodsAdapter.setOnItemListener() {
            @Override
            public void onEdit(ExhibitsGoodsBean data) {
                Intent i = new Intent();
                i.setClass(AddExhibitsActivity.this,UploadGoodsActivity.class);
                // The whole item travels as a Gson JSON string under "beanjson", alongside the
                // exhibit id, so the upload screen can rebuild the bean.
                i.putExtra("beanjson",new Gson().toJson(data));
                i.putExtra("id",id);
                startActivity(i);
            }

            // goodsId and position are captured when the item is clicked. The removal that follows
            // a successful server delete uses that same position.
            @Override
            public void onDelete(final Long goodsId, final int position) {
                BaseDialogManager.getInstance().getBuilder(AddExhibitsActivity.this)
                        .setMessage("确定是删除商品吗?")
                        .setTitle("删除商品")
                        .haveTitle(true)
                        .setRightButtonText("确定")
                        .setLeftButtonText("取消")
                        .setRightButtonColor(R.color.colorPrimaryYellow)
                        .setLeftButtonColor(R.color.color_99)
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only the positive button sends the delete request; the negative
                                // button just closes the dialog.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        HDSDK.getService(GoodsService.class).deleteExhibitGoodsById(goodsId, new YRequestCallback<Object>() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                // The local list is changed only after the server
                                                // confirms, and notifyDataSetChanged redraws all
                                                // rows, not just the removed one.
                                                exhibitsGoodsBeanList.remove(position);
                                                uploadGoodsAdapter.notifyDataSetChanged();
                                            }
                                            @Override
                                            public void onException(Throwable e) {

                                            }

                                            @Override
                                            public void onFailed(int code, String msg) {
                                                ToastUtil.showToast(msg);
                                            }
                                        });
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
//                取消按钮
                                        break;
                                }
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
        // Each branch marks the chosen tab yellow and the other three grey, resets currpage1 to 1,
        // attaches that tab's adapter and loads page 1 with type 10.
        rg_share_by_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkId = checkedId;
                // Purchased goods are the only tab besides uploads that is scoped to the exhibit
                // id.
                if (checkedId == R.id.rb_bought) {
                    rb_mine_upload_goods.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                    rb_bought.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_primary_yellow));
                    rb_collect_exhibits.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                    rb_gift_bowser_exhibits.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                    currpage1 = 1;
                    mSuperRecyclerView.setAdapter(adapter);
                    searchBuyList(10,id,AddExhibitsActivity.this.currpage1);
                }else if (checkedId == R.id.rb_collect_exhibits) {
                    currpage1 = 1;
                    mSuperRecyclerView.setAdapter(CollectAdapter);
                    searchList(10,currpage1);
                    rb_mine_upload_goods.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                    rb_collect_exhibits.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_primary_yellow));
                    rb_bought.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                    rb_gift_bowser_exhibits.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                }else if(checkedId==R.id.rb_gift_bowser_exhibits){
                    currpage1 = 1;
                    mSuperRecyclerView.setAdapter(ViewLogAdapter);
                    getMyGoodsViewLog(10,currpage1);
                    rb_mine_upload_goods.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                    rb_gift_bowser_exhibits.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_primary_yellow));
                    rb_bought.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                    rb_collect_exhibits.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                }else {
                    // Any other checked id lands here and opens the upload tab.
                    mSuperRecyclerView.setAdapter(uploadGoodsAdapter);
                    currpage1 = 1;
                    searchExhibitGoodsList(10,AddExhibitsActivity.this.currpage1);
                    rb_mine_upload_goods.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_primary_yellow));
                    rb_gift_bowser_exhibits.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                    rb_bought.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                    rb_collect_exhibits.setTextColor(ContextCompat.getColor(AddExhibitsActivity.this, R.color.color_333333));
                }
            }
        });
    }

    @Override
    public void initData() {

    }


    /**
     * Coming back to this screen, for example after editing in UploadGoodsActivity, reloads the
     * upload list if that tab is checked. It uses type 10 with currpage1 as it stands rather than
     * resetting it to 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(rb_mine_upload_goods.isChecked()){
            searchExhibitGoodsList(10,AddExhibitsActivity.this.currpage1);
        }
    }

    /**
     * Loads the purchased goods for one exhibit. Type 10 replaces the list and type 20 appends a
     * page. A failure or exception shows a toast; a failed load-more ends loading and steps the
     * page counter back.
     */
    public void searchBuyList(final int type,final long id,final int page){
        // The request goes through the GoodsService obtained from HDSDK, and its callback updates
        // the views.
        HDSDK.getService(GoodsService.class).searchBuyList(id, page, new YRequestCallback<PageDataBean<GoodsBean>>() {
            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(msg);
                mSuperRecyclerView.hideMoreProgress();
                mSuperRecyclerView.setLoadingMore(false);
                // The counter is rolled back only for a load-more whose page is still the latest
                // one asked for. For example, if page 3 fails while currpage1 is 3, it drops to 2,
                // so the next load-more requests page 3 again.
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
            }

            @Override
            public void onSuccess(final PageDataBean<GoodsBean> pageData) {
                // For type 10, an empty page hides the list, shows the empty view and returns
                // before the adapter is touched. A null list is not counted as empty and goes on
                // to the adapter.
                if (type==10){
                    goodsBeanList = pageData.getPdList();
                    if (pageData.getPdList()!=null&&pageData.getPdList().size()==0){
                        mSuperRecyclerView.setVisibility(View.GONE);
                        ev_null.setVisibility(View.VISIBLE);
                        return;
                    }else{
                        ev_null.setVisibility(View.GONE);
                        mSuperRecyclerView.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Type 20 adds the new page to the list kept from the last type 10 load.
                    goodsBeanList.addAll(pageData.getPdList());
                }
                adapter.setDatas(goodsBeanList);
                // More pages are offered only while the shown count is below totalResult. With
                // pages of 10 and a total of 25, the listener is installed after 10 and after 20
                // items, and it is removed once all 25 are shown.
                if (adapter.getDatas().size()<pageData.getTotalResult()){
                    mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int i, int i1, int i2) {
                            mSuperRecyclerView.showMoreProgress();

                            // The counter is raised before the call, so the page passed in equals
                            // currpage1, which is what the rollback check compares against.
                            currpage1++;
                            searchBuyList(20,id, currpage1);
                            // A one-shot delay hides the load-more spinner after 2000 ms if the
                            // adapter holds no more than the total from the page that installed
                            // this listener.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter.getDatas().size()<= pageData.getTotalResult()){
                                        mSuperRecyclerView.hideMoreProgress();
                                    }
                                    LogUtils.e("result","name3");
                                }
                            },2000);
                        }
                    },1);
                }else {
                    // Once everything is shown, the spinner is hidden and the listener removed, so
                    // scrolling to the end asks for nothing more.
                    mSuperRecyclerView.hideMoreProgress();
                    mSuperRecyclerView.removeMoreListener();
                }
            }


            @Override
            public void onException(Throwable e) {
                ToastUtil.showToast(e.getMessage());
                mSuperRecyclerView.hideMoreProgress();
                mSuperRecyclerView.setLoadingMore(false);
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
            }
        });
    }
    /**
     * Loads the user's collected goods with the same type 10 and type 20 handling as
     * searchBuyList. It passes no exhibit id, and it fills CollectAdapter through the shared
     * goodsBeanList.
     */
    public void searchList(final int type,final int page){
        HDSDK.getService(GoodsService.class).searchGoodsCollect(page, new YRequestCallback<PageDataBean<GoodsBean>>() {

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(msg);
                mSuperRecyclerView.hideMoreProgress();
                mSuperRecyclerView.setLoadingMore(false);
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
            }

            @Override
            public void onSuccess(final PageDataBean<GoodsBean> pageData) {
                if (type==10){
                    goodsBeanList = pageData.getPdList();
                    if (pageData.getPdList()!=null&&pageData.getPdList().size()==0){
                        mSuperRecyclerView.setVisibility(View.GONE);
                        ev_null.setVisibility(View.VISIBLE);
                        return;
                    }else{
                        ev_null.setVisibility(View.GONE);
                        mSuperRecyclerView.setVisibility(View.VISIBLE);
                    }
                }else if(type==20){
                    goodsBeanList.addAll(pageData.getPdList());
                }
                CollectAdapter.setDatas(goodsBeanList);
                if (CollectAdapter.getDatas().size()<pageData.getTotalResult()){
                    mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int i, int i1, int i2) {
                            mSuperRecyclerView.showMoreProgress();
                            currpage1++;
                            searchList(20, currpage1);
                            // Observable.interval emits a tick every 2000 ms, again and again, not
                            // once. The last observeOn delivers each tick on the main thread,
                            // where it may touch the views.
                            Observable.interval(2000, TimeUnit.MILLISECONDS, Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            // The check reads the purchased-tab adapter and the
                                            // total captured with this listener, and it hides the
                                            // spinner when that count does not exceed the total.
                                            if (adapter!=null&& adapter.getDatas().size()<= pageData.getTotalResult()){
                                                mSuperRecyclerView.hideMoreProgress();
                                            }
                                            LogUtils.e("result","name3");
                                        }
                                    }, new Action1<Throwable>() {
                                        // Errors from the interval are swallowed without any
                                        // action.
                                        @Override
                                        public void call(Throwable throwable) {

                                        }
                                    });
                        }
                    },1);
                }else {
                    mSuperRecyclerView.hideMoreProgress();
                    mSuperRecyclerView.removeMoreListener();
                }
            }

            @Override
            public void onException(Throwable e) {
                ToastUtil.showToast(e.getMessage());
                mSuperRecyclerView.hideMoreProgress();
                mSuperRecyclerView.setLoadingMore(false);
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
            }
        });
    }

    /**
     * 加载我上传的商品列表
     */

    public void searchExhibitGoodsList(final int type,final int page){
        // Loads the goods uploaded to exhibit id into exhibitsGoodsBeanList for
        // uploadGoodsAdapter. It pages like the other loaders but works on ExhibitsGoodsBean
        // items.
        HDSDK.getService(GoodsService.class).searchExhibitGoodsList(id, page, new YRequestCallback<PageDataBean<ExhibitsGoodsBean>>() {

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(msg);
                mSuperRecyclerView.hideMoreProgress();
                mSuperRecyclerView.setLoadingMore(false);
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
            }

            @Override
            public void onSuccess(final PageDataBean<ExhibitsGoodsBean> pageData) {
                if (type==10){
                    exhibitsGoodsBeanList = pageData.getPdList();
                    // An empty first page shows the empty view and returns before
                    // uploadGoodsAdapter is updated, so that adapter keeps whatever it held
                    // before.
                    if (pageData.getPdList()!=null&&pageData.getPdList().size()==0){
                        mSuperRecyclerView.setVisibility(View.GONE);
                        ev_null.setVisibility(View.VISIBLE);
                        return;
                    }else{
                        ev_null.setVisibility(View.GONE);
                        mSuperRecyclerView.setVisibility(View.VISIBLE);
                    }
                }else if(type==20){
                    exhibitsGoodsBeanList.addAll(pageData.getPdList());
                }
                uploadGoodsAdapter.setDatas(exhibitsGoodsBeanList);
                // The count compared to the total is that of uploadGoodsAdapter, so load-more
                // depends only on uploaded items.
                if (uploadGoodsAdapter.getDatas().size()<pageData.getTotalResult()){
                    mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int i, int i1, int i2) {
                            mSuperRecyclerView.showMoreProgress();
                            currpage1++;
                            // Each load-more appends the next page to exhibitsGoodsBeanList, which
                            // keeps delete positions in line with the adapter.
                            searchExhibitGoodsList(20, currpage1);
                            Observable.interval(2000, TimeUnit.MILLISECONDS, Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            if (adapter!=null&& adapter.getDatas().size()<= pageData.getTotalResult()){
                                                mSuperRecyclerView.hideMoreProgress();
                                            }
                                            LogUtils.e("result","name3");
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {

                                        }
                                    });
                        }
                    },1);
                }else {
                    mSuperRecyclerView.hideMoreProgress();
                    mSuperRecyclerView.removeMoreListener();
                }
            }

            @Override
            public void onException(Throwable e) {
                ToastUtil.showToast(e.getMessage());
                mSuperRecyclerView.hideMoreProgress();
                mSuperRecyclerView.setLoadingMore(false);
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
            }
        });
    }
    /**
     * Loads the goods the user has viewed into the shared goodsBeanList for ViewLogAdapter. No
     * exhibit id is passed, and paging and error handling follow the same rules as the other
     * loaders.
     */
    public void getMyGoodsViewLog(final int type,final int page){
        HDSDK.getService(GoodsService.class).getMyGoodsViewLog(page, new YRequestCallback<PageDataBean<GoodsBean>>() {

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(msg);
                mSuperRecyclerView.hideMoreProgress();
                mSuperRecyclerView.setLoadingMore(false);
                // The rollback has the same condition as the other loaders, because all tabs share
                // one counter.
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
            }

            @Override
            public void onSuccess(final PageDataBean<GoodsBean> pageData) {
                if (type==10){
                    goodsBeanList = pageData.getPdList();
                    if (pageData.getPdList()!=null&&pageData.getPdList().size()==0){
                        mSuperRecyclerView.setVisibility(View.GONE);
                        ev_null.setVisibility(View.VISIBLE);
                        return;
                    }else{
                        ev_null.setVisibility(View.GONE);
                        mSuperRecyclerView.setVisibility(View.VISIBLE);
                    }
                }else if(type==20){
                    goodsBeanList.addAll(pageData.getPdList());
                }
                ViewLogAdapter.setDatas(goodsBeanList);
                // Load-more is offered while ViewLogAdapter shows fewer items than the total
                // reported for the view log.
                if (ViewLogAdapter.getDatas().size()<pageData.getTotalResult()){
                    mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int i, int i1, int i2) {
                            mSuperRecyclerView.showMoreProgress();
                            currpage1++;
                            getMyGoodsViewLog(20, currpage1);
                            Observable.interval(2000, TimeUnit.MILLISECONDS, Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            if (adapter!=null&& adapter.getDatas().size()<= pageData.getTotalResult()){
                                                mSuperRecyclerView.hideMoreProgress();
                                            }
                                            LogUtils.e("result","name3");
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {

                                        }
                                    });
                        }
                    },1);
                }else {
                    mSuperRecyclerView.hideMoreProgress();
                    mSuperRecyclerView.removeMoreListener();
                }
            }

            @Override
            public void onException(Throwable e) {
                ToastUtil.showToast(e.getMessage());
                mSuperRecyclerView.hideMoreProgress();
                mSuperRecyclerView.setLoadingMore(false);
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
            }
        });
    }

}
