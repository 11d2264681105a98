/*
 * Hosts a goods detail page inside an HDWebView and turns the page's script calls into native
 * flows: the spec panel, add to cart, buy now, group orders, favorites, sharing, deploy light,
 * contact dialogs and navigation. initViews resolves url and goodsId, and initData needs both, so
 * initViews must run first. initData registers the chrome client and the script bridge, then loads
 * the page. Spec and product data pushed by the page or chosen in a panel land in
 * currentSelectBean, which goDeployLight and contact read later. The share URL is fetched once and
 * cached in shareUrl, and loadShareUrlSuccess records how the last request ended so share clicks
 * know whether to retry.
 */
package com.elrolor.huideng.goods;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.tencent.tauth.Tencent;
import com.elrolor.hdbaselibrary.common.SubscriptionType;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.HDApplication;
import com.elrolor.huideng.R;
import com.elrolor.huideng.WebAppActivity;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.base.WebActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.deployLight.DeployLightActivity;
import com.elrolor.huideng.goods.adapter.HomePageMenuAdapter;
import com.elrolor.huideng.goods.group.GroupOrderCreateActivity;
import com.elrolor.huideng.goods.group.JoinGroupActivity;
import com.elrolor.huideng.goods.h5.SeckillWebActivity;
import com.elrolor.huideng.mine.distribution.ApplyDistributionActivity;
import com.elrolor.huideng.mine.distribution.DistributionCenterActivity;
import com.elrolor.huideng.mine.distribution.MyPartnerDetailActivity;
import com.elrolor.huideng.order.OrderCreateActivity;
import com.elrolor.huideng.utils.ActivityJumpUtil;
import com.elrolor.huideng.widget.CartCountTextViewGoodsDetail;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.cart.CartService;
import com.elrolor.huidenglibrary.deploylight.DeployLightService;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean1;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsImageBean;
import com.elrolor.huidenglibrary.goods.entity.GroupJoinInfoBean;
import com.elrolor.huidenglibrary.goods.entity.NevigationBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.goods.format.GoodsFormatBean;
import com.elrolor.huidenglibrary.goods.function.ClickProcessManager;
import com.elrolor.huidenglibrary.goods.function.OnFunctionClickListenerNew;
import com.elrolor.huidenglibrary.message.MessageService;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.tencent.BaseUiListener;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.huidenglibrary.share.entity.ShareBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.rxbus.SubscriptionBean;
import com.elrolor.yunshllibrary.utils.BitmapUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;
import com.elrolor.yunshllibrary.utils.ZxingUtils;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The layout is injected through the xUtils ContentView annotation. The class implements
 * OnFunctionClickListenerNew and passes itself to ClickProcessManager from the overflow menu, so
 * menu items come back through the onGo... methods near the end of the class.
 */
@ContentView(R.layout.layout_activity_goods_detail)
public class GoodsDetailActivity extends BaseActivity implements OnFunctionClickListenerNew {

    /**
     * The start URL of the page. initData loads it, the retry button reloads it, shareToWXPY falls
     * back to it as the link, and initViews parses goods_ from it when no id extra was passed.
     * In-page navigation to another ShopDetail page never updates this field.
     */
    private String url;

    /**
     * Zero means no goods id is known. It is set from the "id" extra or parsed from the URL.
     * initData only prefetches a share URL when it is non-zero.
     */
    private long goodsId;

    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;

    /**
     * Replaced by a new CartManager each time a panel opens (add to cart, buy now, start group,
     * select format), so only the listeners of the most recent panel are attached.
     */
    private CartManager cartManager;

    @ViewInject(R.id.tv_cart_count)
    private CartCountTextViewGoodsDetail textViewCount;

    @ViewInject(R.id.fl_cart)
    private FrameLayout fl_cart;

    /**
     * Points at the QR image view of the most recently built share popup. Until a popup has been
     * built it is null, and loadShareUrl then stores the URL without drawing anything.
     */
    private ImageView imageViewCode;
    /**
     * The last generated QR bitmap. The friends-circle share in image mode saves this bitmap to a
     * file directly, unlike the other two targets, which render the whole code panel.
     */
    private Bitmap bitmapCode;

    @ViewInject(R.id.iv_deploy_light)
    private ImageView mImageViewDeployLight;
    @ViewInject(R.id.iv_more)
    private ImageView imageViewMore;
    //布灯
    private GoodsBean currentSelectBean;
    private GoodsBean currentSelectBean1;
    /**
     * Inflated once in initMenu and handed to every new popupWinow. The adapter and its loaded
     * menu data therefore survive across popups.
     */
    private View menuView;
    private HomePageMenuAdapter mMenuAdapter;
    private ScrollDisableListView listViewMenu;
    /**
     * Created anew on each click of the more button. The menu item listener and a failed menu load
     * both dismiss it.
     */
    private ElroLorPopupWinow popupWinow;

    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;

    @ViewInject(R.id.rl_bar)
    private RelativeLayout mLayoutTitleBar;

    /**
     * Holds the RxBus subscription made in bindEvents. onDestroy unsubscribes it so cart count
     * events stop reaching this activity once it is gone.
     */
    private Subscription mSubscription;

    //点击商品logo分享的链接
    private String shareUrl;
    /**
     * Share URL request state: 0 before the first request and while one is in flight, 1 after
     * success, -1 after a failure or exception. The share buttons re-request only on -1, so a
     * request still in flight is not duplicated.
     */
    private int loadShareUrlSuccess;
    //分享链接类型，默认是二维码类型
    int shareType = 1;

    //团购最新成团
    @ViewInject(R.id.tv_newest_join_detail)
    private TextView mTextViewNewestJoinDetail;
    /**
     * The avatar and text of the group join banner. showNewestJoinInfo fills them and animates the
     * enclosing layout.
     */
    @ViewInject(R.id.iv_newest_avatar)
    private ImageView mImageViewNewestAvatar;
    @ViewInject(R.id.ll_group_newest_join_info)
    private LinearLayout mLayoutNewestJoinInfo;


