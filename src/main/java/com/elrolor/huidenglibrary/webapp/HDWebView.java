/*
 * WebView subclass that each constructor sets up through init(). init() enables JavaScript and web
 * storage, allows mixed content, turns on debugging for debuggable builds, and installs the two
 * clients. The isNoError flag is shared state: every error callback sets it to false, and
 * onPageFinished fires OnErrorListener.onSuccess only while it is still true. Calls from native
 * code to the page wrap a payload in WebParams, turn it into JSON with Gson, and run a javascript:
 * URL that calls the named page function.
 */
package com.elrolor.huidenglibrary.webapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *webview
 */

@SuppressLint("SetJavaScriptEnabled")
public class HDWebView extends WebView {
    private static final String TAG="HDWebView";
    private OnErrorListener listener;
    /**
     * Starts true. Only setNoError sets it back to true, so after one error, onSuccess stays
     * silent for every later page until the caller resets it.
     */
    private boolean isNoError = true;
    public boolean isNoError() {
        return isNoError;
    }
    public void setNoError(boolean noError) {
        isNoError = noError;
    }

    /**
     * Every constructor runs init after super, so the settings and clients are in place whether
     * the view is built in code or inflated from XML.
     */
    public HDWebView(Context context) {
        super(context);
        init();

    }

    public HDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HDWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public OnErrorListener getListener() {
        return listener;
    }
    public void setListener(OnErrorListener onErrorListener){
        listener = onErrorListener;
    }
    private String baseUrl;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Exposes jsMethod to page scripts as the global "huideng". The object becomes visible to
     * JavaScript after the next page load, not on the page already showing.
     */
    public void addJsMethod(JSMethod jsMethod){
        addJavascriptInterface(jsMethod,"huideng");
    }

    private void init(){
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // setMixedContentMode exists only from API 21. In compatibility mode the view lets some
        // insecure subresources load on HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled is static, so the setting applies to every WebView in
            // the process. It is on only when the app has FLAG_DEBUGGABLE, so a release build with
            // that bit at 0 passes false.
            this.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Copies the page's console.log output to logcat under TAG.
                Log.d(TAG,"webview =====>onConsoleMessage" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.d(TAG,"webview =====>onPageFinished()"+url+" at "+System.currentTimeMillis()+"-------- url : "+url);
                // Closes the loading dialog and marks the page finished. It reports success only
                // if no error callback has cleared isNoError.
                LoadingDialog.dismissDialog();
                finished = true;
                if(isNoError && listener!= null){
                    listener.onSuccess();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d(TAG,"webview =====>onPageStarted()"+url+" at "+System.currentTimeMillis());
                finished = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels every SSL error, so the page stops loading instead of continuing past a
                // bad certificate. It then records the failure and notifies the listener.
                handler.cancel();
                isNoError = false;
                if(listener!= null){
                    listener.onError();
                }
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // WebView calls this for an HTTP error status on any resource, not only the main
                // page. For example, a 404 on a single image still blocks onSuccess for the whole
                // page.
                isNoError = false;
                if(listener!= null){
                    listener.onError();
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Also called for network failures of any resource. Each call fires onError again,
                // so one load can report several errors.
                isNoError = false;
                if(listener!= null){
                    listener.onError();
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

    }



    /**
     * Builds a dialog with the title "错误", the given message and a single button that only
     * dismisses it.
     */
    private void showErrorDialog(String msg) {
        BaseDialogManager.getInstance()
                .getBuilder(getContext())
                .haveTitle(true)
                .setTitle("错误")
                .setMessage(msg)
                .setRightButtonText("我知道了")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create().show();

    }


    /**
     * 向前端设置商品的规格
     *
     * @param goodsBean 商品
     */
    public void setSpec(GoodsBean goodsBean) {
        List<WebParams> list = new ArrayList<>();
        Gson gson = new Gson();
        WebParams webParams = new WebParams();
        webParams.dataType = 1;
        // The goods are encoded to a JSON string, and that string is then encoded again inside
        // WebParams. The page therefore receives something like
        // {"dataType":1,"dataString":"{\"...\"}"} and must parse dataString a second time.
        webParams.dataString = gson.toJson(goodsBean);
        String json =  gson.toJson(webParams);
        list.add(webParams);
        // The JSON object literal is placed directly into the javascript: URL as the argument to
        // setSpec.
        loadUrl("javascript:setSpec("+json+")");
    }

    /**
     * 向前端设置当前登录用户信息
     */
    public void getLoginUser(){
        Gson gson = new Gson();
        WebParams webParams = new WebParams();
        webParams.dataType = 0;
        UserInfoService service = HDSDK.getService(UserInfoService.class);
        UserInformation userInformation = service.getUserInfo();
        // With no logged-in user, the page receives {"dataType":0,"dataString":""} instead of a
        // user object.
        if(userInformation == null)
            webParams.dataString = "";
        else webParams.dataString = gson.toJson(userInformation);
        String json = gson.toJson(webParams);
        loadUrl("javascript:getLoginUser("+json+")");
    }

    /**
     * 设置商品收藏
     * @param set 是否收藏
     */
    public void setFavorite(boolean set){
        Gson gson = new Gson();
        WebParams webParams = new WebParams();
        webParams.dataType = 0;
        // Sends the flag as a string, so the page sees "true" or "false" in dataString, not a JSON
        // boolean.
        webParams.dataString = Boolean.toString(set);
        String json = gson.toJson(webParams);
        loadUrl("javascript:setFavorite("+json+")");
    }

    /**
     * 是否切换到商品详情
     * @param change 是否切换
     */
    public void changeGoodsDetailPage(boolean change){
        Gson gson = new Gson();
        WebParams webParams = new WebParams();
        webParams.dataType = 0;
        webParams.dataString = Boolean.toString(change);
        String json = gson.toJson(webParams);
        // Runs the page function toggleDetail, which is named differently from this method, with
        // the same string-encoded boolean.
        loadUrl("javascript:toggleDetail("+json+")");
    }


    /**
     * onError fires once for each SSL, HTTP or network error reported. onSuccess fires on page
     * finish only while isNoError is still true.
     */
    public interface OnErrorListener{
         void onError();
         void onSuccess();
     }

    /**
     * Gson writes these fields as the keys dataType and dataString. dataType is 1 for goods specs
     * and 0 for every other payload.
     */
    class WebParams{
        int dataType;
        String dataString;
    }
    /**
     * Set to true by onPageFinished and back to false by the next onPageStarted.
     */
    private boolean finished;

}
