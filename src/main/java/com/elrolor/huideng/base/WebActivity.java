package com.elrolor.huideng.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通用网页界面：显示 "url" 网页，标题为 "title"（"extra" 给网页的 loadState）；固定的网页（如注册协议）用 Type 打开。
 * 网页里可以返回（onBack）或打开新的网页（onPageChange，新开一个本界面）。
 */
@ContentView(R.layout.base_activity_web)
public class WebActivity extends BaseActivity {

    /**
     * 固定的网页：标题和在 H5 站点下的路径
     */
    public enum Type {
        /**
         * 注册协议
         */
        TYPE_AGGREEMENT("用户协议", "/Agreement");

        private final String title;
        private final String path;

        Type(String title, String path) {
            this.title = title;
            this.path = path;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return UrlConstants.BASE_WEBAPP_URL + path;
        }
    }

    @ViewInject(R.id.base_tv_back)
    private TextView mTextViewBack;

    @ViewInject(R.id.base_tv_title)
    private TextView mTextViewTitle;

    @ViewInject(R.id.base_web_view)
    private HDWebView hdWebView;

    private String title, url, extra;

    /**
     * 打开网页
     *
     * @param title 标题
     * @param url   网址
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开固定的网页
     */
    public static void start(Context context, Type type) {
        start(context, type.getTitle(), type.getUrl());
    }

    @Override
    public String getName() {
        return WebActivity.class.getName();
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            extra = getIntent().getStringExtra("extra");
        }
        mTextViewTitle.setText(title);
    }

    @Override
    public void bindEvents() {
        mTextViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        // JS 方法要在加载前加上，网页一打开就能调用
        hdWebView.addJsMethod(new JSMethod(url, extra, new BaseJsInvokeListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onPageChange(String url, String title, String extra) {
                // 网页要打开的新页面另开一个本界面，返回时回到当前页；extra 交给新页面的 loadState
                Intent intent = new Intent(WebActivity.this, WebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.putExtra("extra", extra);
                startActivity(intent);
            }
        }));
        if (url != null) {
            hdWebView.loadUrl(url);
        }
    }

    /**
     * 网页能后退时先后退，否则关闭
     */
    @Override
    public void onBackPressed() {
        if (hdWebView != null && hdWebView.canGoBack()) {
            hdWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (hdWebView != null) {
            hdWebView.destroy();
            hdWebView = null;
        }
        super.onDestroy();
    }
}
