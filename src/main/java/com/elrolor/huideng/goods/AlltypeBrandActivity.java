/*
 * Shows a shop web page in an HDWebView, taking its address from the launching intent's "url"
 * extra, and turns the page's JavaScript callbacks into native actions. The JS bridge sends list
 * pages to HomepageChangeManager, search pages to GoodsSearchActivity and detail pages to
 * GoodsDetailActivity. An add-to-cart call, once the login check passes, opens a CartManager
 * panel, and confirming it posts the item through GoodsService. The error listener swaps the web
 * view for an error view, and the reset button reloads the same url. Back steps through the web
 * view's history before it leaves the activity.
 */
package com.elrolor.huideng.goods;

import android.content.Intent;
import android.view.View;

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

@ContentView(R.layout.layout_activity_goods_list)
public class AlltypeBrandActivity extends BaseActivity {

    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;
    private CartManager cartManager;
    private String url;
    private int type;

    @Override
    public String getName() {
        return AlltypeBrandActivity.class.getName();
    }

    @Override
    public void initViews() {
        // The loading dialog opens before anything loads; in this class only onError dismisses it.
        LoadingDialog.Build(this).setContent("正在加载").show();
        // url stays null when there is no intent or no "url" extra, and that null is passed to
        // JSMethod and to both loadUrl calls.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        // The bridge is registered before the first loadUrl at the end of this method.
        hdWebView.addJsMethod(new JSMethod(url, new BaseJsInvokeListener() {
            @Override
            public void onPageChange(String url, String key, String urlKeys) {
                // The parameter url hides the field here and is the page being navigated to.
                // Checks run in order and the first substring match wins, so an address containing
                // both "/ShopList" and "/ShopDetail" goes to the list branch; an address matching
                // none of them is ignored.
                if (url.contains("/ShopList")) {
                    HomepageChangeManager.getInstance().goGoods(url);
                } else if (url.contains("/ShopSearch")) {
                    startActivity(new Intent(AlltypeBrandActivity.this, GoodsSearchActivity.class));
                } else if (url.contains("/ShopDetail")) {
                    GoodsDetailActivity.start(AlltypeBrandActivity.this, url, key);
                }
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onAddToCart(GoodsBean data) {
                // When loginFilter returns false, nothing else happens here.
                if (LoginUtil.loginFilter(AlltypeBrandActivity.this)) {
                    // Each call builds a fresh CartManager and replaces the one kept in the field.
                    cartManager = new CartManager(AlltypeBrandActivity.this);
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onClick(boolean sure, GoodsBean goodsBean) {
                            if (sure && goodsBean != null) {
                                // The item id and format params come from the bean handed back by
                                // the panel, which may differ from the page's data; the user id
                                // comes from UserInfoService.
                                HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), goodsBean.getId_(), goodsBean.createFormatParams(), new YRequestCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        ToastUtil.showToast("加入购物车成功");
                                    }

                                    @Override
                                    public void onFailed(int i, String s) {
                                        // The server's message is shown as is; exceptions below
                                        // are only printed, with no toast.
                                        ToastUtil.showToast(s);
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFormatSelect(GoodsBean goodsBean) {

                        }
                    });
                    // The panel is preloaded with the page's chosen spec count and spec id before
                    // it is shown over root_view.
                    cartManager.setData(data);
                    cartManager.setCurrentCount(data.getSpecNum());
                    cartManager.setCurrentId(data.getSpecId());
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
                // setNoError(false) marks the current load as failed, and onSuccess sets it back
                // to true.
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
            public void onClick(View view) {
                hdWebView.loadUrl(url);
                LoadingDialog.Build(AlltypeBrandActivity.this).setContent("正在加载").show();
                // The flag is cleared before the reload's result arrives, so a new error or
                // success callback decides the final view.
                hdWebView.setNoError(true);
            }
        });
        hdWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; only on the first page does back close the activity.
        if (hdWebView.canGoBack()) {
            hdWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isBar() {
        return false;
    }
}
