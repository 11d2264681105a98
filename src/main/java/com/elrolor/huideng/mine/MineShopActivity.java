/*
 * Shows the store screen for an offline experience store, picking one of three layouts each time
 * the screen resumes: not applied, applied but under review or rejected, or opened.
 * getByExperienceId fetches the store record and fills the matching panel. For an opened store it
 * also stores the store id and reloads the active tab. The tabs are exhibits, shop recommendations
 * and comments, each paged from GoodsService with type 10 for a fresh first page and 20 for an
 * appended page. All three tabs share one page counter, currpage1, and the scroll view's single
 * bottom-reached listener, so whichever tab loaded last owns paging.
 */
package com.elrolor.huideng.mine;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.common.utils.GoMapUtils;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.view.YunUploadView;
import com.elrolor.hdbaselibrary.ui.HoveringforthreeScrollview;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.mine.adapter.CommentAdapter;
import com.elrolor.huideng.mine.adapter.RecommendGoodsAdapter;
import com.elrolor.huideng.mine.sign.adapter.CommendGoodsAdapter;
import com.elrolor.huideng.mine.sign.adapter.CommendItemDecoration;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.banner.BannerBean;
import com.elrolor.huidenglibrary.banner.BannerView;
import com.elrolor.huidenglibrary.banner.OnBannerClickListener;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.CommentBean;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的 门店
 */
