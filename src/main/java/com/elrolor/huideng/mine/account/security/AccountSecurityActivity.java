/*
 * Account security screen: shows the user's masked login name and phone, the authentication state,
 * the QQ and WeChat binding state, and whether a pay password exists. Each row leads to another
 * screen or to a bind/unbind flow. The userInformation field is shared by all click handlers;
 * init() reloads it from UserInfoService and redraws every label, and it runs on each onResume and
 * after each successful bind or unbind. QQ binding goes through tencentAuthorized, with activity
 * results forwarded to the stored QQLoginResult. WeChat binding is started by wechatAuthorized but
 * finished by an RxBus event carrying the login code; bindEvents subscribes to that event and
 * onDestroy unsubscribes.
 */
package com.elrolor.huideng.mine.account.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.UiError;
import com.elrolor.hdbaselibrary.common.SubscriptionType;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huideng.auth.ResetPasswordActivity;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.TencentCallback;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginHandle;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginResult;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginResultBean;
import com.elrolor.huidenglibrary.oauth.tencent.WeChatLoginResultBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.rxbus.SubscriptionBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.functions.Action1;

@ContentView(R.layout.layout_activity_account_security)
public class AccountSecurityActivity extends BaseActivity implements QQLoginHandle {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.ll_account_authority_area)
    private LinearLayout ll_account_authority_area;
    @ViewInject(R.id.ll_wechat_login_area)
    private LinearLayout ll_wechat_login_area;
    @ViewInject(R.id.ll_qq_login_area)
    private LinearLayout ll_qq_login_area;
    @ViewInject(R.id.ll_modify_password_area)
    private LinearLayout ll_modify_password_area;
    @ViewInject(R.id.ll_pay_password_area)
    private LinearLayout ll_pay_password_area;
    @ViewInject(R.id.ll_bind_phone_area)
    private LinearLayout ll_bind_phone_area;
    @ViewInject(R.id.ll_find_pay_password_area)
    private LinearLayout ll_find_pay_password_area;
    @ViewInject(R.id.ll_login_name_area)
    private LinearLayout ll_login_name_area;
    @ViewInject(R.id.tv_quality)
    private TextView tv_quality;
    @ViewInject(R.id.tv_qq)
    private TextView tv_qq;
    @ViewInject(R.id.tv_wechat)
    private TextView tv_wechat;
    @ViewInject(R.id.tv_login_name)
    private TextView tv_login_name;
    @ViewInject(R.id.tv_bind_phone)
    private TextView tv_bind_phone;
    @ViewInject(R.id.tv_pay_code_set)
    private TextView tv_pay_code_set;

    /**
     * Holds the RxBus subscription made in bindEvents so that onDestroy can cancel it.
     */
    private Subscription mSubscreitipn;
    /**
     * Set in initViews, refreshData and init, and replaced by bind/unbind results; the click
     * handlers read it directly.
     */
    private UserInformation userInformation;
    /**
     * Stores the callback registered through setOnResultProcess, which onActivityResult forwards
     * to when it is set.
     */
    private QQLoginResult qqLoginResult;

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return AccountSecurityActivity.class.getSimpleName();
    }

    @Override
    public void initViews() {
        // With no cached user, the login screen is started, but this activity keeps running
        // underneath it.
        userInformation = HDSDK.getService(UserInfoService.class).getUserInfo();
        if(userInformation == null){
            startActivity(new Intent(this, LoginActivity.class));
        }
        MActivityManager.getInstance().delACT(LoginActivity.class);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Re-checks the cached user, and closes this screen if it is gone.
        userInformation = HDSDK.getService(UserInfoService.class).getUserInfo();
        if(userInformation == null){
            finish();
        }
    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_account_authority_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSecurityActivity.this,AccountAuthenticationActivity.class));
            }
        });
        ll_wechat_login_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWechatBind();
            }
        });
        ll_qq_login_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkQQBind();
            }
        });
        ll_modify_password_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSecurityActivity.this,ResetPasswordActivity.class));
            }
        });
        ll_pay_password_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 matches the "modify pay password" label set in init, so this path opens
                // AddBankCardActivity with "modify" set to true. Any other status opens
                // SetPayCodeActivity to create a pay password.
                if(userInformation.getPassword_status_() == 1){
                    Intent intent = new Intent(AccountSecurityActivity.this,AddBankCardActivity.class);
                    intent.putExtra("modify",true);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(AccountSecurityActivity.this,SetPayCodeActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Subscribes to every RxBusSendBean but acts only on WeChat login results. A WeChat bind
        // actually completes here, since the onComplete of the wechatAuthorized callback does
        // nothing.
        mSubscreitipn = RxBus.getInstance().toObserverable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                    @Override
                    public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                        if(rxBusSendBean.type == SubscriptionType.TYPE_WECHAT_LOGIN_RESULT) {
                            WeChatLoginResultBean result = (WeChatLoginResultBean) rxBusSendBean.content;
                            // On a successful WeChat login, the result's code is sent to
                            // weixinBind behind a "binding" loading dialog, and each of the three
                            // outcomes dismisses that dialog.
                            if(result.type == WeChatLoginResultBean.TYPE.SUCCESS){
                                LoadingDialog.Build(AccountSecurityActivity.this).setContent("正在绑定").show();
                                HDSDK.getService(UserInfoService.class).weixinBind(result.code, new YRequestCallback<UserInformation>() {
                                    @Override
                                    public void onSuccess(UserInformation userInformation) {
                                        // The outer class name is needed because the callback
                                        // parameter shadows the field.
                                        AccountSecurityActivity.this.userInformation = userInformation;
                                        init();
                                        LoadingDialog.dismissDialog();
                                    }

                                    @Override
                                    public void onFailed(int i, String s) {
                                        LoadingDialog.dismissDialog();
                                        ToastUtil.showToast(s);
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                        LoadingDialog.dismissDialog();
                                    }
                                });
                            }else{
                                // Closes any loading dialog that is still open, then a toast
                                // reports that the WeChat login failed.
                                LoadingDialog.dismissDialog();
                                ToastUtil.showToast("绑定失败，登录微信失败");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the bus stream are ignored.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private void checkQQBind() {
        // An empty qq_openid means QQ is not bound, so the tap starts QQ authorization; otherwise
        // it offers to unbind.
        if(TextUtil.isEmpty(userInformation.getQq_openid_())){
            // This activity is passed in both positions. As a QQLoginHandle it accepts a
            // QQLoginResult through setOnResultProcess, and onActivityResult forwards results to
            // it.
            HDSDK.getService(OAuthService.class)
                    .tencentAuthorized(this, this, new YRequestCallback<QQLoginResultBean>() {
                        @Override
                        public void onSuccess(QQLoginResultBean qqLoginResultBean) {
                            // Only the openId from the QQ result is used, passed on to the server
                            // in bindQQ.
                            bindQQ(qqLoginResultBean);
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            ToastUtil.showToast("绑定失败，登录QQ失败");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }else{
            unBindQQ();
        }
    }

    private void unBindQQ() {
        BaseDialogManager.getInstance().getBuilder(this)
                .setMessage("您已绑定了QQ，是否解除绑定")
                .setTitle("解除绑定")
                .haveTitle(true)
                .setRightButtonText("解绑")
                .setLeftButtonText("取消")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the positive "unbind" button calls qqUnBind; cancelling just closes
                        // the dialog.
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            HDSDK.getService(UserInfoService.class).qqUnBind(new YRequestCallback<UserInformation>() {
                                @Override
                                public void onSuccess(UserInformation information) {
                                    ToastUtil.showToast("解除绑定成功");
                                    // Stores the server's record, but init() on the next line
                                    // replaces it with the result of getUserInfo() before
                                    // redrawing.
                                    userInformation = information;
                                    init();
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    ToastUtil.showToast(s);
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                        }
                    }
                }).create().show();
    }

    /**
     * Binds the authorized QQ account by its openId. Success redraws the labels through init(),
     * failure shows the server message, and exceptions are only printed.
     */
    private void bindQQ(QQLoginResultBean qqLoginResultBean) {
        HDSDK.getService(UserInfoService.class).qqBind(qqLoginResultBean.getOpenId(),
                new YRequestCallback<UserInformation>() {
            @Override
            public void onSuccess(UserInformation information) {
                ToastUtil.showToast("绑定成功");
                userInformation = information;
                init();
            }

            @Override
            public void onFailed(int i, String s) {
                ToastUtil.showToast(s);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void checkWechatBind() {
        // Same test as for QQ, using wx_openid: an empty value starts WeChat authorization, and a
        // non-empty one opens the unbind dialog.
        if(TextUtil.isEmpty(userInformation.getWx_openid_())){
            // Only onError gives feedback here. Success is handled by the RxBus subscription in
            // bindEvents, and cancelling shows nothing.
            HDSDK.getService(OAuthService.class).wechatAuthorized(this, new TencentCallback() {
                @Override
                public void onComplete(JSONObject jsonObject) {

                }

                @Override
                public void onError(UiError uiError) {
                    ToastUtil.showToast("绑定失败，调起微信登录失败");
                }

                @Override
                public void onCancel() {

                }
            });
        }else{
            unBindWechat();
        }
    }

    private void unBindWechat() {
        BaseDialogManager.getInstance().getBuilder(this)
                .setMessage("您已绑定了微信，是否解除绑定")
                .setTitle("解除绑定")
                .haveTitle(true)
                .setRightButtonText("解绑")
                .setLeftButtonText("取消")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            // Mirrors the QQ unbind: success shows a toast and redraws via init(),
                            // and failure shows the server message.
                            HDSDK.getService(UserInfoService.class).weixinUnBind(new YRequestCallback<UserInformation>() {
                                @Override
                                public void onSuccess(UserInformation information) {
                                    ToastUtil.showToast("解除绑定成功");
                                    userInformation = information;
                                    init();
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    ToastUtil.showToast(s);
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                        }
                    }
                }).create().show();
    }

    @Override
    public void initData() {
        // The payCodeType extra tells which pay password step led back here. "set" and "modify"
        // each show a rich toast with the check icon; any other value, or none, shows nothing.
        String payCodeType = getIntent().getStringExtra("payCodeType");
        if(TextUtil.isNotEmpty(payCodeType)){
            if(payCodeType.equals("set")){
                ToastManager.getInstance().showRichToast(AccountSecurityActivity.this,"密码设置成功",R.mipmap.my_account_authentication_icon_authentication_ok);
            }else if(payCodeType.equals("modify")){
                ToastManager.getInstance().showRichToast(AccountSecurityActivity.this,"密码修改成功",R.mipmap.my_account_authentication_icon_authentication_ok);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on every resume picks up changes made on screens opened from here, such as a
        // new pay password or authentication.
        init();
    }

    private void init(){
        // Overwrites the field with the service's cached user on each call, and returns before
        // touching any view when there is none.
        userInformation = HDSDK.getService(UserInfoService.class).getUserInfo();
        if(userInformation == null)
            return;
        String login = userInformation.getLogin_();
        // With an empty login name, the phone number is masked and shown instead.
        if(TextUtil.isEmpty(login)){
            login = userInformation.getPhone_();
        }
        int loginLength = login.length();
        // For seven or more characters the middle is masked, keeping the first three and last
        // four. "ABCDEFGHIJK" takes substring(3,7)="DEFG" and shows "ABC****HIJK". Shorter values
        // are replaced entirely by "****".
        if(TextUtil.isNotEmpty(login) && loginLength >= 7){
            login = login.replace(login.substring(3,loginLength-4),"****");
        }else{
            login = login.replace(login,"****");
        }

        tv_login_name.setText(login);
        String phone = userInformation.getPhone_();
        int phoneLength = phone.length();
        // The phone uses the same three-and-four masking, but a value shorter than seven
        // characters is shown unmasked.
        if(TextUtil.isNotEmpty(phone) && phoneLength >= 7){
            phone = phone.replace(phone.substring(3,phoneLength-4),"****");
        }
        tv_bind_phone.setText(phone);
        int quality_status = userInformation.getQuality_status_();
        // Statuses 0 and 1 both show the pay password row and differ only in the label. Any other
        // value leaves the label and the row's visibility as they were.
        switch (quality_status){
            case 0:
                tv_quality.setText("未认证");
                ll_pay_password_area.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_quality.setText("已认证");
                ll_pay_password_area.setVisibility(View.VISIBLE);
                break;
        }
        // A non-empty openid is what counts as bound, for both QQ and WeChat.
        if(TextUtil.isNotEmpty(userInformation.getQq_openid_())){
            tv_qq.setText("已绑定");
        }else{
            tv_qq.setText("未绑定");
        }
        if(TextUtil.isNotEmpty(userInformation.getWx_openid_())){
            tv_wechat.setText("已绑定");
        }else{
            tv_wechat.setText("未绑定");
        }
        // Status 1 labels the row for changing the pay password, matching the modify path of the
        // click handler.
        if(userInformation.getPassword_status_() == 1){
            tv_pay_code_set.setText("修改支付密码");
        }else{
            tv_pay_code_set.setText("设置支付密码");
        }
    }

    @Override
    public void setOnResultProcess(QQLoginResult result) {
        this.qqLoginResult = result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a QQ flow has registered a QQLoginResult; before that,
        // nothing is passed on.
        if(qqLoginResult != null){
            qqLoginResult.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the bus subscription so that WeChat login events stop reaching this destroyed
        // screen.
        if(mSubscreitipn != null && !mSubscreitipn.isUnsubscribed()) {
            mSubscreitipn.unsubscribe();
        }
    }
}
