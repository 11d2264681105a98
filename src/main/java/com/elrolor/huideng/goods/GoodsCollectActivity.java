/*
 * Shows the user's collection page, which is the web app base URL plus "/ShopCollection", in an
 * HDWebView. bindEvents wires the title back button, the error/success listener that swaps the web
 * view for an error view, and the reset button that reloads the same page. initData registers the
 * JS bridge and then loads the page. Through the bridge, every page change opens
 * GoodsDetailActivity, page back closes the activity, and add-to-cart opens a CartManager panel
 * once the login check passes.
 */
package com.elrolor.huideng.goods;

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

@ContentView(R.layout.layout_activity_my_collect)
public class GoodsCollectActivity extends BaseActivity {

    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;
    private CartManager cartManager;
    /**
     * The address is fixed when the field is built, and both the first load and the reset reload
     * use it.
     */
    private String url = UrlConstants.BASE_WEBAPP_URL + "/ShopCollection";

    @Override
    public String getName() {
        return GoodsCollectActivity.class.getName();
    }

    @Override
    public void initViews() {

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
                LoadingDialog.dismissDialog();
                // The error view replaces the web view until a later success callback swaps them
                // back; only this path dismisses the loading dialog.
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
                LoadingDialog.Build(GoodsCollectActivity.this).setContent("正在加载").show();
                // The flag is cleared before the reload's result arrives, so the next error or
                // success callback decides which view shows.
                hdWebView.setNoError(true);
            }
        });

    }

    @Override
    public void initData() {
        // The bridge is registered before loadUrl at the end of this method.
        hdWebView.addJsMethod(new JSMethod(url, new BaseJsInvokeListener() {
            @Override
            public void onPageChange(String url, String key, String urlKeys) {
                // No address check is made, so any page change from this page opens the detail
                // screen with the given url and key.
                GoodsDetailActivity.start(GoodsCollectActivity.this, url, key);
            }

            @Override
            public void onBack() {
                // Unlike the brand list screen, a back request from the page closes the activity
                // instead of stepping through web history.
                finish();
            }

            @Override
            public void onAddToCart(GoodsBean data) {
                if (LoginUtil.loginFilter(GoodsCollectActivity.this)) {
                    // Each call builds a new CartManager and replaces the one kept in the field.
                    cartManager = new CartManager(GoodsCollectActivity.this);
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onClick(boolean sure, GoodsBean goodsBean) {
                            if (sure && goodsBean != null) {
                                // The item id and format params come from the bean returned by the
                                // panel; failures show the server message, and exceptions are only
                                // printed.
                                HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), goodsBean.getId_(), goodsBean.createFormatParams(), new YRequestCallback() {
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
                        }

                        @Override
                        public void onFormatSelect(GoodsBean goodsBean) {

                        }
                    });
                    // The panel opens preset to the page's spec count and spec id, over root_view.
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
        hdWebView.loadUrl(url);
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