@ContentView(R.layout.layout_activity_mine_shop)
public class MineShopActivity  extends BaseActivity {
    /**
     * Carousel filled in getByExperienceId from the store's imgs_ JSON array, and only when the
     * store is opened.
     */
    @ViewInject(R.id.bannerview)
    private BannerView bannerView;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;
    @ViewInject(R.id.tv_null2)
    private TextView tv_null2;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address_detail)
    private TextView tv_address_detail;

    /**
     * Outer scroll container. Its bottom-reached listener drives paging for the active tab, and
     * its three button callbacks select tabs alongside the RadioGroup.
     */
    @ViewInject(R.id.hoveringScrollview)
    private HoveringforthreeScrollview hoveringScrollview;

    /**
     * Containers rl_recycle_view1 (exhibits), rl_recycle_view2 (comments) and rl_recycle_view3
     * (recommendations); each show method leaves exactly one of them visible.
     */
    @ViewInject(R.id.rl_recycle_view1)
    private RelativeLayout rl_recycle_view1;
    @ViewInject(R.id.rl_recycle_view2)
    private RelativeLayout rl_recycle_view2;

    /**
     * Tap targets for map navigation and dialing; both read data that is set only after the store
     * record loads.
     */
    @ViewInject(R.id.fl_map)
    private FrameLayout fl_map;
    @ViewInject(R.id.fl_call)
    private FrameLayout fl_call;

    /**
     * The NormalNameValueItem rows from here down show the submitted application while it is
     * pending or rejected.
     */
    @ViewInject(R.id.nnvi_account_area)
    private NormalNameValueItem nnvi_account_area;
    /**
     * Starts a new application with no extras, unlike btn_subimt, which passes the existing
     * record.
     */
    @ViewInject(R.id.thb_apply_open)
    private ThrottleButton thb_apply_open;
    @ViewInject(R.id.rb_share_address)
    private RadioButton rb_share_address;
    @ViewInject(R.id.rb_request_success)
    private RadioButton rb_request_success;
    @ViewInject(R.id.rb_shop_recommend)
    private RadioButton rbShopRecommend;
    @ViewInject(R.id.rg_share_by_status)
    private RadioGroup rg_share_by_status;
    @ViewInject(R.id.super_recycle_view1)
    private RecyclerView mSuperRecyclerView;

    @ViewInject(R.id.super_recycle_view2)
    private RecyclerView mSuperRecyclerViewComment;
    @ViewInject(R.id.iv_comment)
    private ImageView iv_comment;

    /**
     * Rejection and waiting notices are toggled by the status value in getByExperienceId; only one
     * is visible at a time.
     */
    @ViewInject(R.id.tv_apply_Failed)
    private TextView tv_apply_Failed;
    @ViewInject(R.id.ll_had_apply)
    private LinearLayout ll_had_apply;
    @ViewInject(R.id.btn_add_exhibits)
    private Button btn_add_exhibits;
    @ViewInject(R.id.ll_add_photo)
    private LinearLayout ll_add_photo;
    @ViewInject(R.id.nnvi_account_address)
    private NormalNameValueItem nnvi_account_address;
    @ViewInject(R.id.nnvi_account_phone)
    private NormalNameValueItem nnvi_account_phone;
    @ViewInject(R.id.nnvi_time)
    private NormalNameValueItem nnvi_time;
    @ViewInject(R.id.tv_wait_shenghe)
    private TextView tv_wait_shenghe;
    @ViewInject(R.id.ll_shenhe_status)
    private LinearLayout ll_shenhe_status;
    @ViewInject(R.id.btn_subimt)
    private ThrottleButton btn_subimt;
    @ViewInject(R.id.btn_upload_goods)
    private Button btn_upload_goods;
    /**
     * Bottom action bar, visible on the exhibits and recommendation tabs, hidden on the comments
     * tab and whenever the store is not opened.
     */
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;


    /**
     * Shown only when getByExperienceId returns no record at all.
     */
    @ViewInject(R.id.ll_no_open)
    private LinearLayout ll_no_open;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;

    /**
     * 线下展示商品列表
     */
    private CommendGoodsAdapter adapter;
    /**
     * 线下展示评论列表
     */
    private CommentAdapter commentAdapter;
    /**
     * Created lazily on the first visit to the recommendation tab, so it is null until then.
     */
    private RecommendGoodsAdapter recommendGoodsAdapter;

    /**
     * Latest store record; null until a fetch returns data. The map button and the resubmit button
     * read it.
     */
    private ExperienceStoreBean bean;
    private CartManager cartManager;
    /**
     * Half the screen width in pixels, truncated; a 1080 px screen gives 540.
     */
    private int width;
    /**
     * Page counter shared by all three tabs. Each show method resets it to 1, each bottom-reach
     * increments it, and a failed append rolls it back.
     */
    private int currpage1;

    /**
     * Backing lists for the three tabs: replaced on a type 10 load and appended to on a type 20
     * load.
     */
    private List<GoodsBean>  goodsBeanList;
    private List<CommentBean>  commentBeanList;
    private List<ExhibitsGoodsBean> exhibitsGoodsBeanList;

    /**
     * Screen height minus 100dp, used as the threshold and base height when sizing the comments
     * container. A 2000 px screen at density 3 gives 2000 - 300 = 1700.
     */
    private int Height;
    /**
     * Set only in the opened-store branch; the dial button ignores taps while it is null.
     */
    private String phone_str;
    /**
     * Application photos shown in ll_add_photo; deleting one removes it here and rebuilds the row.
     */
    private ArrayList<UploadFileBean> mImageList;

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // Halves the screen width as a float, then casts it back to int.
        width = (int) (DensityUtil.getScreenWidth() / 2f);
        this.Height = DensityUtil.getScreenHeight() - DensityUtil.dip2px(100);

        // Two-column grid. Nested scrolling is off so this list moves with the outer scroll view
        // rather than scrolling by itself.
        mSuperRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new CommendGoodsAdapter(this);
        mSuperRecyclerView.setNestedScrollingEnabled(false);
        // Every position gets the same 12dp spacing; the position argument is ignored.
        mSuperRecyclerView.addItemDecoration(new CommendItemDecoration(adapter, new CommendItemDecoration.GetDecorationSize() {
            @Override
            public int getSize(int position) {
                return DensityUtil.dip2px(12);
            }
        }));
        mSuperRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindEvents() {

        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        thb_apply_open.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MineShopActivity.this,ApplyOpenOffineActivity.class));
            }
        });
        btn_add_exhibits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MineShopActivity.this,AddExhibitsActivity.class);
                // Reads the id field at click time, which stays 0 until an opened store has
                // loaded.
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        btn_upload_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MineShopActivity.this,UploadGoodsActivity.class);
                intent.putExtra("id", id);

                startActivity(intent);
            }
        });



        // Only visible after a rejected review; passes the whole store record under "bean" to the
        // application screen.
        btn_subimt.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MineShopActivity.this,ApplyOpenOffineActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });

        // Any checked id other than the exhibits and recommendation buttons, including
        // rb_request_success, loads comments.
        rg_share_by_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_share_address) {//展品
                    showExhibits();
                } else if (checkedId == R.id.rb_shop_recommend) {//店铺推荐
                    showShopReCommendGoods();
                } else {//评论
                    showComment();
                }
            }
        });

        fl_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the store record loads do nothing. Both coordinates are required,
                // and latitude is passed before longitude.
                if(bean != null){
                    if(bean.getLongitude_() != null && bean.getLatitude_() !=null){
                        GoMapUtils.showMapDialog(MineShopActivity.this,bean.getLatitude_(),bean.getLongitude_(),bean.getAddress_());
                    }else {
                        ToastUtil.showToast("终点坐标不明确，请确认");
                    }

                }
            }
        });
        fl_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is only known for an opened store, so earlier taps are ignored.
                if(phone_str == null){
                    return;
                }
                // 打开拨号界面并填入号码
                Intent call = new Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phone_str));// 号码
                // ACTION_DIAL only pre-fills the dialer; the user still places the call.
                startActivity(call);
            }
        });

        // Only onAddToCart and onGoodsClick act on this screen; the two sign callbacks are left
        // empty.
        adapter.setOnCartClickListener(new CommendGoodsAdapter.OnSignClickListener() {
            @Override
            public void onSign(String rule, int days) {

            }

            @Override
            public void onSignrules() {

            }

            @Override
            public void onAddToCart(GoodsBean bean) {
                // Cart handling runs only when LoginUtil.loginFilter returns true.
                if(LoginUtil.loginFilter(MineShopActivity.this)) {
                    // Each tap builds a fresh CartManager and overwrites the field.
                    cartManager = new CartManager(MineShopActivity.this);
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onClick(boolean isadd, GoodsBean bean) {
                            // Sends a request only when the sheet confirms an add with a non-null
                            // goods bean. It passes the user id from UserInfoService, the goods
                            // id, and the format parameters built by the bean.
                            if (isadd) {
                                if (bean != null) {
                                    HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), bean.getId_(), bean.createFormatParams(), new YRequestCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            ToastUtil.showToast("加入购物车成功");
                                            refreshData();
                                        }

                                        @Override
                                        public void onFailed(int errCode, String errMsg) {
                                            ToastUtil.showToast(errMsg);

                                        }

                                        @Override
                                        public void onException(Throwable tr) {
                                            // Exceptions are only printed; the user sees no
                                            // message.
                                            tr.printStackTrace();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFormatSelect(GoodsBean formatBean) {

                        }
                    });
                    // Preloads the sheet with the goods' current spec count and spec id, then
                    // shows it over root_view.
                    cartManager.setData(bean);
                    cartManager.setCurrentCount(bean.getSpecNum());
                    cartManager.setCurrentId(bean.getSpecId());
                    cartManager.showAddToCartView(findViewById(R.id.root_view));
                }
            }

            @Override
            public void onGoodsClick(long goodsId) {
                GoodsDetailActivity.start(MineShopActivity.this, goodsId);
            }
        });

        // Each button callback checks its own radio button, unchecks the other two, and loads that
        // tab directly.
        hoveringScrollview.setListener(new HoveringforthreeScrollview.OnButtonListener() {

            @Override
            public void onFirstClick() {
                rbShopRecommend.setChecked(false);
                rb_share_address.setChecked(true);
                rb_request_success.setChecked(false);
                showExhibits();

            }

            @Override
            public void onSecondClick() {
                rb_share_address.setChecked(false);
                rb_request_success.setChecked(false);
                rbShopRecommend.setChecked(true);
                showShopReCommendGoods();

            }

            @Override
            public void onThirdClick() {
                rbShopRecommend.setChecked(false);
                rb_request_success.setChecked(true);
                rb_share_address.setChecked(false);
                showComment();
            }

        });

    }


    /**
     * Id of the opened store, set in getByExperienceId. Every tab load and the add/upload buttons
     * read it, so it is 0 before the store has loaded as opened.
     */
    private long id;

    /**
     * The comments adapter is built on the first visit with a vertical list. Each call then
     * highlights the comments tab, shows only its container, hides the bottom bar and reloads page
     * 1.
     */
    private void showComment() {
        if(commentAdapter==null){
            commentAdapter = new CommentAdapter(MineShopActivity.this);
            mSuperRecyclerViewComment.setLayoutManager(new LinearLayoutManager(this));
            mSuperRecyclerViewComment.setNestedScrollingEnabled(false);
            mSuperRecyclerViewComment.setAdapter(commentAdapter);
        }


        rbShopRecommend.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        rb_request_success.setTextColor(ContextCompat.getColor(this, R.color.color_primary_yellow));
        rb_share_address.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        rl_recycle_view1.setVisibility(View.GONE);
        rl_recycle_view2.setVisibility(View.VISIBLE);
        rlShopRecommend.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);

        // Resetting to 1 with type 10 makes the result replace commentBeanList rather than append
        // to it.
        currpage1 = 1;
        searchEvaluateList(10,id,currpage1);

    }
    /**
     * Views for the shop recommendation tab, shown only by showShopReCommendGoods.
     */
    @ViewInject(R.id.tv_null3)
    private TextView tvShopRecommendNull;
    @ViewInject(R.id.super_recycle_view3)
    private RecyclerView rlvShopReCommend;
    @ViewInject(R.id.rl_recycle_view3)
    private RelativeLayout rlShopRecommend;
    /**
     * The exhibits adapter already exists from initViews, so unlike the other tabs nothing is
     * created here; the method only switches visibility and reloads page 1.
     */
    private void showExhibits() {
        rbShopRecommend.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        rb_share_address.setTextColor(ContextCompat.getColor(this, R.color.color_primary_yellow));
        rb_request_success.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        ll_bottom.setVisibility(View.VISIBLE);
        rl_recycle_view2.setVisibility(View.GONE);
        rl_recycle_view1.setVisibility(View.VISIBLE);
        rlShopRecommend.setVisibility(View.GONE);

        currpage1 = 1;
        searchofflineExperienceGoodsList(10, id, currpage1);

    }

    /**
     * Builds the recommendation grid and its click handler once, then switches the visible
     * container and reloads page 1.
     */
    private void showShopReCommendGoods() {
        if(recommendGoodsAdapter==null){
            recommendGoodsAdapter = new RecommendGoodsAdapter(this);
            rlvShopReCommend.setLayoutManager(new GridLayoutManager(this, 2));
            rlvShopReCommend.setNestedScrollingEnabled(false);
            rlvShopReCommend.setAdapter(recommendGoodsAdapter);
            rlvShopReCommend.addItemDecoration(new CommendItemDecoration(adapter, new CommendItemDecoration.GetDecorationSize() {
                @Override
                public int getSize(int position) {
                    return DensityUtil.dip2px(12);
                }
            }));
            recommendGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Indexes exhibitsGoodsBeanList, the same list handed to
                    // recommendGoodsAdapter, so the clicked position maps to the shown item.
                    GoodsDetailActivity.startExperienceGoods(MineShopActivity.this, exhibitsGoodsBeanList.get(position).getId_());
                }
            });

        }

        ll_bottom.setVisibility(View.VISIBLE);
        rb_share_address.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        rb_request_success.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        rbShopRecommend.setTextColor(ContextCompat.getColor(this, R.color.color_primary_yellow));
        rl_recycle_view2.setVisibility(View.GONE);
        rl_recycle_view1.setVisibility(View.GONE);
        rlShopRecommend.setVisibility(View.VISIBLE);

        currpage1 = 1;
        searchExhibitGoodsList(10,id,currpage1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so the layout and lists pick up changes made on the
        // application, add-exhibit and upload screens.
        getByExperienceId();
    }

    private void getByExperienceId() {

        HDSDK.getService(GoodsService.class).getByExperienceId(new YRequestCallback<ExperienceStoreBean>() {
            @Override
            public void onSuccess(ExperienceStoreBean data) {
                // No record means no application: only the not-opened panel stays visible.
                if(data == null){//未申请
                    ll_no_open.setVisibility(View.VISIBLE);
                    hoveringScrollview.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.GONE);
                    ll_had_apply.setVisibility(View.GONE);
                }else {
                    // Kept for both the opened and the applied branches so the map and resubmit
                    // buttons can use it.
                    bean = data;
                    ll_no_open.setVisibility(View.GONE);
                    if(data.getStatus_() == 21){//已开通
                        hoveringScrollview.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_had_apply.setVisibility(View.GONE);

                        // The id field must be set before the reloads below, because the
                        // recommendation and comment loaders read it.
                        id = data.getId_();
                        tv_name.setText(data.getName());
                        tv_time.setText("营业时间："+data.getStart_time_()+"-"+data.getEnd_time_());
                        tv_phone.setText("展馆电话："+data.getPhone_());
                        phone_str = data.getPhone_();
                        // Province, city, county and street are joined with single spaces.
                        tv_address_detail.setText("展馆地址："+ data.getProvince_name_()+" "+ data.getCity_name_()
                                +" "+ data.getCounty_name_()+" "+ data.getAddress_());

                        // Page 1 with type 10 makes the reload below replace the active tab's list
                        // instead of appending to it.
                        currpage1 = 1;
                        // This reloads whichever tab is active. The recommend and comment tabs are
                        // checked explicitly, and any other tab falls back to the exhibits list.
                        if(rbShopRecommend.isChecked())
                            searchExhibitGoodsList(10,id,currpage1);
                        else if(rb_request_success.isChecked() && commentAdapter != null)
                            searchEvaluateList(10,id,currpage1);
                        else
                            searchofflineExperienceGoodsList(10,data.getId_(),currpage1);

                        // imgs_ is parsed with Gson as a JSON array of strings, and each string
                        // becomes one BannerBean. When imgs_ is null the banner gets an empty
                        // list.
                        List<BannerBean> mlist = new ArrayList<>();
                        if(data.getImgs_() != null){//处理图片
                            List<String> imgs = new Gson().fromJson(data.getImgs_(), new TypeToken<List<String>>(){}.getType());
                            for(int j = 0;j < imgs.size();j++){
                                BannerBean bean = new BannerBean();
                                bean.setImg_(imgs.get(j));
                                mlist.add(bean);
                            }
                        }
                        // Banner height is 0.48 of the screen width; 1080 px gives 518 px after
                        // truncation.
                        bannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DensityUtil.getScreenWidth() * 0.48)));
                        bannerView.initData(mlist, 10 * 1000, new OnBannerClickListener<BannerBean>() {

                            @Override
                            public void onClick(BannerBean bean) {


                            }
                        });


                    }else { //已申请，未开通
                        // Any status other than 21 lands here, and the opened-store views stay
                        // hidden.
                        ll_had_apply.setVisibility(View.VISIBLE);
                        hoveringScrollview.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);

                        ll_shenhe_status.setVisibility(View.VISIBLE);

                        // Area shown as province-city-county joined with hyphens.
                        nnvi_account_area.setContent(data.getProvince_name_()+"-"+ data.getCity_name_()+"-"+ data.getCounty_name_());
                        nnvi_account_address.setContent(data.getAddress_());
                        nnvi_account_phone.setContent(data.getPhone_());
                        nnvi_time.setContent(data.getStart_time_()+"-"+data.getEnd_time_());
                        if(data.getImgs_() != null){//处理图片
                            List<String> imgs = new Gson().fromJson(data.getImgs_(), new TypeToken<List<String>>(){}.getType());
                            mImageList = UploadFileBean.create(imgs);
                            if(mImageList != null && mImageList.size()>0){
                                // Rebuilds the photo row only when at least one image was parsed.
                                addGroupImage(mImageList.size());
                            }

                        }
                        // Status 1 means under review; any other non-21 status is treated as
                        // rejected and shows the resubmit button.
                        if(data.getStatus_() == 1){//审核中
                            tv_wait_shenghe.setVisibility(View.VISIBLE);
                            tv_apply_Failed.setVisibility(View.GONE);
                            btn_subimt.setVisibility(View.GONE);
                        }else { //审核失败
                            btn_subimt.setVisibility(View.VISIBLE);
                            tv_wait_shenghe.setVisibility(View.GONE);
                            tv_apply_Failed.setVisibility(View.VISIBLE);

                        }

                    }
                }

            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Request failures show the server message; exceptions are ignored.
                ToastUtil.showToast(errMsg);


            }

            @Override
            public void onException(Throwable tr) {

            }
        });
    }


    /**
     * Rebuilds ll_add_photo from scratch using the first length entries of mImageList, so it is
     * safe to call again after a delete.
     */
    private void addGroupImage(int length) {
        ll_add_photo.removeAllViews();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        for(int i=0;i<length;i++){
            final int finalI = i;
            YunUploadView view=new YunUploadView(MineShopActivity.this);
            // Each image is full screen width with a height of 14/25 of it in integer math: 1080 *
            // 14 / 25 gives 604. A 20 px bottom margin separates the images.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth*14/25);
            params.setMargins(0,0,0,20);
            view.setLayoutParams(params);
            view.setContent(mImageList.get(i).getPath(), null);
            view.setDiss();
            view.setMainImage(false);
            view.setIsVideo(false);
            view.getDeleteView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tapped index and rebuilds. The rebuild captures fresh indices,
                    // so they stay aligned with the shortened list.
                    mImageList.remove(finalI);
                    int size = mImageList.size();
                    addGroupImage(size);
                }
            });
            ll_add_photo.addView(view);

        }
    }



    /**
     * Loads one page of comments. Type 10 replaces the list and handles the empty case; any other
     * type appends. The parameter currpage1 shadows the field, which is reached through
     * MineShopActivity.this.
     */
    private void searchEvaluateList(final int type, final long id, final int currpage1) {
        HDSDK.getService(GoodsService.class).searchEvaluateList(id, currpage1, new YRequestCallback<PageDataBean<CommentBean>>() {
            @Override
            public void onSuccess(PageDataBean<CommentBean> data) {

                if(type == 10){
                    commentBeanList = data.getPdList();
                    // An empty first page shows "暂无评论" and returns before the adapter and the
                    // scroll listener are touched. A null list takes the else branch instead.
                    if(data.getPdList()!=null && data.getPdList().size()==0){
                        mSuperRecyclerViewComment.setVisibility(View.GONE);
                        tv_null2.setVisibility(View.VISIBLE);
                        tv_null2.setText("暂无评论");
                        return;
                    }else {
                        tv_null2.setVisibility(View.GONE);
                        mSuperRecyclerViewComment.setVisibility(View.VISIBLE);
                    }

                }else {
                    commentBeanList.addAll(data.getPdList());

                }
                commentAdapter.setDatas(commentBeanList);

                // Gives the comments container 100dp per item, and adds Height when the exhibits
                // container is at least Height tall. Five comments at density 3 give 1500 px, or
                // 1700 + 1500 = 3200 px.
                if(rl_recycle_view1.getHeight()<Height){
                    rl_recycle_view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            (DensityUtil.dip2px(100))*commentAdapter.getItemCount()));
                }else {
                    rl_recycle_view2.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, Height+
                            (DensityUtil.dip2px(100))*commentAdapter.getItemCount()));
                }

                // While fewer items are loaded than totalResult, a bottom-reach requests the next
                // page; otherwise the listener is cleared. Either way this replaces whatever
                // listener another tab had set.
                if(commentAdapter.getItemCount() < data.getTotalResult()){
                    hoveringScrollview.setOnScrollToBottomLintener(new HoveringforthreeScrollview.OnScrollToBottomListener() {
                        @Override
                        public void onScrollBottomListener(boolean isBottom) {
                            if(isBottom){
                                // Increments the shared field before requesting, so the new
                                // request uses the next page; id comes from this call's argument.
                                MineShopActivity.this.currpage1++;
                                searchEvaluateList(20, id, MineShopActivity.this.currpage1);
                            }
                        }
                    });
                }else {
                    hoveringScrollview.setOnScrollToBottomLintener(null);
                }

            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Rolls back only if the field still equals the failed page, so a newer reset is
                // not undone. Example: field at 2, bottom-reach makes it 3, page 3 fails, field
                // returns to 2, and the next bottom-reach retries page 3.
                if (type == 20 && MineShopActivity.this.currpage1 == currpage1) MineShopActivity.this.currpage1 = currpage1 - 1;
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onException(Throwable tr) {
                if (type == 20 && MineShopActivity.this.currpage1 == currpage1) MineShopActivity.this.currpage1 = currpage1 - 1;
                ToastUtil.showToast(tr.getMessage());
            }
        });
    }


    /**
     * Loads one page of the exhibits tab with the same type 10/20 scheme. A non-empty first page
     * also writes the total into the tab label.
     */
    public void searchofflineExperienceGoodsList(final int type, final long id, final int currpage1){

        HDSDK.getService(GoodsService.class).searchofflineExperienceGoodsList(id, currpage1, new YRequestCallback<PageDataBean<GoodsBean>>() {


            @Override
            public void onSuccess(PageDataBean<GoodsBean> data) {

                if(type ==10){
                    goodsBeanList = data.getPdList();
                    if(data.getPdList()!=null && data.getPdList().size()==0){
                        mSuperRecyclerView.setVisibility(View.GONE);
                        tv_null.setVisibility(View.VISIBLE);
                        tv_null.setText("暂无展品");
                        rb_share_address.setText("展品");
                        return;
                    }else {
                        // The label shows the server total, for example "展品(23)", not the count
                        // loaded so far.
                        rb_share_address.setText("展品"+"("+data.getTotalResult()+")");
                        tv_null.setVisibility(View.GONE);
                        mSuperRecyclerView.setVisibility(View.VISIBLE);
                    }

                }else {
                    goodsBeanList.addAll(data.getPdList());
                }

                adapter.setDatas(goodsBeanList);
                // The adapter's data size is compared with totalResult to decide whether more
                // pages remain.
                if(adapter.getDatas().size() < data.getTotalResult()){
                    hoveringScrollview.setOnScrollToBottomLintener(new HoveringforthreeScrollview.OnScrollToBottomListener() {
                        @Override
                        public void onScrollBottomListener(boolean isBottom) {
                            if(isBottom){
                                MineShopActivity.this.currpage1++;
                                searchofflineExperienceGoodsList(20, id, MineShopActivity.this.currpage1);
                            }
                        }
                    });
                }else {
                    hoveringScrollview.setOnScrollToBottomLintener(null);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (type == 20 && MineShopActivity.this.currpage1 == currpage1) MineShopActivity.this.currpage1 = currpage1 - 1;
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onException(Throwable tr) {
                if (type == 20 && MineShopActivity.this.currpage1 == currpage1) MineShopActivity.this.currpage1 = currpage1 - 1;
                ToastUtil.showToast(tr.getMessage());
            }
        });
    }

    /**
     * Loads one page of shop recommendations. The parameter is named currpage, so currpage1 inside
     * this method means the shared field.
     */
    public void searchExhibitGoodsList(final int type, final long id, final int currpage){
        HDSDK.getService(GoodsService.class).searchExhibitGoodsList(id, currpage, new YRequestCallback<PageDataBean<ExhibitsGoodsBean>>() {
            @Override
            public void onSuccess(PageDataBean<ExhibitsGoodsBean> data) {

                if(type == 10){
                    exhibitsGoodsBeanList = data.getPdList();
                    if(data.getPdList()!=null && data.getPdList().size()==0){
                        rlvShopReCommend.setVisibility(View.GONE);
                        tvShopRecommendNull.setVisibility(View.VISIBLE);
                        tvShopRecommendNull.setText("暂无店铺推荐");
                        rbShopRecommend.setText("店铺推荐");
                        return;
                    }else {
                        rbShopRecommend.setText("店铺推荐" + "(" + data.getTotalResult() + ")");
                        tvShopRecommendNull.setVisibility(View.GONE);
                        rlvShopReCommend.setVisibility(View.VISIBLE);
                    }
                }else {
                    exhibitsGoodsBeanList.addAll(data.getPdList());
                }

                recommendGoodsAdapter.setDatas(exhibitsGoodsBeanList);
                if(recommendGoodsAdapter.getDatas().size() < data.getTotalResult()){
                    hoveringScrollview.setOnScrollToBottomLintener(new HoveringforthreeScrollview.OnScrollToBottomListener() {
                        @Override
                        public void onScrollBottomListener(boolean isBottom) {
                            if(isBottom){
                                MineShopActivity.this.currpage1++;
                                // Passes the shared field after its increment, so the request uses
                                // the next page number.
                                searchExhibitGoodsList(20, id, currpage1);
                            }
                        }
                    });
                }else {
                    hoveringScrollview.setOnScrollToBottomLintener(null);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Same rollback rule as the other loaders: it only undoes the increment that this
                // failed append made.
                if (type == 20 && currpage1 == currpage) currpage1 = currpage - 1;
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onException(Throwable tr) {
                if (type == 20 && currpage1 == currpage) currpage1 = currpage - 1;
                ToastUtil.showToast(tr.getMessage());
            }
        });
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