    /**
     * Passes no "id" extra. initViews then falls back to reading the goods_ query parameter from
     * the URL, and goodsId stays 0 if the parameter is absent.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Builds the detail URL from the id. For id 42 the URL is BASE_WEBAPP_URL +
     * "/ShopDetail?goods_=42". The id is also passed as an extra, so no URL parsing is needed.
     */
    public static void start(Context context, long id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("url", UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=" + id);
        intent.putExtra("title", "商品详情");
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Same as start(context, id), but the URL also carries product_id_ so the page opens with that
     * spec selected. For id 42 and spec 7 the query becomes goods_=42&product_id_=7.
     */
    public static void start(Context context, long id, long fromSpecId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("url", UrlConstants.BASE_WEBAPP_URL + "/ShopDetail?goods_=" + id + "&product_id_=" + fromSpecId);
        intent.putExtra("title", "商品详情");
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Targets the experience goods page and sets isExperienceGoods. That flag hides the deploy
     * light and cart entries, skips the share URL prefetch, and makes the share popup use the
     * bean's own share_url_.
     */
    public static void startExperienceGoods(Context context, long id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("url", UrlConstants.BASE_WEBAPP_URL + "/ExperienceGoodsDetail?goods_=" + id);
        intent.putExtra("title", "商品详情");
        intent.putExtra("id", id);
        intent.putExtra("isExperienceGoods", true);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return GoodsDetailActivity.class.getName();
    }

    @Override
    public void initViews() {
        // The dialog is shown before the page starts loading. The web view error listener in
        // bindEvents dismisses it when loading fails.
        LoadingDialog.Build(this).setContent("正在加载").show();
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            goodsId = getIntent().getLongExtra("id", 0L);
        }

        // Zero here means the activity came from start(context, url, title). For
        // ".../ShopDetail?goods_=42" the map holds goods_ → "42", so goodsId becomes 42. A
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        if (goodsId == 0L) {
            HashMap<String, String> map = TextUtil.getUrlParams(url);
            if (map != null) {
                String goodsIdStr = map.get("goods_");
                if (TextUtil.isNotEmpty(goodsIdStr))
                    goodsId = Long.parseLong(goodsIdStr);
            }

        }

        // Fills the cart badge once at startup. Later changes arrive through the RxBus
        // subscription in bindEvents. On failure or exception the badge keeps its layout value.
        HDSDK.getService(CartService.class).getCartCount(false, new YRequestCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                // The Long is unboxed to long and then narrowed to int for setCount.
                textViewCount.setCount((int) (long) data);
            }

            @Override
            public void onException(Throwable e) {

            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }
        });

        // The same extra is read again in initData and showSharePopupwindow, so all three places
        // agree on experience mode. Hiding the cart and deploy light views here removes both
        // entries from this screen.
        boolean isExperientce = getIntent().getBooleanExtra("isExperienceGoods", false);
        if (isExperientce) {
            mImageViewDeployLight.setVisibility(View.GONE);
            fl_cart.setVisibility(View.GONE);
        }
        //初始化菜单
        initMenu();

    }

