/*
 * Hosts the IntegralList web page with the same loading dialog, error view and reset handling as
 * GiftDetailActivity, and reuses its layout. Its JS bridge handles only page changes and back. A
 * page change to a url containing "/IntegralDetail" opens ScoreGoodsDetailActivity with that url
 * and format id, other urls are ignored, and back closes the activity.
 */
package com.elrolor.huideng.mine.sign;

import android.view.View;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_gift_detail)
public class GiftStoreActivity extends BaseActivity {
    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    /**
     * The list page loaded at start and reloaded by the reset button.
     */
    private String url = UrlConstants.BASE_WEBAPP_URL + "/IntegralList";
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
        // Exactly one of the web view and view_error is visible after each callback. onError also
        // closes the loading dialog.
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
                // Retry reloads the same list url, reopens the dialog and sets the no-error flag
                // to true, as onSuccess does.
                hdWebView.loadUrl(url);
                LoadingDialog.Build(GiftStoreActivity.this).setContent("正在加载").show();
                hdWebView.setNoError(true);
            }
        });
    }

    @Override
    public void initData() {
        hdWebView.addJsMethod(new JSMethod("", new BaseJsInvokeListener() {
            @Override
            public void lookBigImg(String url) {

            }

            @Override
            public void onPageChange(String fromUrl, String formatId, String extend) {
                // This is a substring match, so any url containing "/IntegralDetail" qualifies.
                if (fromUrl.contains("/IntegralDetail")) {
                    ScoreGoodsDetailActivity.start(GiftStoreActivity.this, fromUrl, formatId);
                }
            }

            @Override
            public void onBack() {
                GiftStoreActivity.this.finish();
            }
        }));
        // Loads after addJsMethod, so the bridge is registered before this first load.
        hdWebView.loadUrl(url);

    }

}
