/*
 * Hosts the IntegralFlow web page in an HDWebView and bridges its JavaScript calls to native
 * screens. A loading dialog opens in initViews. The error listener closes it and swaps the web
 * view for an error view, and the reset button reloads the same url and reopens the dialog. The JS
 * listener turns add-to-cart requests into a CartManager sheet whose confirm posts to
 * GoodsService. It also routes page changes to the search or goods detail screens by url path, and
 * closes the activity on back.
 */
package com.elrolor.huideng.mine.sign;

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
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.goods.GoodsSearchActivity;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_gift_detail)
public class GiftDetailActivity extends BaseActivity {
    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    /**
     * The page loaded at start and again on each reset tap.
     */
    private String url = UrlConstants.BASE_WEBAPP_URL + "/IntegralFlow";
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;
    private CartManager cartManager;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        LoadingDialog.Build(this).setContent("正在加载").show();
    }

    @Override
    public void bindEvents() {
        // onError and onSuccess keep the web view and view_error mutually exclusive, so exactly
        // one is visible after either call. setNoError records which of the two states is current.
        hdWebView.setListener(new HDWebView.OnErrorListener() {
            @Override
            public void onError() {
                LoadingDialog.dismissDialog();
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
                // Reopens the dialog for the reload. It sets the no-error flag to true, as
                // onSuccess does, until onError sets it to false again.
                hdWebView.loadUrl(url);
                LoadingDialog.Build(GiftDetailActivity.this).setContent("正在加载").show();
                hdWebView.setNoError(true);
            }
        });
    }

    @Override
    public void initData() {
        hdWebView.addJsMethod(new JSMethod("", new BaseJsInvokeListener() {
            @Override
            public void onAddToCart(GoodsBean bean) {
                // The cart sheet opens only when loginFilter returns true; otherwise nothing else
                // happens here. A fresh CartManager is built for each request and replaces the
                // field.
                if (LoginUtil.loginFilter(GiftDetailActivity.this)) {
                    cartManager = new CartManager(GiftDetailActivity.this);
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onClick(boolean b, GoodsBean data) {
                            // Posts only when the sheet reports confirmation (b true) with a goods
                            // item. The item's id and its createFormatParams go with the current
                            // user id. Success and failure are reported by toast, and exceptions
                            // are only printed.
                            if (b && data != null) {
                                HDSDK.getService(GoodsService.class)
                                        .addToCart(
                                                HDSDK.getService(UserInfoService.class).getUserId(),
                                                data.getId_(), data.createFormatParams(),
                                                new YRequestCallback<Object>() {
                                                    @Override
                                                    public void onSuccess(Object obj) {
                                                        ToastUtil.showToast("加入购物车成功");
                                                    }

                                                    @Override
                                                    public void onFailed(int code, String message) {
                                                        ToastUtil.showToast(message);
                                                    }

                                                    @Override
                                                    public void onException(Throwable ex) {
                                                        ex.printStackTrace();
                                                    }
                                                });

                            }
                        }

                        @Override
                        public void onFormatSelect(GoodsBean data) {

                        }
                    });
                    // Shows the cart sheet with the page's goods, and with the spec and count it
                    // passed.
                    cartManager.setData(bean);
                    cartManager.setCurrentCount(bean.getSpecNum());
                    cartManager.setCurrentId(bean.getSpecId());
                    cartManager.showAddToCartView(findViewById(R.id.root_view));
                }
            }

            @Override
            public void lookBigImg(String url) {

            }

            @Override
            public void onPageChange(String fromUrl, String formatId, String extend) {
                // Routing checks substrings of fromUrl in order. A url containing "/ShopSearch"
                // goes to search, with the whole url as the "url" extra, even if it also contains
                // "/ShopDetail". Other urls containing "/ShopDetail" open goods detail with the
                // format id, and all other urls are ignored.
                if (fromUrl.contains("/ShopSearch")) {
                    Intent intent = new Intent(GiftDetailActivity.this, GoodsSearchActivity.class);
                    intent.putExtra("url", fromUrl);
                    startActivity(intent);
                } else if (fromUrl.contains("/ShopDetail")) {
                    GoodsDetailActivity.start(GiftDetailActivity.this, fromUrl, formatId);
                }
            }

            @Override
            public void onBack() {
                GiftDetailActivity.this.finish();
            }
        }));
        // Loads after addJsMethod, so the bridge is registered before this first load.
        hdWebView.loadUrl(url);

    }

}
