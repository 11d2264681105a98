/*
 * Shows the search web page, using the address from the "url" intent extra or the default search
 * address. Calls from the page send list URLs to HomepageChangeManager and open
 * GoodsDetailActivity for detail URLs. The page's back request goes through onBackPressed, so the
 * web history is unwound before the activity closes. The error listener and the retry button work
 * as in the list fragment: they switch between the web view and the error view and reload url.
 */
package com.elrolor.huideng.goods;

import android.view.KeyEvent;
import android.view.View;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_goods_list)
public class GoodsSearchActivity extends BaseActivity {
    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;

    /**
     * Default address, kept when the intent carries no usable "url" extra.
     */
    private String url = UrlConstants.BASE_WEBAPP_URL + "/ShopSearch";
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;

    @Override
    public String getName() {
        return GoodsSearchActivity.class.getName();
    }

    @Override
    public void initViews() {
        // The dialog is shown before the page is requested; onError dismisses it.
        LoadingDialog.Build(this).setContent("正在加载").show();
        if (getIntent() != null) {
            // A null intent, a missing extra or an empty string leaves the default address in
            // place.
            String rul = getIntent().getStringExtra("url");
            if (TextUtil.isNotEmpty(rul)) {
                url = rul;
            }
        }

    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void initData() {

        hdWebView.addJsMethod(new JSMethod("", new BaseJsInvokeListener() {
            @Override
            public void lookBigImg(String detailUrl) {

            }

            @Override
            public void onPageChange(String url, String item_template, String markJson) {
                // A list URL is handed to HomepageChangeManager instead of opening a new screen
                // here; detail URLs also carry item_template to the detail screen.
                if (url.contains("/ShopList")) {
                    HomepageChangeManager.getInstance().goGoods(url);
                } else if (url.contains("/ShopDetail")) {
                    GoodsDetailActivity.start(GoodsSearchActivity.this, url, item_template);
                }
            }

            @Override
            public void onBack() {
                // Uses the activity's back handling, so the web page's back goes through web
                // history first.
                GoodsSearchActivity.this.onBackPressed();
            }

        }));
        // initData loads whatever url holds, so the intent extra only takes effect if initViews
        // has run before.
        hdWebView.loadUrl(url);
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
            public void onClick(View v) {
                // Retrying reloads the same url and shows a loading dialog until onError dismisses
                // it.
                hdWebView.loadUrl(url);
                LoadingDialog.Build(GoodsSearchActivity.this).setContent("正在加载").show();
                hdWebView.setNoError(true);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Steps back through web history first and closes the activity only when no history is
        // left.
        if (hdWebView.canGoBack()) {
            hdWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
