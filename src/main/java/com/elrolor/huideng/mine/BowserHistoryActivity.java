/*
 * Shows the web app's /ShopBrowse page in an HDWebView and links its JavaScript callbacks to
 * native screens. A loading dialog is raised in initViews and again on every retry. The error
 * listener dismisses it, hides the web view and reveals view_error, and the reset button reloads
 * the same address. The JS bridge registered in initData opens goods details, closes the screen on
 * back, and handles add-to-cart. For add-to-cart it runs a login check and then a CartManager
 * sheet, whose confirmation posts the item to the current user's cart.
 */
package com.elrolor.huideng.mine;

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
public class BowserHistoryActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;
    /**
     * Replaced with a new CartManager on every add-to-cart call from the page.
     */
    private CartManager cartManager;

    @Override
    public String getName() {
        return BowserHistoryActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        // Raised before the page starts loading in initData; onError below dismisses it.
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
                LoadingDialog.dismissDialog();
                // The no-error flag is set false here and set back to true on success and on each
                // retry.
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
                // Retrying loads the same address as initData, reopens the loading dialog and
                // resets the no-error flag before the result arrives.
                hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL + "/ShopBrowse");
                LoadingDialog.Build(BowserHistoryActivity.this).setContent("正在加载").show();
                hdWebView.setNoError(true);
            }
        });
    }

    @Override
    public void initData() {
        // The bridge is registered before loadUrl at the end of this method, so it is in place for
        // the first page load.
        hdWebView.addJsMethod(new JSMethod("", new BaseJsInvokeListener() {
            @Override
            public void onPageChange(String param1, String param2, String param3) {
                // Only the first two page parameters are forwarded to the goods detail screen;
                // param3 is not used.
                GoodsDetailActivity.start(BowserHistoryActivity.this, param1, param2);
            }

            @Override
            public void onBack() {

                finish();
            }

            @Override
            public void onAddToCart(final GoodsBean goodsBean) {
                // When the login filter returns false, nothing further happens for this request.
                if (LoginUtil.loginFilter(BowserHistoryActivity.this)) {
                    cartManager = new CartManager(BowserHistoryActivity.this);
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onClick(boolean isOrder, GoodsBean bean) {
                            // The item is posted only when the sheet reports an order with a
                            // non-null bean; format selection is ignored.
                            if (isOrder && bean != null) {
                                // The cart request uses the logged-in user's id, the bean id and
                                // the bean's formatted spec parameters.
                                HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), bean.getId_(), bean.createFormatParams(), new YRequestCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        ToastUtil.showToast("加入购物车成功");
                                    }

                                    @Override
                                    public void onFailed(int errCode, String msg) {
                                        ToastUtil.showToast(msg);
                                    }

                                    @Override
                                    public void onException(Throwable e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFormatSelect(GoodsBean bean) {

                        }
                    });
                    // The sheet is preloaded with the goods, quantity and spec id sent by the
                    // page, then shown anchored to root_view.
                    cartManager.setData(goodsBean);
                    cartManager.setCurrentCount(goodsBean.getSpecNum());
                    cartManager.setCurrentId(goodsBean.getSpecId());
                    cartManager.showAddToCartView(findViewById(R.id.root_view));
                }
            }

            @Override
            public void lookBigImg(String images) {

            }
        }));
        hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL + "/ShopBrowse");
    }
}