    /**
     * The adapter starts empty. getMenuData fills it from initData, and again from the more button
     * while it is still empty.
     */
    private void initMenu() {
        menuView = View.inflate(this, R.layout.view_homepage_menu_new, null);

        listViewMenu = (ScrollDisableListView) menuView.findViewById(R.id.lv_menu);
        mMenuAdapter = new HomePageMenuAdapter(this, listViewMenu);
        listViewMenu.setAdapter(mMenuAdapter);
        listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before dispatching, so it does not stay over whatever
                // screen the click opens.
                if (popupWinow != null) {
                    popupWinow.dismiss();
                }
                // onNevigationClickNew receives this activity as its listener, so the chosen menu
                // entry ends up in one of the OnFunctionClickListenerNew methods of this class.
                ClickProcessManager.onNevigationClickNew(mMenuAdapter.getItem(position), GoodsDetailActivity.this);
            }
        });
    }

    @Override
    public void bindEvents() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        findViewById(R.id.iv_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomepageChangeManager.getInstance().goCart();
            }
        });
        imageViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is 143dp wide and wraps its height. It reuses the single menuView from
                // initMenu and drops down from the more icon.
                popupWinow = new ElroLorPopupWinow(menuView, DensityUtil.dip2px(143), ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWinow.setCommonConfig(GoodsDetailActivity.this, ElroLorPopupWinow.AnimaDirect.DIRECT_RIGHTTOP_LEFTBOTTOM)
                        .showAsDropDown(imageViewMore);
                // Loads lazily when the first fetch in initData failed or returned nothing, so
                // opening the menu again acts as a retry.
                if (mMenuAdapter.getCount() <= 0) {
                    getMenuData();
                }
            }
        });

        mImageViewDeployLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDeployLight();
            }
        });

        // Updates the cart badge from cart changes made elsewhere. Events of other types are
        // ignored. For TYPE_CHANGE_CART_COUNT the content is cast to Integer, so publishers must
        // send an Integer.
        mSubscription = RxBus.getInstance().toObserverable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
            @Override
            public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                if (rxBusSendBean.type == SubscriptionType.TYPE_CHANGE_CART_COUNT)
                    textViewCount.setCount((Integer) rxBusSendBean.content);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        // Swaps between the web view and the error view. setNoError records which of the two
        // states the view is in.
        hdWebView.setListener(new HDWebView.OnErrorListener() {
            @Override
            public void onError() {
                LoadingDialog.dismissDialog();
                // onError also dismisses the loading dialog, so a failed page does not leave the
                // spinner up.
                hdWebView.setNoError(false);
                hdWebView.setVisibility(View.GONE);
                findViewById(R.id.view_error).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                hdWebView.setNoError(true);
                hdWebView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_error).setVisibility(View.GONE);
            }
        });

        // Retry shows the loading dialog again, hides the error view and reloads the start URL. It
        // does not reload a ShopDetail page that was navigated to later.
        btn_reset.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.Build(GoodsDetailActivity.this).setContent("正在加载").show();
                findViewById(R.id.view_error).setVisibility(View.GONE);
                hdWebView.loadUrl(url);
                hdWebView.setNoError(true);
            }
        });
    }

    /**
     * Launches DeployLightActivity only for a selected spec that has both a spec name and a
     * product image; otherwise it shows a toast naming what is missing. With no currentSelectBean
     * at all, nothing happens.
     */
    private void goDeployLight() {
        if (currentSelectBean != null) {
            if (currentSelectBean.getSpecName() != null && currentSelectBean.getSpecName().length() > 0) {
                if (currentSelectBean.getProduct_img_() != null && currentSelectBean.getProduct_img_().length() > 0) {
                    // The activity starts after a 200 ms timer delivered on the main thread.
                    // currentSelectBean is serialised when the timer fires, so a spec change
                    // inside that window is included.
                    Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Intent intent = new Intent(GoodsDetailActivity.this, DeployLightActivity.class);
                            // DeployLightActivity receives the bean as Gson JSON under "data".
                            intent.putExtra("data", new Gson().toJson(currentSelectBean));
                            startActivity(intent);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
                } else {
                    ToastUtil.showToast("此商品未上传配灯图");
                }
            } else {
                ToastUtil.showToast("请选择规格");
            }

        }
    }

    @Override
    public void initData() {

        // The menu loads eagerly here, so it is usually ready before the more button is first
        // pressed.
        getMenuData();
        boolean isExperientce = getIntent().getBooleanExtra("isExperienceGoods", false);
        // Experience goods get their share link from the page bean instead. Other goods prefetch
        // it with product id 0 so the share popup can draw the QR code at once.
        if (!isExperientce) {
            if (goodsId != 0)
                loadShareUrl(goodsId, 0);
        }
        // Zoom, wide viewport and overview mode let pages designed for desktop width scale to the
        // screen.
        WebSettings settings = hdWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setUseWideViewPort(true);
        // setAllowFileAccess(true) lets the page read files through file URLs.
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setSupportZoom(true);// 支持缩放
        settings.setLoadWithOverviewMode(true);

        //允许视频自动播放
        if (Build.VERSION.SDK_INT >= 17) {
            // setMediaPlaybackRequiresUserGesture exists from API 17, which is why the call sits
            // behind the version check. Passing false lets page videos start without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        //注册视频全屏监听，支持hlml5 视频播放
        hdWebView.setWebChromeClient(new WebChromeClient() {
            // Page console output goes to logcat under the GoodsDetailActivity tag, which helps
            // when debugging the page.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("GoodsDetailActivity", "webview =====>onConsoleMessage: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-screen FrameLayout is returned as the video loading view, so
                // nothing visible is drawn while the video buffers.
                FrameLayout frameLayout = new FrameLayout(GoodsDetailActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                //全屏播放视频
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                //隐藏视频
                hideCustomView();
            }
        });

        // The listener handles the calls the page script makes into native code. It is registered
        // before loadUrl, so calls made while the page starts are handled.
        hdWebView.addJsMethod(new JSMethod("", new BaseJsInvokeListener() {
            @Override
            public void onBack() {
                GoodsDetailActivity.this.finish();
            }

            // Add to cart requires login. The panel confirm sends type1_ 2, which the inline
            // comment marks as group buy, to the group order screen. Any other type is posted to
            // the cart, and the page is then reloaded to show the new state.
            @Override
            public void onAddToCart(GoodsBean goodsBean) {
                if (!LoginUtil.loginFilter(GoodsDetailActivity.this)) {
                    return;
                }

                cartManager = new CartManager(GoodsDetailActivity.this);
                cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {

                    @Override
                    public void onClick(boolean sure, GoodsBean bean) {
                        if (sure) {
                            if (bean == null) return;
                            // type1_ is copied from type_ in onFormatSelect and loadProduct, so
                            // the branch follows the type of the spec that was selected last.
                            if (bean.getType1_() == 2) {//团购
                                GroupOrderCreateActivity.start(GoodsDetailActivity.this, OrderCreateParamsBean.createFromGroupGoods(bean.getSelectFormat(), bean.getName(), bean.getActivity_(), true));
                            } else {//普通商品
                                HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), bean.getId_(), bean.createFormatParams(), new YRequestCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        ToastUtil.showToast("加入购物车成功");
                                        // The null check covers a reply that arrives after
                                        // onDestroy has set the web view to null.
                                        if (hdWebView != null) hdWebView.reload();
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String msg) {
                                        ToastUtil.showToast(msg);
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFormatSelect(GoodsBean bean) {
                        // The setters mutate the same bean the panel passed in, so the panel's
                        // object gains product_id_, product_img_, format_ and type1_. setSpec then
                        // pushes the choice back to the page.
                        currentSelectBean1 = bean;
                        currentSelectBean1.setProduct_id_((int) bean.getSpecId());
                        currentSelectBean1.setProduct_img_(bean.getSpecImg());
                        currentSelectBean1.setFormat_(bean.getSpecName());
                        currentSelectBean1.setType1_(bean.getType_());
                        hdWebView.setSpec(bean);
                    }
                });
                // Here activity mode follows the bean's isActivity flag, while buy now uses type 3
                // or 5 and startGroup always turns it on.
                if (goodsBean.isActivity()) {
                    cartManager.setIsActivity(true);
                }
                // setCurrentCount and setCurrentId preselect the quantity and spec the page
                // reported before the panel opens.
                cartManager.setData(goodsBean);
                cartManager.setCurrentCount(goodsBean.getSpecNum());
                cartManager.setCurrentId(goodsBean.getSpecId());
                cartManager.showAddToCartView(findViewById(R.id.root_view));
            }

            // Follows the same login gate and group branch as add to cart. Non-group goods go
            // straight to order creation, and the spec picked in the panel becomes
            // currentSelectBean, which deploy light and contact use.
            @Override
            public void onBuyNow(final GoodsBean goodsBean) {
                if (!LoginUtil.loginFilter(GoodsDetailActivity.this)) {
                    return;
                }
                cartManager = new CartManager(GoodsDetailActivity.this);
                cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {

                    @Override
                    public void onClick(boolean sure, GoodsBean bean) {
                        if (sure) {
                            if (bean == null) return;
                            if (bean.getType1_() == 2) {//团购
                                GroupOrderCreateActivity.start(GoodsDetailActivity.this, OrderCreateParamsBean.createFromGroupGoods(bean.getSelectFormat(), bean.getName(), bean.getActivity_(), true));
                            } else {//普通商品
                                // The order type passed on is 5 when type_ is 5, 4 for a presale
                                // whose type_ is not 6, and type_ otherwise. For example, type 1
                                // on presale becomes 4, type 6 on presale stays 6, and type 5 on
                                // presale stays 5. The title comes from the outer goodsBean, not
                                // the panel bean.
                                OrderCreateActivity.start(GoodsDetailActivity.this,
                                        OrderCreateParamsBean.createFromGoodsFormat(
                                                bean.getType_() == 5 ? 5 : bean.is_presale_() && bean.getType_() != 6 ? 4 : bean.getType_(),
                                                bean.getSelectFormat(),
                                                goodsBean.getName(),
                                                bean.getMain_img_(),
                                                bean.isIs_light_()),
                                        bean.isActivity());
                            }
                        }
                    }

                    @Override
                    public void onFormatSelect(GoodsBean bean) {
                        currentSelectBean = bean;
                        currentSelectBean.setProduct_id_((int) bean.getSpecId());
                        currentSelectBean.setProduct_img_(bean.getSpecImg());
                        currentSelectBean.setFormat_(bean.getSpecName());
                        currentSelectBean.setType1_(bean.getType_());
                        hdWebView.setSpec(bean);
                    }
                });

                // Types 3 and 5 open the panel in activity mode. Other types use the default mode.
                if (goodsBean.getType_() == 3 || goodsBean.getType_() == 5) {
                    cartManager.setIsActivity(true);
                }
                cartManager.setData(goodsBean);
                cartManager.setCurrentCount(goodsBean.getSpecNum());
                cartManager.setCurrentId(goodsBean.getSpecId());
                cartManager.showAddToCartView(findViewById(R.id.root_view));
            }

            @Override
            public void goodsShare(GoodsBean goodsBean) {
                showSharePopupwindow(goodsBean);
            }

            @Override
            public void shareExperienceGoods(ExhibitsGoodsBean1 exhibitsGoodsBean) {
                // Copies only name, share URL, main image and price into a new GoodsBean; the
                // price goes into original_price_. Without a spec id or product list, the popup
                // falls back to the main image and the spec label stays hidden.
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setName_(exhibitsGoodsBean.getName_());
                goodsBean.setShare_url_(exhibitsGoodsBean.getShare_url_());
                goodsBean.setMain_img_(exhibitsGoodsBean.getMain_img_());
                goodsBean.setOriginal_price_(exhibitsGoodsBean.getPrice_());
                showSharePopupwindow(goodsBean);
            }

            @Override
            public void onGoHome() {
                ActivityJumpUtil.startHomePage(GoodsDetailActivity.this);
            }

            @Override
            public void contactCustomerService() {
                connectKeFu();
            }

            @Override
            public void pageRequestError() {
                Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                intent.putExtra("fromRequest", true);
                startActivity(intent);
            }

            @Override
            public void onPageChange(String url, String title, String javascript) {
                // Routing works on substrings and checks ShopList first. Goods list links switch
                // the home page to the goods tab, detail links reload this web view behind a
                // loading dialog, and any other link opens WebAppActivity with the page's
                // javascript as the "extra".
                if (TextUtil.isNotEmpty(url) && url.contains("/ShopList")) {
                    HomepageChangeManager.getInstance().goGoods(url);
                } else if (TextUtil.isNotEmpty(url) && url.contains("/ShopDetail")) {
                    LoadingDialog.Build(GoodsDetailActivity.this).setContent("正在加载").show();
                    hdWebView.loadUrl(url);

                } else {
                    Intent intent = new Intent(GoodsDetailActivity.this, WebAppActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    intent.putExtra("extra", javascript);
                    startActivity(intent);
                }
            }

            // Toggles the favorite based on is_subscribe_. A true flag deletes the favorite and a
            // false flag adds it. Only success pushes the new state back to the page; a failure
            // shows the server message.
            @Override
            public void favoriteGoods(GoodsBean goodsBean) {
                if (!LoginUtil.loginFilter(GoodsDetailActivity.this)) {
                    return;
                }
                if (goodsBean.is_subscribe_()) {
                    HDSDK.getService(GoodsService.class).deleteGoodsFavorite(goodsBean.getId_(), new YRequestCallback<PageDataBean<GoodsBean>>() {
                        @Override
                        public void onSuccess(PageDataBean<GoodsBean> data) {
                            if (hdWebView != null) hdWebView.setFavorite(false);
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            ToastUtil.showToast(msg);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
                } else {
                    HDSDK.getService(GoodsService.class).favoriteGoods(goodsBean.getId_(), new YRequestCallback<PageDataBean<GoodsBean>>() {
                        @Override
                        public void onSuccess(PageDataBean<GoodsBean> data) {
                            if (hdWebView != null) hdWebView.setFavorite(true);
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            ToastUtil.showToast(msg);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
                }
            }

            // A null URL is ignored. Otherwise the URL goes to GoodsVRActivity unchanged.
            @Override
            public void goVR(String url) {
                //播放VR跳转
                if (url == null) return;
                Intent intent = new Intent(GoodsDetailActivity.this, GoodsVRActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void goExperienceShop() {
                //结束当前页面
                GoodsDetailActivity.this.finish();
            }

            @Override
            public void loadProduct(String productData) {
                // The page pushes the current product as JSON. An empty string leaves
                // currentSelectBean as it is, and malformed JSON makes Gson throw
                // JsonSyntaxException.
                if (TextUtil.isNotEmpty(productData)) {
                    Gson gson = new Gson();
                    currentSelectBean = gson.fromJson(productData, GoodsBean.class);
                    // Type 2 fetches the full goods detail, only to obtain the newest group join
                    // for the banner.
                    if (currentSelectBean.getType_() == 2) {
                        getGoodsDetail(currentSelectBean.getId_());
                    }

                    // With a spec id set, the spec fields are copied into the product fields that
                    // goDeployLight checks. For example, specId 7 with image i and name n gives
                    // product_id_ 7, product_img_ i and format_ n. A spec id of 0 leaves the
                    // fields as parsed.
                    if (currentSelectBean.getSpecId() != 0) {
                        currentSelectBean.setProduct_id_((int) currentSelectBean.getSpecId());
                        currentSelectBean.setProduct_img_(currentSelectBean.getSpecImg());
                        currentSelectBean.setFormat_(currentSelectBean.getSpecName());
                    }
                }
            }

            // Always opens the panel in activity mode. Unlike the other panels, its onFormatSelect
            // only pushes the spec to the page and does not update currentSelectBean.
            @Override
            public void startGroup(GoodsBean goodsBean, long activityId) {
                //开始团购
                if (!LoginUtil.loginFilter(GoodsDetailActivity.this)) {
                    return;
                }
                cartManager = new CartManager(GoodsDetailActivity.this);
                cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                    @Override
                    public void onClick(boolean sure, GoodsBean bean) {
                        // The group order is opened only when the panel is confirmed with a bean,
                        // like the other panels.
                        if (!sure || bean == null) return;
                        GroupOrderCreateActivity.start(GoodsDetailActivity.this, OrderCreateParamsBean.createFromGroupGoods(bean.getSelectFormat(), bean.getName(), bean.getActivity_(), true));
                    }

                    @Override
                    public void onFormatSelect(GoodsBean bean) {
                        hdWebView.setSpec(bean);
                    }
                });
                cartManager.setIsActivity(true);
                cartManager.setData(goodsBean);
                cartManager.setCurrentCount(goodsBean.getSpecNum());
                cartManager.setCurrentId(goodsBean.getSpecId());
                cartManager.showAddToCartView(findViewById(R.id.root_view));
            }

            // The activity id is passed to JoinGroupActivity under "groupId".
            @Override
            public void joinGroup(long activityId) {
                //跳转加入拼团
                Intent intent = new Intent(GoodsDetailActivity.this, JoinGroupActivity.class);
                intent.putExtra("groupId", activityId);
                startActivity(intent);
            }

            // imgUrl is parsed as the JSON of a GoodsImageBean, and only its url_ is forwarded as
            // img_url. Malformed JSON throws from Gson, and a JSON null leaves imageBean null.
            @Override
            public void lookBigImg(String imgUrl) {
                Gson gson = new Gson();
                GoodsImageBean imageBean = gson.fromJson(imgUrl, new TypeToken<GoodsImageBean>() {
                }.getType());
                Intent intent = new Intent(GoodsDetailActivity.this, LookBigPictureActivity.class);
                intent.putExtra("img_url", imageBean.getUrl_());
                startActivity(intent);
            }

            // The page hides or shows the native title bar. GONE removes its space, so the content
            // moves up.
            @Override
            public void showTitle(boolean show) {
                if (show) {
                    mLayoutTitleBar.setVisibility(View.VISIBLE);
                } else {
                    mLayoutTitleBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void goPartnerDetail(String info) {
                Intent intent = new Intent(GoodsDetailActivity.this, MyPartnerDetailActivity.class);
                startActivity(intent);
            }

            @Override
            public void goSeckill() {
                startActivity(new Intent(GoodsDetailActivity.this, SeckillWebActivity.class));

            }

            // Opens the panel without a login check, so anyone can browse specs. Login is checked
            // when add or buy is pressed in the panel. The extra argument 1 selects a CartManager
            // mode that the buy listener below serves.
            @Override
            public void selectFormat(final GoodsBean goodsBean) {
                cartManager = new CartManager(GoodsDetailActivity.this, 1);
                cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {

                    @Override
                    public void onClick(boolean sure, GoodsBean bean) {
                        if (sure) {
                            if (bean == null) return;
                            if (bean.getType1_() == 2) {//团购
                                GroupOrderCreateActivity.start(GoodsDetailActivity.this, OrderCreateParamsBean.createFromGroupGoods(bean.getSelectFormat(), bean.getName(), bean.getActivity_(), true));
                            } else {//普通商品
                                OrderCreateActivity.start(GoodsDetailActivity.this,
                                        OrderCreateParamsBean.createFromGoodsFormat(
                                                bean.getType_() == 5 ? 5 : bean.is_presale_() && bean.getType_() != 6 ? 4 : bean.getType_(),
                                                bean.getSelectFormat(),
                                                goodsBean.getName(),
                                                bean.getMain_img_(),
                                                bean.isIs_light_()),
                                        bean.isActivity());
                            }
                        }
                    }

                    @Override
                    public void onFormatSelect(GoodsBean bean) {
                        currentSelectBean = bean;
                        currentSelectBean.setProduct_id_((int) bean.getSpecId());
                        currentSelectBean.setProduct_img_(bean.getSpecImg());
                        currentSelectBean.setFormat_(bean.getSpecName());
                        currentSelectBean.setType1_(bean.getType_());
                        hdWebView.setSpec(bean);
                    }
                });
                // In this mode the panel's own add and buy buttons report through
                // OnBuyClickListener. Both handlers repeat the group, cart and order branches of
                // the other panels.
                cartManager.setOnBuyClickListener(new CartManager.OnBuyClickListener() {
                    @Override
                    public void onAdd(boolean isClick, GoodsBean bean) {
                        // The event is dropped unless the button was actually clicked and a bean
                        // came with it; the login gate is applied after that.
                        if (!isClick || bean == null) return;
                        if (!LoginUtil.loginFilter(GoodsDetailActivity.this)) {
                            return;
                        }

                        if (bean.getType1_() == 2) {//团购
                            GroupOrderCreateActivity.start(GoodsDetailActivity.this, OrderCreateParamsBean.createFromGroupGoods(bean.getSelectFormat(), bean.getName(), bean.getActivity_(), true));
                        } else {//普通商品
                            HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), bean.getId_(), bean.createFormatParams(), new YRequestCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    ToastUtil.showToast("加入购物车成功");
                                    if (hdWebView != null) hdWebView.reload();
                                }

                                @Override
                                public void onFailed(int errorCode, String msg) {
                                    ToastUtil.showToast(msg);
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                        }


                    }

                    @Override
                    public void onBuy(boolean isClick, GoodsBean bean) {
                        if (!isClick || bean == null) return;
                        if (!LoginUtil.loginFilter(GoodsDetailActivity.this)) {
                            return;
                        }
                        if (bean.getType1_() == 2) {//团购
                            GroupOrderCreateActivity.start(GoodsDetailActivity.this, OrderCreateParamsBean.createFromGroupGoods(bean.getSelectFormat(), bean.getName(), bean.getActivity_(), true));
                        } else {//普通商品
                            OrderCreateActivity.start(GoodsDetailActivity.this,
                                    OrderCreateParamsBean.createFromGoodsFormat(
                                            bean.getType_() == 5 ? 5 : bean.is_presale_() && bean.getType_() != 6 ? 4 : bean.getType_(),
                                            bean.getSelectFormat(),
                                            goodsBean.getName(),
                                            bean.getMain_img_(),
                                            bean.isIs_light_()),
                                    bean.isActivity());
                        }
                    }
                });
                cartManager.setData(goodsBean);
                cartManager.setCurrentCount(goodsBean.getSpecNum());
                cartManager.setCurrentId(goodsBean.getSpecId());
                cartManager.showAddToCartView(findViewById(R.id.root_view));
            }

            // Needs login and a product pushed by the page. The contact dialog appears only when
            // both the provider's and the user's open_join_ flags are 1; in every other case the
            // call does nothing.
            @Override
            public void contact(String info) {
                if (!LoginUtil.loginFilter(GoodsDetailActivity.this)) {
                    return;
                }
                if (currentSelectBean == null) return;
                UserInformation user = HDSDK.getService(UserInfoService.class).getUserInfo();
                if (currentSelectBean.getProvider_open_join_() == 1 && user.getOpen_join_() == 1) {
                    View contactView = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.dialog_contact, null);
                    TextView name = (TextView) contactView.findViewById(R.id.tv_name);
                    TextView name1 = (TextView) contactView.findViewById(R.id.tv_goods_title);
                    TextView phone = (TextView) contactView.findViewById(R.id.tv_phone);
                    TextView name2 = (TextView) contactView.findViewById(R.id.tv_name2);
                    TextView phone2 = (TextView) contactView.findViewById(R.id.tv_phone2);
                    TextView name3 = (TextView) contactView.findViewById(R.id.tv_name3);
                    TextView phone3 = (TextView) contactView.findViewById(R.id.tv_phone3);
                    // Each dial button checks its own number for null. ACTION_DIAL fills in the
                    // dialer without placing the call, and FLAG_ACTIVITY_NEW_TASK starts it in its
                    // own task.
                    contactView.findViewById(R.id.iv_call1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentSelectBean.getProvider_access_phone_() == null) return;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + currentSelectBean.getProvider_access_phone_()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    contactView.findViewById(R.id.iv_call2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentSelectBean.getService_phone_1_() == null) return;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + currentSelectBean.getService_phone_1_()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    contactView.findViewById(R.id.iv_call3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentSelectBean.getService_phone_2_() == null) return;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + currentSelectBean.getService_phone_2_()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    // The provider name, the provider contact with phone, and two service contacts
                    // with phones are shown, in the same order as the three dial buttons.
                    name1.setText(currentSelectBean.getProvider_name_());
                    name.setText(currentSelectBean.getProvider_access_());
                    phone.setText(currentSelectBean.getProvider_access_phone_());
                    name2.setText(currentSelectBean.getCustomer_service_1_());
                    phone2.setText(currentSelectBean.getService_phone_1_());
                    name3.setText(currentSelectBean.getCustomer_service_2_());
                    phone3.setText(currentSelectBean.getService_phone_2_());

                    // The shared dialog builder shows the view without a title and with the bottom
                    // buttons hidden, so closing it is left to the dialog itself.
                    BaseDialogManager.getInstance().getBuilder(GoodsDetailActivity.this).isPad(false)
                            .haveTitle(false).setMessageView(contactView).sethide_bottom(true)
                            .create().show();

                }

            }


        }));

        // Loading happens last, after the chrome client and script bridge are in place.
        hdWebView.loadUrl(url);
    }

    /**
     * 获取商品信息
     */
    private void getGoodsDetail(long id) {
        // Only lastJoin is used from the reply. A null bean, a null lastJoin, a failure or an
        // exception all leave the banner hidden.
        HDSDK.getService(GoodsService.class).getTypeGoodsDetail(id, new YRequestCallback<GoodsBean>() {
            @Override
            public void onSuccess(GoodsBean goodsBean) {
                if (goodsBean == null || goodsBean.getLastJoin() == null)
                    return;
                showNewestJoinInfo(goodsBean.getLastJoin());
            }

            @Override
            public void onException(Throwable throwable) {

            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }
        });
    }

    private void connectKeFu() {

        // The dialog is dismissed on every outcome, and only success goes on to startKeFu.
        LoadingDialog.Build(this).setContent("转接客服中").show();

        HDSDK.getService(MessageService.class).connectHuanXinKeFu(
                MessageService.TYPE_PHONE,
                "13800000000"
                , new YRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        LoadingDialog.dismissDialog();
                        startKeFu();
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        LoadingDialog.dismissDialog();
                        ToastManager.getInstance().showToast("当前忙碌，请稍后");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        LoadingDialog.dismissDialog();
                        ToastManager.getInstance().showToast("当前忙碌，请稍后");
                    }
                });
    }

    private void startKeFu() {
        // The chat intent comes from the helpdesk library's IntentBuilder with the service number
        // HDApplication.HUANXIN_KEFU, user nicknames shown, and the queue built from
        // HDApplication.HUANXIN_JINENGZU.
        startActivity(new IntentBuilder(this).setServiceIMNumber(HDApplication.HUANXIN_KEFU).setShowUserNick(true).setScheduleQueue(ContentFactory.createQueueIdentityInfo(HDApplication.HUANXIN_JINENGZU)).build());
    }

    private void getMenuData() {
        HDSDK.getService(GoodsService.class).getHomePageMenuData(new YRequestCallback<List<NevigationBean>>() {
            @Override
            public void onSuccess(List<NevigationBean> data) {
                // Each success replaces the adapter's data, so the retry from the more button does
                // not duplicate entries.
                mMenuAdapter.setData(data);
            }

            @Override
            public void onException(Throwable throwable) {

            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // A failed load closes an open menu popup so it is not left empty; an exception
                // leaves it open.
                if (popupWinow != null && popupWinow.isShowing()) {
                    popupWinow.dismiss();
                }
            }
        });
    }

    @Override
    public boolean isBar() {
        return false;
    }

    //分享popupwindow，分为三部分显示
    private void showSharePopupwindow(final GoodsBean bean) {
        // A new view is inflated for every call, but imageViewCode is pointed at the new QR view,
        // so an earlier popup's view is no longer updated.
        View view = LayoutInflater.from(this).inflate(R.layout.view_goods_share_pop, null);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_share_by_status);
        //类型radioButton
        final RadioButton rbShareCode = (RadioButton) view.findViewById(R.id.rb_share_code);
        final RadioButton rbShareUrl = (RadioButton) view.findViewById(R.id.rb_request_url);
        //分享的view
        final LinearLayout llShareUrl = (LinearLayout) view.findViewById(R.id.ll_share_url);
        final LinearLayout llShareCode = (LinearLayout) view.findViewById(R.id.ll_share_code);
        //添加内容
        TextView goodsTitle = (TextView) view.findViewById(R.id.tv_goods_name);
        TextView goodsTitle1 = (TextView) view.findViewById(R.id.tv_goods_name1);
        TextView tvGoodsFormat = (TextView) view.findViewById(R.id.tv_goods_format);
        TextView tvGoodsFormat1 = (TextView) view.findViewById(R.id.tv_goods_format1);
        TextView tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
        TextView goodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
        ImageView goodsImg = (ImageView) view.findViewById(R.id.iv_goods_image);
        ImageView goodsImg1 = (ImageView) view.findViewById(R.id.iv_goods_image1);
        // Assigned before loadShareUrl may run below, so the success callback finds a view to draw
        // the QR code into.
        imageViewCode = (ImageView) view.findViewById(R.id.iv_qcode);
        //分享点击按钮
        final LinearLayout llShareToQq = (LinearLayout) view.findViewById(R.id.ll_share_to_qq);
        final LinearLayout llShareToWinxin = (LinearLayout) view.findViewById(R.id.ll_share_to_winxin);
        final LinearLayout llShareToWinxinpy = (LinearLayout) view.findViewById(R.id.ll_share_to_winxinpy);

        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);

        //添加分享内容
        goodsTitle.setText(bean.getName());
        goodsTitle1.setText(bean.getName());
        //规格
        if (TextUtil.isNotEmpty(bean.getSpecName())) {
            // One copy gets the bare spec name and the other a "规格：" prefix; the two sit in the
            // link panel and the code panel.
            tvGoodsFormat.setText(bean.getSpecName());
            tvGoodsFormat1.setText("规格：" + bean.getSpecName());
        } else {
            // INVISIBLE keeps the layout space of the missing spec label, so the other rows do not
            // shift.
            view.findViewById(R.id.tv_1).setVisibility(View.INVISIBLE);
            tvGoodsFormat.setVisibility(View.INVISIBLE);
            tvGoodsFormat1.setVisibility(View.INVISIBLE);
        }
        //设置价格
        goodsPrice.setText("￥" + NumberUtil.double2String(bean.getSharePrice(bean.getSpecId())));
        //设置图片
        if (bean.getProductList() != null && bean.getProductList().size() > 0) {
            // Sets the image of the entry in productList whose id matches specId. With no match,
            // product_img_ stays as it was; with several matches, the last one wins. This mutates
            // the bean passed in.
            for (GoodsFormatBean formatBean : bean.getProductList()) {
                if (formatBean.getId_() == bean.getSpecId())
                    bean.setProduct_img_(formatBean.getImg_());
            }
        }
        // The spec image is preferred and the main image is the fallback. The default drawable
        // appears if loading fails.
        Glide.with(this).load(TextUtil.isNotEmpty(bean.getProduct_img_()) ? bean.getProduct_img_() : bean.getMain_img_()).asBitmap().error(R.mipmap.home_goods_img_default).into(goodsImg);
        Glide.with(this).load(TextUtil.isNotEmpty(bean.getProduct_img_()) ? bean.getProduct_img_() : bean.getMain_img_()).asBitmap().error(R.mipmap.home_goods_img_default).into(goodsImg1);

        // In experience mode the bean's own share_url_ becomes the QR content and overwrites
        // shareUrl, without a request. Otherwise a cached shareUrl is drawn at once, and an empty
        // one triggers a request for this goods and spec.
        boolean isExperience = getIntent().getBooleanExtra("isExperienceGoods", false);
        if (isExperience) {
            shareUrl = bean.getShare_url_();
            bitmapCode = ZxingUtils.createQRImage(bean.getShare_url_(), DensityUtil.dip2px(150), DensityUtil.dip2px(150));
            imageViewCode.setImageBitmap(bitmapCode);
        } else {
            if (TextUtil.isEmpty(shareUrl)) {
                //加载
                loadShareUrl(bean.getId_(), bean.getSpecId());
            } else {
                // The QR bitmap is 150dp square, the same size loadShareUrl uses.
                bitmapCode = ZxingUtils.createQRImage(shareUrl, DensityUtil.dip2px(150), DensityUtil.dip2px(150));
                imageViewCode.setImageBitmap(bitmapCode);
            }
        }

        // shareType is a field, so the mode chosen here is still set the next time the popup
        // opens. The visibility checks skip work when the same button is checked again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_request_url) {
                    if (llShareUrl.getVisibility() != View.VISIBLE) {
                        rbShareUrl.setTextColor(Color.parseColor("#F8B600"));
                        rbShareCode.setTextColor(Color.parseColor("#4a4a4a"));
                        llShareCode.setVisibility(View.GONE);
                        llShareUrl.setVisibility(View.VISIBLE);

                        // Type 2 means link sharing and type 1 means the QR code image, matching
                        // the field's comment.
                        shareType = 2;
                    }
                } else if (checkedId == R.id.rb_share_code) {
                    if (llShareCode.getVisibility() != View.VISIBLE) {
                        rbShareCode.setTextColor(Color.parseColor("#F8B600"));
                        rbShareUrl.setTextColor(Color.parseColor("#4a4a4a"));
                        llShareCode.setVisibility(View.VISIBLE);
                        llShareUrl.setVisibility(View.GONE);
                        shareType = 1;
                    }
                }
            }
        });

        //监听
        llShareToQq.setOnClickListener(new View.OnClickListener() {
            // A new BaseUiListener is stored in the field, so onActivityResult can pass the result
            // of this share back to the Tencent SDK.
            @Override
            public void onClick(View v) {
                //sharetoQQ
                listener = new BaseUiListener();
                ShareBean shareBean = new ShareBean();
                if (shareType == 1) {
                    //分享图片
                    llShareCode.setDrawingCacheEnabled(true);
                    // The code panel is rendered from its drawing cache, so the shared image holds
                    // the name, spec, picture and QR code as laid out on screen.
                    llShareCode.buildDrawingCache();
                    Bitmap bitmapdraw = llShareCode.getDrawingCache();
                    shareBean.type = ShareBean.Type.TYPE_IMAGE;
                    // The file name is "goods" plus the current millis plus the goods id, plus
                    // ".jpg", which keeps files from repeated shares apart. JPEG quality is 100.
                    shareBean.img_ = BitmapUtil.saveBitmapToFile(bitmapdraw, "goods" + System.currentTimeMillis() + bean.getId_() + ".jpg", 100, false);
                } else {
                    // Without a link, the user is asked to retry. A new request is made only when
                    // the last one failed (-1), not while one is still in flight (0).
                    if (TextUtil.isEmpty(shareUrl)) {
                        ToastUtil.showToast("暂未获取到分享信息，请重试");
                        if (loadShareUrlSuccess == -1)
                            loadShareUrl(bean.getId_(), bean.getSpecId());
                    } else {
                        //分享链接
                        shareBean.type = ShareBean.Type.TYPE_URL;
                        shareBean.img_ = bean.getMain_img_();
                        shareBean.title_ = bean.getName();
                        shareBean.content_ = bean.getSpecName();
                        shareBean.url_ = shareUrl;
                    }
                }
                // A successful share awards score through getScoreByShareGoods only for logged-in
                // users; a failure shows the message.
                HDSDK.getService(ShareService.class).shareToQQ(GoodsDetailActivity.this, shareBean, new YRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtil.showToast("分享成功");
                        if (HDSDK.getService(OAuthService.class).isLogin()) {
                            HDSDK.getService(ShareService.class).getScoreByShareGoods();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });

            }
        });

        llShareToWinxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sharetoWX
                ShareBean shareBean = new ShareBean();
                if (shareType == 1) {
                    //分享图片
                    llShareCode.setDrawingCacheEnabled(true);
                    llShareCode.buildDrawingCache();
                    Bitmap bitmapdraw = llShareCode.getDrawingCache();
                    shareBean.type = ShareBean.Type.TYPE_IMAGE;
                    shareBean.img_ = BitmapUtil.saveBitmapToFile(bitmapdraw, "goods" + System.currentTimeMillis() + bean.getId_() + ".jpg", 100, false);
                } else {
                    if (TextUtil.isEmpty(shareUrl)) {
                        ToastUtil.showToast("暂未获取到分享信息，请重试");
                        if (loadShareUrlSuccess == -1)
                            loadShareUrl(bean.getId_(), bean.getSpecId());
                    } else {
                        shareBean.type = ShareBean.Type.TYPE_URL;
                        shareBean.img_ = bean.getMain_img_();
                        shareBean.title_ = bean.getName();
                        shareBean.content_ = bean.getSpecName();
                        shareBean.url_ = shareUrl;
                    }
                }
                // The share is passed on with a null callback, so no success toast or score
                // follows.
                HDSDK.getService(ShareService.class).shareToWX(shareBean, null);
            }
        });

        llShareToWinxinpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sharetoWXpy
                ShareBean shareBean = new ShareBean();
                // The image mode here saves bitmapCode, the QR code alone, instead of rendering
                // the whole code panel like the other two targets.
                if (shareType == 1) {
                    //分享图片
                    shareBean.type = ShareBean.Type.TYPE_IMAGE;
                    shareBean.img_ = BitmapUtil.saveBitmapToFile(bitmapCode, "goods" + System.currentTimeMillis() + bean.getId_() + ".jpg", 100, false);
                } else {
                    shareBean.type = ShareBean.Type.TYPE_URL;
                    shareBean.img_ = bean.getMain_img_();
                    shareBean.title_ = bean.getName();
                    shareBean.content_ = bean.getSpecName();
                    // Without a fetched share link, the page's start URL is shared instead, so
                    // this target always has a link.
                    shareBean.url_ = TextUtil.isEmpty(shareUrl) ? url : shareUrl;
                }
                HDSDK.getService(ShareService.class).shareToWXPY(shareBean, null);
            }
        });

        // FILL_PARENT is the older name for MATCH_PARENT, so the popup spans the full width. It is
        // anchored to the bottom of root_view.
        final ElroLorPopupWinow popupWindow = new ElroLorPopupWinow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setCommonConfig(GoodsDetailActivity.this, ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP);
        popupWindow.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取商品分享链接
     *
     * @param goodsId
     */
    private void loadShareUrl(long goodsId, long productId) {
        // Marks the request as in flight before it starts, which is the state the share buttons
        // read to avoid duplicate retries.
        loadShareUrlSuccess = 0;
        HDSDK.getService(DeployLightService.class).getGoodsShareUrl(goodsId, productId, new YRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                shareUrl = data;
                loadShareUrlSuccess = 1;
                // The QR code is drawn only if a share popup has been built; otherwise the link is
                // just cached for the next popup.
                if (imageViewCode != null) {
                    bitmapCode = ZxingUtils.createQRImage(shareUrl, DensityUtil.dip2px(150), DensityUtil.dip2px(150));
                    imageViewCode.setImageBitmap(bitmapCode);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // The failure and exception paths both record -1, which lets the next link share
                // click retry.
                loadShareUrlSuccess = -1;
            }

            @Override
            public void onException(Throwable throwable) {
                loadShareUrlSuccess = -1;
            }
        });
    }


    //点击分享到qq传入的监听器
    private BaseUiListener listener;

    /**
     * The seckill, group goods, special sell, group buy and find-by-image menu actions do nothing
     * on this screen.
     */
    @Override
    public void onSeckillClick() {
    }

    @Override
    public void onGroupGoodsClick() {

    }

    @Override
    public void onSpecialSellClick() {

    }

    @Override
    public void onGroupBuyClick() {

    }

    @Override
    public void onFindByImageClick() {

    }

    /**
     * A new instance of this activity is started on top of the current one, so back returns to the
     * previous goods.
     */
    @Override
    public void onGoGoodsDetail(long goodsId) {
        GoodsDetailActivity.start(GoodsDetailActivity.this, goodsId);
    }

    @Override
    public void onGoGoodsDetail(long goodsId, long productId) {
        GoodsDetailActivity.start(GoodsDetailActivity.this, goodsId, productId);
    }

    @Override
    public void onGoGoodsList() {
        // Goods list, classify, tag and brand entries all go through HomepageChangeManager instead
        // of opening activities from here.
        HomepageChangeManager.getInstance().goGoods(GoodsFragment.BASE_URL);
    }

    @Override
    public void onGoGoodsListByClassify(long classifyId, String classifyName) {
        HomepageChangeManager.getInstance().goGoodsByType(classifyId, classifyName);
    }

    @Override
    public void onGoGoodsListByTag(long tagId) {
        HomepageChangeManager.getInstance().goGoodsByTag(tagId);
    }

    @Override
    public void onGoGoodsListByBrand(long brandId, String brandName) {
        HomepageChangeManager.getInstance().goGoodsByBrand(brandId, brandName);
    }

    @Override
    public void onGoAllClassify() {
        startActivity(new Intent(this, AllClassifyActivity.class));
    }

    @Override
    public void onGoBrand() {
        Intent intent = new Intent(this, AllClassifyActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onGoDeployLight() {
        goDeployLight();
    }

    @Override
    public void onGoPersonCenter() {
        //跳转个人主页
        HomepageChangeManager.getInstance().goUserInfo();
    }

    @Override
    public void onGoShoppingCart() {
        HomepageChangeManager.getInstance().goCart();
    }

    /**
     * A logged-in user of type 5 goes to the distribution application page, and any other type to
     * the distribution center. An exception, such as missing user info, is swallowed, and the
     * click does nothing.
     */
    @Override
    public void onGoDistribution() {
        if (!LoginUtil.loginFilter(this)) return;
        try {
            if (HDSDK.getService(UserInfoService.class).getUserInfo().getType_() != 5) {
                Intent intent = new Intent(GoodsDetailActivity.this, DistributionCenterActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(GoodsDetailActivity.this, ApplyDistributionActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onGoWebUrl(String url, String title) {
        WebActivity.start(this, url, title);
    }

    @Override
    public void onGoActivity(long activityId) {
        Intent intent = new Intent(this, SubjectActivity.class);
        intent.putExtra("id", activityId);
        startActivity(intent);
    }

    @Override
    public void onGoOffinExprience() {
        startActivity(new Intent(this, OfflineExperienceActivity.class));
    }

    /**
     * Reloads the current page in the web view, whichever URL it shows.
     */
    @Override
    public void refreshData() {
        hdWebView.reload();
    }

    /**
     * The web view is nulled after destroy. goBack, onPause, onResume and the server callbacks
     * check for null because of this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null && !mSubscription.isUnsubscribed())
            mSubscription.unsubscribe();
        if (hdWebView != null) {
            // clearCache(true) also removes the cache files on disk before the view is destroyed.
            hdWebView.clearCache(true);
            hdWebView.destroy();
            hdWebView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hdWebView != null) {
            hdWebView.onPause();
            // pauseTimers pauses script timers for every WebView in the process, so onResume must
            // call resumeTimers to undo it.
            hdWebView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hdWebView != null) {
            hdWebView.resumeTimers();
            hdWebView.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the Tencent SDK with the listener from the last share; it is still
        // null if no share was started.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    private void showNewestJoinInfo(final GroupJoinInfoBean joinInfoBean) {

        // Nothing is shown without a join record that has a user name.
        if (joinInfoBean == null || TextUtil.isEmpty(joinInfoBean.getUser_name_())) {
            return;
        }

        // The banner appears 2 s after the detail arrives. The delay runs on the io scheduler and
        // the result is delivered on the main thread, where the views are touched.
        Observable.timer(2000, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mLayoutNewestJoinInfo.setVisibility(View.VISIBLE);

                        // The avatar is cropped to a circle. A failed load falls back to the
                        // default head portrait.
                        Glide.with(GoodsDetailActivity.this)
                                .load(joinInfoBean.getHeader_img_())
                                .asBitmap()
                                .error(R.mipmap.group_purchase_img_head_portrait_3)
                                .transform(new CropCircleTransformation(GoodsDetailActivity.this))
                                .into(mImageViewNewestAvatar);

                        // The text is the user name, the elapsed time and a fixed suffix. For a
                        // user named A who joined 3 hours ago it reads A3小时前参团了这个商品.
                        mTextViewNewestJoinDetail.setText(joinInfoBean.getUser_name_() + getCountdownTextNewestJoin(joinInfoBean.getCreate_time_()) + "前参团了这个商品");

                        // The banner slides in from the right screen edge to 11.5dp over 600 ms.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mLayoutNewestJoinInfo, "translationX", DensityUtil.getScreenWidth(), DensityUtil.dip2px(11.5f));
                        animator.setDuration(600);
                        animator.start();

                        // The second timer starts when the banner appears and hides it 8.6 s
                        // later, about 10.6 s after the detail reply.
                        Observable.timer(8600, TimeUnit.MILLISECONDS, Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        mLayoutNewestJoinInfo.setVisibility(View.GONE);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    /**
     * Returns only the largest non-zero unit. For ["0","03","15","07"] the days are 0 and the
     * hours are 3, so the result is "3小时". Any exception, for example an unparsable entry, gives
     * "1秒".
     */
    private String getCountdownTextNewestJoin(String startTime) {

        try {
            List<String> time = getCountdownTextList(startTime);
            if (Integer.parseInt(time.get(0)) > 0) {
                return Integer.parseInt(time.get(0)) + "天";
            } else if (Integer.parseInt(time.get(1)) > 0) {
                return Integer.parseInt(time.get(1)) + "小时";
            } else if (Integer.parseInt(time.get(2)) > 0) {
                return Integer.parseInt(time.get(2)) + "分钟";
            } else {
                return Integer.parseInt(time.get(3)) + "秒";
            }
        } catch (Exception e) {
            return "1秒";
        }

    }

    //得到从startTime到现在过去了多少天，时，分钟，秒
    public static List<String> getCountdownTextList(String startTime) {

        // Counts whole seconds between the given "yyyy-MM-dd HH:mm:ss" time and now, narrowed to
        // int.
        int s = (int) ((System.currentTimeMillis() - TimeUtil.parseTime(startTime, "yyyy-MM-dd HH:mm:ss")) / 1000);

        List<String> list = new ArrayList<>();

        // A start time equal to or after the current time gives four "0" entries, which the caller
        // turns into "0秒".
        if (s <= 0) {
            list.add("0");
            list.add("0");
            list.add("0");
            list.add("0");
            return list;
        } else if (s > (24 * 60 * 60)) {
            list.add(String.valueOf(s / (24 * 60 * 60)));
        } else {
            list.add("0");
        }

        // Worked example: s = 90061 is above 86400, so days is "1". Then 90061 % 86400 = 3661
        // gives hours "01", 61 gives minutes "01" and 1 gives seconds "01". Values below 10 get a
        // leading zero; days never do.
        s = s % (24 * 60 * 60);
        String h = String.valueOf((s / 3600) < 10 ? "0" + (s / 3600) : (s / 3600));
        s = s % 3600;
        String m = String.valueOf((s / 60) < 10 ? "0" + (s / 60) : (s / 60));
        s = s % 60;
        String t = String.valueOf(s < 10 ? "0" + s : s);

        list.add(h);
        list.add(m);
        list.add(t);

        return list;
    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        if (hdWebView != null) {
            // Steps back through the pages the web view visited and finishes only when no history
            // is left. After onDestroy has nulled the view, it finishes at once.
            if (hdWebView.canGoBack()) {
                hdWebView.goBack();
            } else {
                finish();
            }
        } else finish();
    }

    /**
     * Non-null while a full-screen video is shown. showCustomView and hideCustomView use it to
     * tell the two states apart.
     */
    private View customView;
    /**
     * Wraps the video view and is added to the window's decor view. hideCustomView removes it
     * again.
     */
    private FullscreenHolder fullscreenContainer;
    /**
     * Saved when the video goes full screen, so hideCustomView can report the exit back to the web
     * view.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * A black full-screen frame for the video view.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Touches that no child handles are consumed here, so they never reach the page
            // underneath.
            return true;
        }

    }

    /**
     * One static LayoutParams is shared by both addView calls in showCustomView and makes each
     * view fill its parent.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view is already exist then dismiss it
        if (customView != null) {
            // When a video is already full screen, the new request is refused by reporting it
            // hidden at once.
            callback.onCustomViewHidden();
            return;
        }
        View decor = getWindow().getDecorView();
        // The decor view is cast to FrameLayout so the holder can be stacked above all window
        // content.
        FrameLayout decorView = (FrameLayout) this.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // The status bar is hidden while the video is full screen, and hideCustomView shows it
        // again.
        setStatusBarVisibility(false);
        customViewCallback = callback;

    }


    // 隐藏自定义视频View
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        // Undoes showCustomView in reverse order: status bar, holder and state first, then the
        // saved callback, so the web view can return the video to the page.
        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        hdWebView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is the mask, so only that flag changes. Passing 0 clears it and shows
        // the status bar; passing the flag sets it and hides the bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
