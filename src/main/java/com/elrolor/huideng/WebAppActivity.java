/*
 * Shows an HDWebView page whose title, URL and extra text come from the starting Intent. A
 * JSMethod bridge built from the same URL and extra is added before the URL is loaded. Its
 * callbacks close this screen on back and open a new WebAppActivity for each page change, so each
 * page sits in its own activity on the back stack.
 */
package com.elrolor.huideng;

import android.content.Intent;
import android.view.View;

import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.CustomerServiceActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_web_app)
public class WebAppActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;

    /**
     * Each stays null if the starting Intent lacks that extra.
     */
    private String title, url, extra;

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return CustomerServiceActivity.class.getName();
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            extra = getIntent().getStringExtra("extra");
        }
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mLayoutTitle.setTitle(title);
        // The bridge is added before loadUrl, so it is already registered when the page starts
        // loading; lookBigImg is left empty and has no effect here.
        hdWebView.addJsMethod(new JSMethod(url, extra, new BaseJsInvokeListener() {
            @Override
            public void lookBigImg(String s) {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onPageChange(String url, String title, String extra) {
                // A page change opens a new instance instead of loading in this WebView, so Back
                // or onBack from it returns to the current page.
                Intent intent = new Intent(WebAppActivity.this,WebAppActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.putExtra("extra",extra);
                startActivity(intent);
            }
        }));
        hdWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
