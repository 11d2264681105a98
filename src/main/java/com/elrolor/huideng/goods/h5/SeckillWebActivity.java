/*
 * Shows the web app's Seckill page, titled 限时秒杀, in an HDWebView and maps the page's JavaScript
 * calls to native behaviour. The loading dialog appears in initViews. bindEvents installs the back
 * handler, the load-result listener that switches between the page and view_error, and a reset
 * button that reloads. initData adds the bridge and performs the first load. The bridge opens
 * goods detail, finishes the screen, or, past a login check, opens an add-to-cart sheet whose
 * confirmation asks GoodsService to add the chosen spec to the current user's cart.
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
public class SeckillWebActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;
    @Override
    public String getName() {
        return SeckillWebActivity.class.getName();
    }

    @Override
    public void initViews() {
        mLayoutTitle.setTitle("限时秒杀");
        // Within this class the dialog is closed only by onError; reset opens another one.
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
                // An error closes the dialog, clears the no-error flag and replaces the page with
                // view_error.
                LoadingDialog.dismissDialog();
                hdWebView.setNoError(false);
                hdWebView.setVisibility(View.GONE);
                findViewById(R.id.view_error).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                // A success reverses each change made in onError.
                hdWebView.setNoError(true);
                hdWebView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_error).setVisibility(View.GONE);
            }
        });

        btn_reset.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the Seckill URL that initData used. view_error stays visible until
                // onSuccess swaps it out.
                hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL+"/Seckill");
                LoadingDialog.Build(SeckillWebActivity.this).setContent("正在加载").show();
                hdWebView.setNoError(true);
            }
        });
    }

    @Override
    public void initData() {
        // Added before the loadUrl at the end of this method.
        hdWebView.addJsMethod(new JSMethod("",new BaseJsInvokeListener(){
            @Override
            public void onPageChange(String id, String page, String extra) {

                // The extra argument is not forwarded; only id and page are passed on.
                GoodsDetailActivity.start(SeckillWebActivity.this,id,page);
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void lookBigImg(String url) {

            }

            @Override
            public void onAddToCart(GoodsBean goodsBean) {
                // When loginFilter returns false, this method does nothing.
                if(LoginUtil.loginFilter(SeckillWebActivity.this)){
                    // A fresh CartManager replaces the field on every add-to-cart call.
                    cartManager = new CartManager(SeckillWebActivity.this);
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onClick(boolean isAdd, GoodsBean goodsBean) {
                            // This goodsBean comes back from the sheet and shadows the page's
                            // bean. The request goes out only if isAdd is true and the bean is
                            // non-null.
                            if(isAdd && goodsBean!=null){
                                HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(),goodsBean.getId_(), goodsBean.createFormatParams(), new YRequestCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        ToastUtil.showToast("加入购物车成功");
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {
                                        ToastUtil.showToast(msg);
                                    }

                                    @Override
                                    public void onException(Throwable e) {
                                        // Exceptions are printed only, with no toast shown to the
                                        // user.
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFormatSelect(GoodsBean goodsBean) {

                        }
                    });
                    // The sheet is filled with the page's bean, spec count and spec id, then shown
                    // over root_view.
                    cartManager.setData(goodsBean);
                    cartManager.setCurrentCount(goodsBean.getSpecNum());
                    cartManager.setCurrentId(goodsBean.getSpecId());
                    cartManager.showAddToCartView(findViewById(R.id.root_view));
                }
            }
        }));
        hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL+"/Seckill");
    }

    @Override
    public boolean isBar() {
        return false;
    }

    private CartManager cartManager;
}
