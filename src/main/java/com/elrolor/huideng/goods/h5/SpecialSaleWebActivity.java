/*
 * Hosts the limited-time sale web page in an HDWebView and links it to native screens. The web
 * view's error and success callbacks swap the page with an error view, and a throttled retry
 * button reloads the same list URL. Page callbacks can open a goods detail, close the screen or
 * start an add-to-cart flow. That flow runs a login check, opens a CartManager spec panel seeded
 * from the page's goods, then makes a GoodsService call whose result is shown as a toast.
 */
package com.elrolor.huideng.goods.h5;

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
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_bowser_history)
public class SpecialSaleWebActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;

    private CartManager cartManager;

    @Override
    public String getName() {
        return SpecialSaleWebActivity.class.getName();
    }

    @Override
    public void initViews() {
        mLayoutTitle.setTitle("限时特卖");
        // The loading dialog is shown here at start-up and again on retry; the onError callback
        // below dismisses it.
        LoadingDialog.Build(this).setContent("正在加载").show();
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hdWebView.setListener(new HDWebView.OnErrorListener() {
            @Override
            public void onError() {
                // In the error state the loading dialog is dismissed, the web view's no-error flag
                // is cleared and the error view replaces the page; onSuccess restores the page's
                // visibility and the flag.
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
            public void onClick(View v) {
                // Retry reuses the URL that initData loads, reopens the loading dialog and sets
                // the no-error flag back to true, the state that onError cleared.
                hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL + "/SpecialSaleList");
                LoadingDialog.Build(SpecialSaleWebActivity.this).setContent("正在加载").show();
                hdWebView.setNoError(true);
            }
        });
    }

    @Override
    public void initData() {
        // The bridge listener is registered before the loadUrl call at the end of this method, so
        // page callbacks are wired when the page starts.
        hdWebView.addJsMethod(new JSMethod("", new BaseJsInvokeListener() {
            @Override
            public void onPageChange(String url, String Id, String extendParams) {
                // The page passes the URL and id through; extendParams is not used.
                GoodsDetailActivity.start(SpecialSaleWebActivity.this,url, Id);
            }

            @Override
            public void lookBigImg(String urls) {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onAddToCart(final GoodsBean goodsBean) {
                // Continues only when loginFilter returns true for this activity; otherwise the
                // request is dropped here.
                if(LoginUtil.loginFilter(SpecialSaleWebActivity.this)){
                    // A fresh CartManager is built on every add-to-cart request, replacing the
                    // previous one held in the field.
                    cartManager = new CartManager(SpecialSaleWebActivity.this);
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onFormatSelect(GoodsBean goodsBean) {

                        }

                        @Override
                        public void onClick(boolean addToCart, GoodsBean goodsBean) {
                            // Sends the request only when the panel reports a confirmed add
                            // together with a goods bean. The user id comes from UserInfoService,
                            // and the spec choice comes from createFormatParams on the bean the
                            // panel returns, not the page's original one.
                            if(addToCart&&goodsBean!=null){
                                HDSDK.getService(GoodsService.class).addToCart(
                                        HDSDK.getService(UserInfoService.class).getUserId(),
                                        goodsBean.getId_(),goodsBean.createFormatParams(),
                                        new YRequestCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                ToastUtil.showToast("加入购物车成功");
                                            }

                                            @Override
                                            public void onFailed(int i, String s) {
                                                // Failures show the message the callback passes as a
                                                // toast; exceptions below are only printed.
                                                ToastUtil.showToast(s);
                                            }

                                            @Override
                                            public void onException(Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                        });
                            }
                        }
                    });
                    // The panel starts from the bean, quantity and spec id that the page sent, and
                    // is anchored to the root view.
                    cartManager.setData(goodsBean);
                    cartManager.setCurrentCount(goodsBean.getSpecNum());
                    cartManager.setCurrentId(goodsBean.getSpecId());
                    cartManager.showAddToCartView(findViewById(R.id.root_view));
                }
            }
        }));
        hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL + "/SpecialSaleList");
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
