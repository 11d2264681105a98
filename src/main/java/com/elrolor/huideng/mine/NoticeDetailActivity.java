/*
 * Shows a notice page in the in-app web view, either at a URL carried in push-notification extras
 * or at the notice-detail page built from the "id" extra. initViews reads the id and opens a
 * loading dialog before initData chooses and loads the URL, while bindEvents wires the back
 * button, error and success handling, and a retry button. On error the web view is swapped for the
 * error view, and retry always reloads the id-based page, so a retry never revisits a pushed URL.
 * isWebAppUrl limits pushed URLs to the web app's own scheme, host and port.
 */
package com.elrolor.huideng.mine;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_customer_service)
public class NoticeDetailActivity extends BaseActivity {
    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;

    /**
     * Notice id from the launching intent; when the extra is missing it is 0, and URLs built from
     * it then end in id=0.
     */
    private long id;

    @Override
    public String getName() {
        return NoticeDetailActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        id = getIntent().getLongExtra("id",0);
        mLayoutTitle.setTitle("通知公告");
        // This dialog stays open until a close call; in this file only onError closes it.
        LoadingDialog.Build(this)
                .setContent("正在加载")
                .show();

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
                // The no-error flag is cleared here and set back to true by onSuccess and by the
                // retry click.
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
                hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL + "/NoticeDetail?id="+id);
                LoadingDialog.Build(NoticeDetailActivity.this)
                        .setContent("正在加载")
                        .show();
                // Retry reloads first, then shows the dialog, then resets the flag, so the error
                // state is cleared before a new result arrives.
                hdWebView.setNoError(true);
            }
        });
    }

    @Override
    public void initData() {
        // The bridge is registered with an empty URL and empty callbacks, before any page load in
        // this method.
        hdWebView.addJsMethod(new JSMethod("", new BaseJsInvokeListener() {

            @Override
            public void onAddToCart(GoodsBean data) {

            }

            @Override
            public void onPageChange(String type, String tag, String tag1) {

            }

            @Override
            public void lookBigImg(String images) {
            }

            @Override
            public void onBack() {

            }
        }));
       if(getIntent()!=null){
           Bundle extras = getIntent().getExtras();
           String title=null;
           String extra=null;
           // Extras can be null when the activity is started without any; both strings then stay
           // null and the id-based page loads.
           if (extras != null) {
                title = extras.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
               extra = extras.getString("cn.jpush.android.EXTRA");
           }
               // The push path needs both a title and extra JSON; e.g. extra {"url_":"<web app
               // URL>"} with a matching host loads that URL, and the pushed title replaces the
               // default one.
               if(TextUtil.isNotEmpty(extra) && TextUtil.isNotEmpty(title)){
                   mLayoutTitle.setTitle(title);
                   ExtraBean extraBean = new Gson().fromJson(extra, new TypeToken<ExtraBean>() {
                   }.getType());
                   // A null bean, or a URL that points outside the web app, falls back to the
                   // id-based page.
                   if (extraBean != null && isWebAppUrl(extraBean.getUrl_())) {
                       hdWebView.loadUrl(extraBean.getUrl_());
                   } else {
                       hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL + "/NoticeDetail?id="+id);
                   }
               }
               else {
                   hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL + "/NoticeDetail?id="+id);
               }

       }
    }

    private boolean isWebAppUrl(String url) {
        if (TextUtil.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(UrlConstants.BASE_WEBAPP_URL);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    /**
     * Gson target for the push extra JSON; Gson fills url_ by field name, and only that field is
     * read.
     */
    private class ExtraBean {
        private String url_;

        public String getUrl_() {
            return url_;
        }
    }
}
