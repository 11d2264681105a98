/*
 * Shows the web-app goods category page in an HDWebView and bridges its JavaScript events to
 * native screens. The "type" extra chooses the page address, kept in url so the first load and the
 * retry button use the same one. The JS listener sends page changes to the goods list, search or
 * detail screens, opens the add-to-cart picker after a login check, and maps web back to activity
 * back. An error listener swaps the web view for an error view. Back presses walk the web history
 * before leaving the activity.
 */
package com.elrolor.huideng.goods;

import android.content.Intent;
import android.view.View;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 全部商品
 */
@ContentView(R.layout.layout_activity_goods_list)
public class AllClassifyActivity extends BaseActivity {
    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;
    private CartManager cartManager;
    /**
     * 1 selects the brand view; any other value, including the default 0 when the extra is
     * missing, selects the plain sort page.
     */
    private int type;

    private String url;

    @Override
    public String getName() {
        return AllClassifyActivity.class.getName();
    }

    @Override
    public void initViews() {
        LoadingDialog.Build(this).setContent("正在加载").show();
        if (getIntent() != null)
            type = getIntent().getIntExtra("type", 0);
        if (type == 1)
            url = UrlConstants.BASE_WEBAPP_URL + "/ShopSort?type=brand";
        else
            url = UrlConstants.BASE_WEBAPP_URL + "/ShopSort";
    }

    @Override
    public void initData() {

        // The page address is registered with the JS bridge before the page is loaded at the end
        // of initData.
        hdWebView.addJsMethod(new JSMethod(url, new BaseJsInvokeListener() {
            @Override
            public void onPageChange(String url, String filter, String title) {
                // Routing matches substrings in this order, so a URL containing both /ShopList and
                // /ShopDetail goes to the goods list; URLs matching none are ignored.
                if (url.contains("/ShopList"))
                    HomepageChangeManager.getInstance().goGoods(url);
                else if (url.contains("/ShopSearch"))
                    startActivity(new Intent(AllClassifyActivity.this, GoodsSearchActivity.class));
                else if (url.contains("/ShopDetail")) {
                    GoodsDetailActivity.start(AllClassifyActivity.this, url, filter);
                }
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onAddToCart(GoodsBean bean) {
                // The picker opens only when the login filter passes; each request builds a new
                // CartManager and keeps it in cartManager.
                if (LoginUtil.loginFilter(AllClassifyActivity.this)) {
                    cartManager = new CartManager(AllClassifyActivity.this);
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onClick(boolean isVisible, GoodsBean bean) {
                            if (!isVisible || bean == null)
                                return;
                            // Sends the chosen spec for the current user; success only shows a
                            // toast, a failure toasts the server message.
                            HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), bean.getId_(), bean.createFormatParams(), new YRequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    ToastUtil.showToast("加入购物车成功");
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    ToastUtil.showToast(s);
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });

                        }

                        @Override
                        public void onFormatSelect(GoodsBean bean) {

                        }
                    });

                    cartManager.setData(bean);
                    cartManager.setCurrentCount(bean.getSpecNum());
                    cartManager.setCurrentId(bean.getSpecId());
                    cartManager.showAddToCartView(findViewById(R.id.root_view));
                }
            }

            @Override
            public void lookBigImg(String src) {

            }

        }));


        hdWebView.setListener(new HDWebView.OnErrorListener() {
            @Override
            public void onError() {
                LoadingDialog.dismissDialog();
                // Hides the web view and shows the error view; setNoError records the state that
                // the retry button later sets back.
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
        btn_reset.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the same address and shows the loading dialog again.
                hdWebView.loadUrl(url);
                LoadingDialog.Build(AllClassifyActivity.this).setContent("正在加载").show();
                hdWebView.setNoError(true);
            }
        });

        hdWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and leaves the activity only when there is
        // none.
        if (hdWebView.canGoBack())
            hdWebView.goBack();
        else
            super.onBackPressed();

    }

    @Override
    public void bindEvents() {

    }

    @Override
    public boolean isBar() {
        return false;
    }
}
