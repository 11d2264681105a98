/*
 * Opens the address from the "url" intent extra in an HDWebView set up for zoomable, wide-viewport
 * pages with autoplaying media. The title's back button closes the activity, while system back
 * first steps through web history. The web view is paused with its timers in onPause, resumed in
 * onResume and destroyed in onDestroy. Load errors switch to the error view, and the retry button
 * reloads the same url.
 */
package com.elrolor.huideng.goods;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;

import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.webapp.HDWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_bowser_history)
public class GoodsVRActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;
    private String url;

    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;

    @Override
    public void initViews() {
        tpl_title.setTitle("VR展示");
        // Taken as is with no fallback; the retry button reloads this same value.
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvents() {
        // The settings are applied before the loadUrl at the end of this method, so the first load
        // already uses them.
        WebSettings webSettings = hdWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17. Setting it to false lets
        // page media start without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes at once and skips web history, unlike system back.
                finish();
            }
        });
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
                hdWebView.loadUrl(url);
                LoadingDialog.Build(GoodsVRActivity.this).setContent("正在加载").show();
                hdWebView.setNoError(true);
            }
        });


        hdWebView.loadUrl(url);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    protected void onDestroy() {

        // Destroyed before super.onDestroy, and the field is set to null so the null checks in
        // onPause and onResume skip it afterwards.
        if (hdWebView != null) {
            hdWebView.destroy();
            hdWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hdWebView != null) {
            hdWebView.onPause();//暂停网页中正在播放的视频
            // pauseTimers pauses JavaScript timers and layout for every WebView in the process,
            // not just this one; onResume calls resumeTimers to undo it.
            hdWebView.pauseTimers();


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hdWebView != null) {
            hdWebView.resumeTimers();
            hdWebView.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back within the web page while it has history and closes only after that.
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
