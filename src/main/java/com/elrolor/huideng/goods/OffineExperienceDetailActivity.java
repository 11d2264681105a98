/*
 * Shows one offline experience store passed in as the Parcelable extra "bean": its name, hours,
 * phone and address, an image banner, and three tabs for exhibits, shop recommendations and
 * comments. Each tab is filled page by page from GoodsService. Switching tabs resets the shared
 * page counter currpage1 to 1 and requests with type 10, which replaces the list. Scrolling the
 * hovering scroll view to the bottom requests the next page with type 20, which appends. The
 * scroll view holds one bottom listener, which is set by whichever list response arrived last.
 * There are also actions for sharing, commenting, map navigation, dialling and adding goods to the
 * cart.
 */
package com.elrolor.huideng.goods;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.common.utils.GoMapUtils;
import com.elrolor.hdbaselibrary.ui.HoveringforthreeScrollview;
import com.elrolor.hdbaselibrary.ui.RatingBarView;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.mine.adapter.CommentAdapter;
import com.elrolor.huideng.mine.adapter.RecommendGoodsAdapter;
import com.elrolor.huideng.mine.sign.adapter.CommendGoodsAdapter;
import com.elrolor.huideng.mine.sign.adapter.CommendItemDecoration;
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
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.tencent.BaseUiListener;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.huidenglibrary.share.entity.ShareBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_offineexperience_detail)
public class OffineExperienceDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_address_detail)
    private TextView tv_address_detail;


    @ViewInject(R.id.bannerview)
    private BannerView bannerView;
    @ViewInject(R.id.rb_share_address)
    private RadioButton rb_share_address;
    @ViewInject(R.id.rb_shop_recommend)
    private RadioButton rb_shop_recommend;
    @ViewInject(R.id.rb_request_success)
    private RadioButton rb_request_success;
    @ViewInject(R.id.rl_recycle_view1)
    private RelativeLayout rl_recycle_view1;
    @ViewInject(R.id.rl_recycle_view2)
    private RelativeLayout rl_recycle_view2;
    @ViewInject(R.id.hoveringScrollview)
    private HoveringforthreeScrollview hoveringScrollview;
    @ViewInject(R.id.rg_share_by_status)
    private RadioGroup rg_share_by_status;
    @ViewInject(R.id.iv_comment)
    private ImageView iv_comment ;
    @ViewInject(R.id.tv_null)
    private TextView tv_null ;
    @ViewInject(R.id.tv_null2)
    private TextView tv_null2 ;
    @ViewInject(R.id.rl_recycle_view3)
    private RelativeLayout rlShopRecommend;
    @ViewInject(R.id.tv_null3)
    private TextView tvShopRecommendNull;
    @ViewInject(R.id.fl_map)
    private FrameLayout fl_map ;
    @ViewInject(R.id.fl_call)
    private FrameLayout fl_call ;
    /**
     * Copy of the store phone text; the dial button reads bean.getPhone_() directly instead.
     */
    private String   phone_str ;
    /**
     * One page cursor shared by all three lists. Each tab switch sets it back to 1, each bottom
     * scroll raises it by one, and a failed append lowers it again.
     */
    private int currpage1;
    @ViewInject(R.id.super_recycle_view1)
    private RecyclerView mSuperRecyclerView;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    /**
     * Grid adapter for the exhibits tab, created once in initData; its data is swapped by
     * searchofflineExperienceGoodsList.
     */
    private CommendGoodsAdapter adapter;
    /**
     * Recreated on every add-to-cart tap so each popup starts with the tapped goods' data.
     */
    private CartManager cartManager;
    /**
     * Store read from the intent; if the extra is missing it stays null and initViews fills
     * nothing.
     */
    private ExperienceStoreBean bean ;
    /**
     * Store id copied from bean, passed to every list request and captured by the paging
     * listeners.
     */
    private long id ;
    private CommentAdapter commentAdapter ;
    /**
     * Half the screen width in pixels; for example a 1080 px wide screen gives 540.
     */
    private int width ;
    /**
     * Screen height minus 100 dp, used by searchEvaluateList to size the comments container. With
     * a 1920 px screen at density 3 this is 1920 - 300 = 1620.
     */
    private int Height ;
    @ViewInject(R.id.super_recycle_view2)
    private RecyclerView mSuperRecyclerViewComment;
    /**
     * Accumulated exhibit pages: replaced on a type 10 response and appended on any other type.
     */
    private List<GoodsBean>  goodsBeanList;
    /**
     * Accumulated comment pages, with the same replace-or-append rule as goodsBeanList.
     */
    private List<CommentBean>  commentBeanList;
    private List<String> imagelist ;
    private RecommendGoodsAdapter recommendGoodsAdapter;
    @ViewInject(R.id.super_recycle_view3)
    private RecyclerView rlv_shop_recommend;
    /**
     * Accumulated shop recommend items, also indexed by the recommend grid's click handler.
     */
    private List<ExhibitsGoodsBean> exhibitsGoodsBeanList;
    /**
     * Kept in a field so onActivityResult can hand the QQ SDK result to the listener created at
     * share time.
     */
    private BaseUiListener listener ;
    @Override
    public void initViews() {
        width =(int)(DensityUtil.getScreenWidth()/2.0f) ;
        Height =DensityUtil.getScreenHeight()-DensityUtil.dip2px(100) ;
        // Everything below needs the store, so the whole setup is skipped when no "bean" extra was
        // passed.
        bean =getIntent().getParcelableExtra("bean");
        if(bean!=null){
            id =bean.getId_();
            tv_name.setText(bean.getName());
            tv_time.setText("营业时间："+bean.getStart_time_()+"-"+bean.getEnd_time_());
            tv_phone.setText("展馆电话："+bean.getPhone_());
            phone_str=bean.getPhone_() ;
           // Missing address parts are concatenated as they come, joined by single spaces.
           tv_address_detail.setText("展馆地址："+bean.getProvince_name_()+" "+bean.getCity_name_()+" "+bean.getCounty_name_()+" "+bean.getAddress_());
            currpage1 = 1 ;
            // Both first-page requests start at once. The recommend response is only stored until
            // its tab is opened, because searchExhibitGoodsList returns before the adapter step
            // while recommendGoodsAdapter is null.
            searchofflineExperienceGoodsList(10,bean.getId_() , currpage1);
            searchExhibitGoodsList(10,id,currpage1);
            // Stays empty when the store has no images, so the banner is given an empty list.
            List<BannerBean> badnlist = new ArrayList<BannerBean>();
            if(bean.getImgs_()!=null){
                // imgs_ holds a JSON array of strings; Gson turns it into the URL list that also
                // supplies the share thumbnail.
                imagelist = new Gson().fromJson(bean.getImgs_() ,new TypeToken<List<String>>() {
                }.getType());
                for(int i=0;i<imagelist.size();i++){

                    BannerBean b = new BannerBean();
                    b.setImg_(imagelist.get(i));
                    badnlist.add(b);
                }
            }

            // banner height is 48% of the screen width
            bannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(DensityUtil.getScreenWidth()*0.48)));
            // The layout set above makes the banner height 48 % of the screen width. On a 1080 px
            // wide screen that is (int) 518.4 = 518 px.
            bannerView.initData(badnlist, 10000,
                    new OnBannerClickListener<BannerBean>() {
                        @Override
                        public void onClick(BannerBean item) {

                        }
                    });
        }

    }

    @Override
    public void bindEvents() {
        // The title bar's back action closes this screen.
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra title button, whose icon is set in initData, opens the share popup.
        tpl_title.setOnClickAddition(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSharePopupwindow();
            }
        });

        // Tab buttons on the hovering scroll view, which check the matching radio buttons and load
        // the same tab content as the radio group.
        hoveringScrollview.setListener(new HoveringforthreeScrollview.OnButtonListener() {
            @Override
            public void onFirstClick() {
                rb_share_address.setChecked(true);
                rb_request_success.setChecked(false);
                showExhibits();



            }

            @Override
            public void onSecondClick() {
                rb_share_address.setChecked(false);
                rb_request_success.setChecked(false);
                rb_shop_recommend.setChecked(true);
                showShopReCommendGoods();
                ToastUtil.showToast("店铺推荐");
            }


            @Override
            public void onThirdClick() {
                rb_request_success.setChecked(true);
                rb_share_address.setChecked(false);
                showComment();

            }
        });
        // Any checked id other than the two named buttons falls through to the comments tab.
        rg_share_by_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_share_address) {
                    showExhibits();
                } else if (checkedId == R.id.rb_shop_recommend) {
                    showShopReCommendGoods();
                } else {
                    showComment();
                }
            }
        });
        // The comment dialog opens only when loginFilter returns true, that is, when the user
        // passes the login check.
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( LoginUtil.loginFilter(OffineExperienceDetailActivity.this))
                {
                    showCommentDialog();
                }

            }
        });
        fl_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both coordinates must be present to open the map choice dialog; if either is
                // null only a toast is shown.
                if(bean.getLongitude_()!=null&&bean.getLatitude_()!=null){
                    GoMapUtils.showMapDialog(OffineExperienceDetailActivity.this,bean.getLatitude_(),bean.getLongitude_(),bean.getAddress_());

                }else {
                    ToastUtil.showToast("终点坐标不明确，请确认");
                }


            }
        });
        fl_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null phone stops here with a toast, so no "tel:null" URI is built.
                if(bean.getPhone_()==null){
                    ToastUtil.showToast("电话为空");

                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone_()));
                startActivity(intent);


            }
        });
    }


    /**
     * Builds the recommend grid on the first call only, then on every call highlights this tab,
     * hides the other two containers and reloads page 1. Until this method runs,
     * searchExhibitGoodsList keeps data but never shows it, because the adapter is still null.
     */
    private void showShopReCommendGoods() {
        if (recommendGoodsAdapter == null) {
            recommendGoodsAdapter = new RecommendGoodsAdapter(this);
            rlv_shop_recommend.setLayoutManager(new GridLayoutManager(this, 2));
            rlv_shop_recommend.setNestedScrollingEnabled(false);
            rlv_shop_recommend.setAdapter(recommendGoodsAdapter);
            // Every item gets a 12 dp spacing through the decoration callback.
            rlv_shop_recommend.addItemDecoration(new CommendItemDecoration(adapter, new CommendItemDecoration.GetDecorationSize() {
                @Override
                public int getSize(int position) {
                    return DensityUtil.dip2px(12);
                }
            }));
            recommendGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes exhibitsGoodsBeanList, the same list handed to the
                    // adapter by setDatas.
                    GoodsDetailActivity.startExperienceGoods(OffineExperienceDetailActivity.this,exhibitsGoodsBeanList.get(position).getId_());
                }
            });
        }
        rb_share_address.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        rb_request_success.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        rb_shop_recommend.setTextColor(ContextCompat.getColor(this, R.color.color_primary_yellow));
        // The add-comment icon is shown only on the comments tab.
        iv_comment.setVisibility(View.GONE);
        rl_recycle_view2.setVisibility(View.GONE);
        rl_recycle_view1.setVisibility(View.GONE);
        rlShopRecommend.setVisibility(View.VISIBLE);
        // The counter is reset before the reload so later bottom scrolls count pages from 1 for
        // this tab.
        currpage1 = 1 ;
        searchExhibitGoodsList(10,id,currpage1);
    }

    /**
     * Creates the vertical comment list on the first call, then highlights the comments tab, shows
     * its container and the add-comment icon, and reloads page 1 of comments.
     */
    private void showComment(){
        if(commentAdapter ==null){
            commentAdapter =new CommentAdapter(this);
            mSuperRecyclerViewComment.setLayoutManager(new LinearLayoutManager(this));
            mSuperRecyclerViewComment.setAdapter(commentAdapter);
            // Nested scrolling is off so the outer hovering scroll view does the scrolling and can
            // report reaching the bottom.
            mSuperRecyclerViewComment.setNestedScrollingEnabled(false);
        }
        rb_request_success.setTextColor(ContextCompat.getColor(this, R.color.color_primary_yellow));
        rb_shop_recommend.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        rb_share_address.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        iv_comment.setVisibility(View.VISIBLE);
        rl_recycle_view1.setVisibility(View.GONE);
        rl_recycle_view2.setVisibility(View.VISIBLE);
        rlShopRecommend.setVisibility(View.GONE);
        currpage1 = 1 ;
        searchEvaluateList(10,id,currpage1);

    }
    /**
     * Needs no lazy setup because the exhibits adapter already exists from initData; it highlights
     * the tab and reloads page 1 of exhibits.
     */
    private void showExhibits(){
        rb_share_address.setTextColor(ContextCompat.getColor(this, R.color.color_primary_yellow));
        rb_request_success.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        rb_shop_recommend.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        iv_comment.setVisibility(View.GONE);
        rl_recycle_view2.setVisibility(View.GONE);
        rl_recycle_view1.setVisibility(View.VISIBLE);
        rlShopRecommend.setVisibility(View.GONE);
        currpage1 = 1 ;
        searchofflineExperienceGoodsList(10,id,currpage1);
    }
    /**
     * Sets the share icon and builds the exhibits grid: 2 columns, 12 dp spacing, nested scrolling
     * off, plus cart and goods click handling.
     */
    @Override
    public void initData() {
        tpl_title.setAddViewRes(R.mipmap.top_icon_share);
        adapter= new CommendGoodsAdapter(this);
        mSuperRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mSuperRecyclerView.setNestedScrollingEnabled(false);
        mSuperRecyclerView.addItemDecoration(new CommendItemDecoration(adapter, new CommendItemDecoration.GetDecorationSize() {
            @Override
            public int getSize(int position) {
                return DensityUtil.dip2px(12);
            }
        }));
        mSuperRecyclerView.setAdapter(adapter);
        // The sign callbacks are left empty; only add-to-cart and goods clicks act here.
        adapter.setOnCartClickListener(new CommendGoodsAdapter.OnSignClickListener() {
            @Override
            public void onSign(String amount, int position) {

            }

            @Override
            public void onSignrules() {

            }

            @Override
            public void onAddToCart(GoodsBean bean) {
             // Non-logged-in users are stopped by loginFilter before any cart popup is built.
             if (LoginUtil.loginFilter(OffineExperienceDetailActivity.this)){
                 cartManager = new CartManager(OffineExperienceDetailActivity.this);
                 cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                     @Override
                     public void onClick(boolean sure, GoodsBean data) {
                         // Only a confirmed choice with goods data sends the add-to-cart request;
                         // cancelling does nothing.
                         if (sure && data != null){
                             // The request carries the current user id, the goods id and the
                             // format parameters built from the chosen spec.
                             HDSDK.getService(GoodsService.class).addToCart(
                                     HDSDK.getService(UserInfoService.class).getUserId(),
                                     data.getId_(),
                                     data.createFormatParams(),
                                     new YRequestCallback() {
                                 @Override
                                 public void onSuccess(Object result) {
                                     ToastUtil.showToast("加入购物车成功");
                                     // refreshData runs after a successful add so the screen can
                                     // reload.
                                     OffineExperienceDetailActivity.this.refreshData();


                                 }

                                 @Override
                                 public void onFailed(int code, String message) {
                                     ToastUtil.showToast(message);
                                 }

                                 @Override
                                 public void onException(Throwable e) {
                                     e.printStackTrace();
                                 }
                             });
                         }
                     }

                     @Override
                     public void onFormatSelect(GoodsBean data) {

                     }
                 });
                 // The popup starts from the tapped goods' current spec count and spec id.
                 cartManager.setData(bean);
                 cartManager.setCurrentCount(bean.getSpecNum());
                 cartManager.setCurrentId(bean.getSpecId());
                 cartManager.showAddToCartView(findViewById(R.id.root_view));

             }
            }

            @Override
            public void onGoodsClick(long goodsId) {
                GoodsDetailActivity.start(OffineExperienceDetailActivity.this,goodsId);

            }

        });

    }
    /**
     * Builds and shows a bottom popup with WeChat, WeChat Moments and QQ share buttons. Each
     * button dismisses the popup after starting its share.
     */
    private void showSharePopupwindow() {

        View mPopupWindowView = LayoutInflater.from(this).inflate(R.layout.view_cart_share_pop, null);
        TextView tv_cancel = (TextView) mPopupWindowView.findViewById(R.id.tv_cancel);
        TextView tv_title = (TextView) mPopupWindowView.findViewById(R.id.tv_title);
        tv_title.setText("分享");
        // One ShareBean serves all three buttons and is filled at click time. When bean is null it
        // is shared with its fields left unset.
        final ShareBean shareBean =new ShareBean() ;
        final ElroLorPopupWinow winow = new ElroLorPopupWinow(mPopupWindowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (winow != null) {
                    winow.dismiss();
                }
            }
        });
        mPopupWindowView.findViewById(R.id.ll_share_to_winxin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean!=null){
                    shareBean.title_ =bean.getName();
                    shareBean.url_ = bean.getShare_url();
                    // The first banner image becomes the share picture, if the store has any
                    // images.
                    if(imagelist!=null&&!imagelist.isEmpty()) shareBean.img_ = imagelist.get(0);
                    shareBean.content_="灯无忧，安心购";
                }
                // No callback is passed, so the result of a WeChat share is not reported here.
                HDSDK.getService(ShareService.class).shareToWX(shareBean, null);

                if (winow != null) {
                    winow.dismiss();
                }
            }
        });
        mPopupWindowView.findViewById(R.id.ll_share_to_winxinpy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean!=null){
                    shareBean.title_ =bean.getName();
                    shareBean.url_ = bean.getShare_url();
                    if(imagelist!=null&&!imagelist.isEmpty()) shareBean.img_ = imagelist.get(0);
                    shareBean.content_="灯无忧，安心购";
                }
                HDSDK.getService(ShareService.class).shareToWXPY(shareBean, null);
                if (winow != null) {
                    winow.dismiss();
                }
            }
        });
        mPopupWindowView.findViewById(R.id.ll_share_to_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener replaces the field on each QQ tap, so onActivityResult always
                // forwards to the latest one.
                listener =new BaseUiListener() ;
                if(bean!=null){
                    shareBean.title_ =bean.getName();
                    shareBean.url_ = bean.getShare_url();
                    if(imagelist!=null&&!imagelist.isEmpty()) shareBean.img_ = imagelist.get(0);
                    shareBean.content_="灯无忧，安心购";
                }
                HDSDK.getService(ShareService.class).shareToQQ(OffineExperienceDetailActivity.this,shareBean, new YRequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtil.showToast("分享成功");
                        // Share points are requested only for logged-in users, after QQ reports
                        // success.
                        if (HDSDK.getService(OAuthService.class).isLogin()) {
                            HDSDK.getService(ShareService.class).getScoreByShareGoods();
                        }


                    }

                    @Override
                    public void onFailed(int code, String message) {
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onException(Throwable e) {

                    }
                });

                if (winow != null) {
                    winow.dismiss();
                }
            }
        });
        // The popup slides in from bottom to top and is anchored to the bottom of root_view.
        winow.setCommonConfig(this, ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP);
        winow.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
    }
    /**
     * Shows a rating and text dialog. On the positive button it saves a CommentBean for this store
     * and, once the save succeeds, reloads the first comment page.
     */
    private void showCommentDialog(){
        View addCustomerView = LayoutInflater.from(this).inflate(R.layout.view_comment, null);
        final ElroLorEditText et_comment = (ElroLorEditText) addCustomerView.findViewById(R.id.et_comment);
        final RatingBarView originRatingbar = (RatingBarView) addCustomerView.findViewById(R.id.originRatingbar);
        // Five stars are shown, all of them selected by default.
        originRatingbar.setStarCount(5);
        originRatingbar.setStar(5,false);
        originRatingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object tag, int rating) {
                originRatingbar.setStarCount(rating) ;
            }
        });
        BaseDialogManager.getInstance().getBuilder(this).haveTitle(true)
                .setTitleBgColor(ContextCompat.getColor(this, R.color.color_primary_yellow))
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .setTitle("评价")
                .setMessageView(addCustomerView)
                .setRightButtonText("发表评价")
                .setRightButtonColor(R.color.color_333333)
                .setLeftButtonText("取消")
                .setLeftButtonColor(R.color.color_666666)
                .setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the positive button submits; any other button falls through to
                        // dismiss.
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            if (TextUtil.isEmpty(et_comment.getTextString())) {
                                ToastUtil.showToast("请输入评论内容");
                                // Returning here skips the dismiss call below, so an empty comment
                                // only shows the toast.
                                return;
                            }


                        CommentBean bean =new CommentBean() ;
                        bean.setComment_(et_comment.getTextString());
                        // The local bean shadows the field, so the store id is read through
                        // OffineExperienceDetailActivity.this.
                        bean.setExperience_(OffineExperienceDetailActivity.this.bean.getId_());
                        bean.setStar_(originRatingbar.getStarCount());

                        HDSDK.getService(GoodsService.class).saveEvaluate(bean, new YRequestCallback<CommentBean>() {
                            @Override
                            public void onSuccess(CommentBean bean) {
                                ToastUtil.showToast("评价成功");
                                  // The counter goes back to 1 so the reload replaces the list and
                                  // any new comment appears.
                                  currpage1 = 1 ;
                                 OffineExperienceDetailActivity.this.searchEvaluateList(10,id,currpage1);

                            }

                            @Override
                            public void onFailed(int code, String message) {
                                ToastUtil.showToast(message);
                            }

                            @Override
                            public void onException(Throwable e) {
                                ToastUtil.showToast("评价失败");
                            }
                        });




                        }
                        // The dismiss happens right after the save request is sent, without
                        // waiting for its callback.
                        dialog.dismiss();
                    }
                })
                .create().show();

    }
    /**
     * Loads one page of comments for store id. Type 10 replaces commentBeanList, and any other
     * type appends to it. After each page it resizes the comments container and either arms or
     * clears the scroll view's bottom listener, depending on whether more results remain.
     */
    private void searchEvaluateList(final int type, final long id, final int page) {
        HDSDK.getService(GoodsService.class).searchEvaluateList(id, page, new YRequestCallback<PageDataBean<CommentBean>>() {
            @Override
            public void onSuccess(PageDataBean<CommentBean> bean) {
                if(type==10){
                    commentBeanList=bean.getPdList() ;
                    // An empty first page shows the empty text and returns early, leaving the
                    // adapter items and the bottom listener unchanged.
                    if(bean.getPdList().size()==0){
                        mSuperRecyclerViewComment.setVisibility(View.GONE);
                        tv_null2.setVisibility(View.VISIBLE);
                        tv_null2.setText("暂无评论");
                        return;
                    }else{
                        tv_null2.setVisibility(View.GONE);
                        mSuperRecyclerViewComment.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Appending needs a list from an earlier type 10 response.
                    commentBeanList.addAll(bean.getPdList());
                }
                commentAdapter.setDatas(commentBeanList);
                // The container is set to 100 dp per comment, plus Height when the exhibits
                // container is at least Height tall. For example, 3 comments at density 3 give 900
                // px, or 900 + Height in the second case.
                if(rl_recycle_view1.getHeight()<Height){

                    rl_recycle_view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(100)*commentAdapter.getItemCount()));
                } else{

                    rl_recycle_view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Height+DensityUtil.dip2px(100)*commentAdapter.getItemCount()));

                }
                // If fewer items are loaded than the server total, reaching the bottom fetches the
                // next page; otherwise the listener is removed so no more pages are asked for.
                if (commentBeanList.size() < bean.getTotalResult()) {
                    {
                        hoveringScrollview.setOnScrollToBottomLintener(new HoveringforthreeScrollview.OnScrollToBottomListener() {
                            @Override
                            public void onScrollBottomListener(boolean isBottom) {
                                if (isBottom) {
                                    currpage1 = currpage1 + 1;
                                    OffineExperienceDetailActivity.this.searchEvaluateList(20, id, currpage1);

                                }
                            }
                        });
                    }
                }else {
                    hoveringScrollview.setOnScrollToBottomLintener(null);
                }


            }

            @Override
            public void onFailed(int code, String message) {
                // A failed append lowers the counter only if no newer request has moved it. For
                // example, page 3 fails with currpage1 still 3, so it goes back to 2 and the next
                // bottom scroll asks for page 3 again.
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable e) {
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
                ToastUtil.showToast(e.getMessage());
            }
        });

    }
    /**
     * Loads one page of exhibits for store id, shows it in the exhibits grid and keeps the
     * exhibits tab label showing the total. Paging, empty handling and failure rollback follow the
     * same rules as searchEvaluateList.
     */
    public void searchofflineExperienceGoodsList(final int type, final long id, final int page)
    {

        HDSDK.getService(GoodsService.class).searchofflineExperienceGoodsList(id, page, new YRequestCallback<PageDataBean<GoodsBean>>() {
            @Override
            public void onSuccess(PageDataBean<GoodsBean> bean) {
                // Every successful exhibits response hides the shop recommend empty text,
                // whichever tab is showing.
                tvShopRecommendNull.setVisibility(View.GONE);
                if(type==10){
                    goodsBeanList=bean.getPdList() ;
                    if(bean.getPdList().size()==0){
                        mSuperRecyclerView.setVisibility(View.GONE);
                        tv_null.setVisibility(View.VISIBLE);
                        tv_null.setText("暂无展品");
                        rb_share_address.setText("展品");
                        return;
                    }else{
                        // The tab label shows the server's total count, for example "展品(23)", not
                        // just the items loaded so far.
                        rb_share_address.setText("展品("+bean.getTotalResult()+")");
                        tv_null.setVisibility(View.GONE);
                        mSuperRecyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    goodsBeanList.addAll(bean.getPdList());
                }
                adapter.setDatas(goodsBeanList);
                // The check uses the adapter's item count, which after setDatas is the size of
                // goodsBeanList.
                if (adapter.getDatas().size() < bean.getTotalResult()) {
                    {
                        hoveringScrollview.setOnScrollToBottomLintener(new HoveringforthreeScrollview.OnScrollToBottomListener() {
                            @Override
                            public void onScrollBottomListener(boolean isBottom) {
                                if (isBottom) {
                                    currpage1 = currpage1 + 1;
                                    OffineExperienceDetailActivity.this.searchofflineExperienceGoodsList(20, id, currpage1);

                                }
                            }
                        });
                    }
                }else {
                    hoveringScrollview.setOnScrollToBottomLintener(null);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable e) {
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
                ToastUtil.showToast(e.getMessage());
            }
        });

    }
    /**
     * Loads one page of shop recommendations through the service's
     * searchOfflineExperienceGoodsList, which returns ExhibitsGoodsBean pages rather than
     * GoodsBean pages. It replaces or appends by type like the other loaders.
     */
    public void searchExhibitGoodsList(final int type, final long id, final int page) {
        HDSDK.getService(GoodsService.class).searchOfflineExperienceGoodsList(id, page, new YRequestCallback<PageDataBean<ExhibitsGoodsBean>>() {
            @Override
            public void onSuccess(PageDataBean<ExhibitsGoodsBean> bean) {
                if (type == 10) {
                    exhibitsGoodsBeanList = bean.getPdList();
                    // Null is treated like an empty page: it shows the empty text and resets the
                    // label to the plain tab name.
                    if (exhibitsGoodsBeanList == null || exhibitsGoodsBeanList.size() <= 0) {
                        rlv_shop_recommend.setVisibility(View.GONE);
                        tvShopRecommendNull.setVisibility(View.VISIBLE);
                        tvShopRecommendNull.setText("暂无店铺推荐");
                        rb_shop_recommend.setText("店铺推荐");
                        return;
                    } else {
                        rb_shop_recommend.setText("店铺推荐(" + bean.getTotalResult() + ")");
                        tvShopRecommendNull.setVisibility(View.GONE);
                        rlv_shop_recommend.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Appending assumes a non-null list from an earlier type 10 response.
                    exhibitsGoodsBeanList.addAll(bean.getPdList());
                }
                // the adapter is only created once the shop recommend tab has been opened
                if (recommendGoodsAdapter == null) {
                    return;
                }
                recommendGoodsAdapter.setDatas(exhibitsGoodsBeanList);
                // The bottom listener is touched only once the adapter exists, so a recommend
                // response that arrives before the tab is opened leaves the other list's paging in
                // place.
                if (recommendGoodsAdapter.getDatas().size() < bean.getTotalResult()) {
                    hoveringScrollview.setOnScrollToBottomLintener(new HoveringforthreeScrollview.OnScrollToBottomListener() {
                        @Override
                        public void onScrollBottomListener(boolean isBottom) {
                            if (isBottom) {
                                currpage1 = currpage1 + 1;
                                OffineExperienceDetailActivity.this.searchExhibitGoodsList(20, id, currpage1);
                            }
                        }
                    });
                } else {
                    hoveringScrollview.setOnScrollToBottomLintener(null);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // The same guarded rollback as the other loaders: only a failed append whose page
                // is still current lowers the counter.
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable e) {
                if (type == 20 && currpage1 == page) currpage1 = page - 1;
                ToastUtil.showToast(e.getMessage());
            }
        });
    }
    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }
    /**
     * Passes the QQ SDK result to the stored listener through Tencent.onActivityResultData, which
     * is how a QQ share started from this screen delivers its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
