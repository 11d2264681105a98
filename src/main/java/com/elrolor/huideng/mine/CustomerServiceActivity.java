/*
 * Shows a customer-service web page in an HDWebView and lets the page call native actions through
 * a JS bridge. A loading dialog is shown in initViews before initData registers the bridge and
 * loads the page, and the web view's load callbacks switch between the page and an error view
 * whose button reloads it. When the page asks for a live agent, connectKeFu first connects with an
 * account from getKeFuAccount, and startKeFu opens the chat screen only after that succeeds.
 * onDestroy logs out of the chat service.
 */
package com.elrolor.huideng.mine;

import android.content.Intent;
import android.view.View;

import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.HDApplication;
import com.elrolor.huideng.R;
import com.elrolor.huideng.WebAppActivity;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.auth.ResetPasswordActivity;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.myWallet.MyWalletActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.message.MessageService;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.huidenglibrary.webapp.BaseJsInvokeListener;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.huidenglibrary.webapp.JSMethod;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_customer_service)
public class CustomerServiceActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.hd_webview)
    private HDWebView hdWebView;

    @ViewInject(R.id.btn_reset)
    private ThrottleButton btn_reset;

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

        // onError and onSuccess swap the web view and view_error and set the no-error flag to
        // match. Only onError dismisses the loading dialog here.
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
        // The retry button reloads the same page, shows the loading dialog again and resets the
        // flag to true, so a later onError can set it back to false.
        btn_reset.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built the same way in initData; change both together.
                hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL + "/ClientServe");
                LoadingDialog.Build(CustomerServiceActivity.this)
                        .setContent("正在加载")
                        .show();
                hdWebView.setNoError(true);
            }
        });
    }

    @Override
    public void initData() {
        // The bridge listener is added before the page is loaded at the end of this method, and
        // each override maps one page callback to a native screen or action.
        hdWebView.addJsMethod(new JSMethod("", new BaseJsInvokeListener() {
            @Override
            public void onBack() {
                finish();
            }

            // Page navigation opens a separate WebAppActivity with the title, url and extra
            // values, and this web view stays on the current page.
            @Override
            public void onPageChange(String url, String title, String extra) {
                Intent intent = new Intent(CustomerServiceActivity.this, WebAppActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.putExtra("extra", extra);
                startActivity(intent);
            }

            @Override
            public void contactCustomerService() {
                connectKeFu();
            }

            @Override
            public void changePassword() {
                startActivity(new Intent(CustomerServiceActivity.this, ResetPasswordActivity.class));
            }

            @Override
            public void lookBigImg(String urlsStr) {

            }

            // The wallet opens only when LoginUtil.loginFilter returns true; otherwise nothing
            // more happens here.
            @Override
            public void forWithdraw() {
                if (LoginUtil.loginFilter(CustomerServiceActivity.this)){
                    startActivity(new Intent(CustomerServiceActivity.this, MyWalletActivity.class));
                }
            }
        }));
        hdWebView.loadUrl(UrlConstants.BASE_WEBAPP_URL + "/ClientServe");
    }

    /**
     * Both the failure and the exception paths dismiss the "转接客服中" dialog and show the same busy
     * toast. Only success goes on to startKeFu.
     */
    private void connectKeFu(){
        LoadingDialog.Build(CustomerServiceActivity.this)
                .setContent("转接客服中")
                .show();
        HDSDK.getService(MessageService.class).connectHuanXinKeFu(MessageService.TYPE_PHONE, getKeFuAccount(), new YRequestCallback(){

            @Override
            public void onSuccess(Object data) {
                LoadingDialog.dismissDialog();
                startKeFu();
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingDialog.dismissDialog();
               ToastManager.getInstance().showToast("当前忙碌，请稍后");
            }

            @Override
            public void onException(Throwable e) {
                LoadingDialog.dismissDialog();
                ToastManager.getInstance().showToast("当前忙碌，请稍后");
            }
        });
    }

    /**
     * The chat intent uses the helpdesk IntentBuilder with HDApplication.HUANXIN_KEFU as the
     * service number and a queue made from HUANXIN_JINENGZU.
     */
    private void startKeFu(){
        Intent intent = new IntentBuilder(this)
                .setServiceIMNumber(HDApplication.HUANXIN_KEFU)
                .setShowUserNick(true)
                .setScheduleQueue(ContentFactory.createQueueIdentityInfo(HDApplication.HUANXIN_JINENGZU))
                .build();
        startActivity(intent);
    }

    /**
     * Returns the user's phone when user info exists and the phone is non-empty. Otherwise it
     * returns the device MAC with colons removed, for example "aa:bb:cc:dd:ee:ff" becomes
     * "aabbccddeeff".
     */
    private String getKeFuAccount(){
        UserInformation userInfo = HDSDK.getService(UserInfoService.class).getUserInfo();
        if (userInfo != null && TextUtil.isNotEmpty(userInfo.getPhone_())){
            return userInfo.getPhone_();
        }
        String mac = DevicesUtil.getMac(this);
        return mac.replace(":","");
    }

    /**
     * The logout runs on every destroy, whether or not connectKeFu was ever called.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HDSDK.getService(MessageService.class).logoutHuanXinKeFu();
    }

}
