/*
 * Password login screen that also leads to SMS quick login, password reset, QQ login and WeChat
 * login, and every route ends in loginSuccessProcess. Password login checks its input with
 * filterParams and calls OAuthService.login directly. QQ login goes through tencentAuthorized and
 * then qqLogin. WeChat results and login-success notices from LoginRapidActivity and
 * RegisterActivity arrive over an RxBus subscription opened in bindEvents and closed in onDestroy.
 * The fromRequest flag, read from the launching intent in initData, decides whether success
 * returns RESULT_OK to the caller or starts HomePageActivityNew, and six quick taps on mTextView
 * open ReplaceApiActivity.
 */
package com.elrolor.huideng.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.tauth.UiError;
import com.elrolor.hdbaselibrary.common.SubscriptionType;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.config.view.ReplaceApiActivity;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.TencentCallback;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginHandle;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginResult;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginResultBean;
import com.elrolor.huidenglibrary.oauth.tencent.WeChatLoginResultBean;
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

/**
 * description:
 * 登录页面
 */
@ContentView(R.layout.layout_activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener, QQLoginHandle {

    /**
     * 登录方式 快速登录 文本，跳转到 {@link LoginRapidActivity}activity
     */
    @ViewInject(R.id.tv_rapid_login)
    private TextView mTextViewLoginRapid;
    /**
     * 输入手机号码
     */
    @ViewInject(R.id.nnvi_login_code)
    private NormalNameValueItem mItemLoginPhone;

    /**
     * Password input; its text is trimmed both for validation and for the login request, and the
     * show-password icon toggles its transformation method.
     */
    @ViewInject(R.id.edt_password)
    private EditText mEditTextPassword;
    /**
     * 登录按钮
     */
    @ViewInject(R.id.btn_login)
    private ThrottleButton mButtonLogin;
    /**
     * 关闭页面
     */
    @ViewInject(R.id.iv_close)
    private ImageView mImageViewClose;
    /**
     * 是否显示密码
     */
    private boolean isPassShowingB;
    /**
     * 显示密码imageview
     */
    @ViewInject(R.id.iv_show_password)
    private ImageView mImageViewShowPassWord;

    /**
     * RxBus subscription opened in bindEvents and kept so onDestroy can unsubscribe it.
     */
    private Subscription mSubscreitipn;

    @ViewInject(R.id.tv_forget_password)
    private TextView mTextViewForgetPassword;

    @ViewInject(R.id.iv_wechat_login)
    private ImageView mImageViewWechatLogin;

    @ViewInject(R.id.iv_qq_login)
    private ImageView mImageViewQQLogin;

    @Override
    public String getName() {
        return LoginActivity.class.getName();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bindEvents() {
        mTextViewLoginRapid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //快速登录，手机验证码登录
                startActivity(new Intent(LoginActivity.this,LoginRapidActivity.class));
            }
        });
        // Login uses ThrottleButton's throttled listener, while the other views get plain click
        // listeners; all of them are dispatched by view id in onClick below.
        mButtonLogin.setOnThrottleClickListener(this);
        //显示密码
        mImageViewShowPassWord.setOnClickListener(this);
        //关闭
        mImageViewClose.setOnClickListener(this);
        //忘记密码
        mTextViewForgetPassword.setOnClickListener(this);
        //微信登录
        mImageViewWechatLogin.setOnClickListener(this);

        mImageViewQQLogin.setOnClickListener(this);
        // Two bus event types are handled. TYPE_LOGIN_SUCCESS is sent by LoginRapidActivity and
        // RegisterActivity after their own success, and TYPE_WECHAT_LOGIN_RESULT carries a
        // WeChatLoginResultBean as content; any other type is ignored.
        mSubscreitipn = RxBus.getInstance().toObserverable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                    @Override
                    public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                        if(rxBusSendBean.type == SubscriptionType.TYPE_LOGIN_SUCCESS){
                            loginSuccessProcess();
                        }else if(rxBusSendBean.type == SubscriptionType.TYPE_WECHAT_LOGIN_RESULT){
                            // The cast requires that this event type always carries a
                            // WeChatLoginResultBean as its content.
                            WeChatLoginResultBean result = (WeChatLoginResultBean) rxBusSendBean.content;
                            if(result.type == WeChatLoginResultBean.TYPE.SUCCESS){
                                LoadingDialog.Build(LoginActivity.this).setContent("登录跳转中").show();
                                // On a successful authorization the returned code is exchanged for
                                // a session with the platform value "android". The loading dialog
                                // shown just before is dismissed on every callback path.
                                HDSDK.getService(OAuthService.class).wechatLogin(result.code, "android", new YRequestCallback<UserInformation>() {
                                    @Override
                                    public void onSuccess(UserInformation resultBean) {
                                        loginSuccessProcess();
                                        LoadingDialog.dismissDialog();
                                    }

                                    @Override
                                    public void onFailed(int err, String devMsg) {
                                        LoadingDialog.dismissDialog();
                                        // Error code 5 opens BindPhoneActivity and passes devMsg
                                        // along; any other failure code only shows devMsg.
                                        if(err == 5){
                                            //未绑定手机号，跳到绑定手机号界面
                                            BindPhoneActivity.start(LoginActivity.this, devMsg);
                                        }else {
                                            ToastUtil.showToast(devMsg);
                                        }

                                    }

                                    @Override
                                    public void onException(Throwable ex) {
                                        LoadingDialog.dismissDialog();
                                    }
                                });
                            }else{
                                ToastUtil.showToast("登录失败");
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        // Each tap increments count and re-arms a 300 ms reset message, so taps less than 300 ms
        // apart accumulate. For example, six taps 200 ms apart reach count 6, which resets it to 0
        // and opens ReplaceApiActivity. A pause of 300 ms or more lets message 1 fire and zero the
        // count.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //连续快速点击6次进入接口切换页面
                handler.removeMessages(1);
                // The pending reset was cancelled just above, so quick taps keep a running total
                // here.
                count++;
                if (count == 6) {
                    count = 0;
                    startActivity(new Intent(LoginActivity.this, ReplaceApiActivity.class));
                }

                // The reset is re-armed after every tap, including the sixth, so it also runs
                // after ReplaceApiActivity has been opened.
                handler.sendEmptyMessageDelayed(1, 300);
            }
        });
    }

    /**
     * Created during construction, before bindEvents runs, so the tap listener can always use it.
     * Only message 1 is acted on, and it zeroes count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //清空count
                    count = 0;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Tap tally for the hidden gesture, changed only by the tap listener and the handler above.
     */
    private int count;

    /**
     * Set from the "fromRequest" extra, which LoginUtil.loginFilter puts as true, and false by
     * default. loginSuccessProcess reads it to choose between returning a result and opening the
     * home page.
     */
    private boolean fromRequest;

    @Override
    public void initData() {
        if(getIntent() != null){
            fromRequest = getIntent().getBooleanExtra("fromRequest", false);
        }
    }

    /**
     * Target of the six-tap gesture set up in bindEvents.
     */
    @ViewInject(R.id.textView3)
    private TextView mTextView;

    /**
     * Dispatches every click registered with this activity as listener in bindEvents. The
     * quick-login text and mTextView have their own listeners, and unknown ids fall through to
     * default and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                //login
                if(filterParams()){
                    // Runs only after filterParams passes, sending the phone as entered, the
                    // trimmed password and the JPush registration ID. Success shows a toast and
                    // goes on to loginSuccessProcess, and failure shows the server's devMsg.
                    HDSDK.getService(OAuthService.class)
                            .login(mItemLoginPhone.getContent(),
                                    mEditTextPassword.getText().toString().trim(), JPushInterface.getRegistrationID(this),new YRequestCallback() {
                        @Override
                        public void onSuccess(Object resultBean) {
                            ToastUtil.showToast("登录成功");
                            loginSuccessProcess();
                        }

                        @Override
                        public void onFailed(int err, String devMsg) {
                            ToastUtil.showToast(devMsg);
                        }

                        @Override
                        public void onException(Throwable ex) {
                            ex.printStackTrace();
                        }
                    });
                }


                break;
            case R.id.iv_close:
                //关闭
                finish();
                break;
            case R.id.iv_qq_login:
                // This activity is passed both as host and as the QQLoginHandle whose
                // setOnResultProcess stores the QQLoginResult that onActivityResult forwards to.
                // The authorized profile then goes to qqLogin.
                HDSDK.getService(OAuthService.class)
                        .tencentAuthorized(this, this, new YRequestCallback<QQLoginResultBean>() {
                            @Override
                            public void onSuccess(QQLoginResultBean resultBean) {
                                qqLogin(resultBean);
                            }

                            @Override
                            public void onFailed(int err, String devMsg) {
                                ToastUtil.showToast(devMsg);
                            }

                            @Override
                            public void onException(Throwable ex) {
                                ex.printStackTrace();
                            }
                        });
                break;
            case R.id.iv_show_password:
                //显示/隐藏密码
                if (!isPassShowingB) {
                    //显示密码
                    mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // After the transformation method changes, the caret is moved to the end so
                    // typing continues after the existing text.
                    mEditTextPassword.setSelection(mEditTextPassword.length());
                    // isPassShowingB records the current mode, and the icon is swapped to match
                    // it.
                    isPassShowingB = true;
                    mImageViewShowPassWord.setImageDrawable(
                            ContextCompat.getDrawable(this, R.mipmap.login_icon_password_display));
                } else {
                    //隐藏密码
                    mEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEditTextPassword.setSelection(mEditTextPassword.length());
                    isPassShowingB = false;
                    mImageViewShowPassWord.setImageDrawable(
                            ContextCompat.getDrawable(this, R.mipmap.login_icon_password_not_displayed));
                }
                break;
            case R.id.tv_forget_password:
                //忘记密码
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.iv_wechat_login:
                // This callback only shows errors, and onCancel and onComplete do nothing. The
                // login itself continues when a TYPE_WECHAT_LOGIN_RESULT event reaches the bus
                // subscriber in bindEvents.
                HDSDK.getService(OAuthService.class).wechatAuthorized(this, new TencentCallback() {
                    @Override
                    public void onError(UiError uiError) {
                        ToastUtil.showToast(uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onComplete(JSONObject jsonObject) {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Exchanges the QQ nickname, avatar and openId for an app session; a null result returns
     * before any dialog is shown. The loading dialog is dismissed on every callback path, and
     * error 5 opens BindPhoneActivity through startByQQ with devMsg.
     */
    private void qqLogin(QQLoginResultBean result) {
        if(result == null){
            return;
        }
        LoadingDialog.Build(this).setContent("登录跳转中").show();
        HDSDK.getService(OAuthService.class).qqLogin(result.getNickName(), result.getAvatar(), result.getOpenId(), new YRequestCallback<UserInformation>() {
            @Override
            public void onSuccess(UserInformation resultBean) {
                loginSuccessProcess();
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onFailed(int err, String devMsg) {
                LoadingDialog.dismissDialog();
                if(err == 5){
                    //未绑定手机号，跳到绑定手机号界面
                    BindPhoneActivity.startByQQ(LoginActivity.this, devMsg);
                }else {
                    ToastUtil.showToast(devMsg);
                }
            }

            @Override
            public void onException(Throwable ex) {
                LoadingDialog.dismissDialog();
                ex.printStackTrace();
            }
        });
    }

    /**
     * Common end point for all login routes. LoginRapidActivity and RegisterActivity are first
     * handed to MActivityManager.delACT. With fromRequest the caller gets RESULT_OK, matching the
     * startActivityForResult in LoginUtil.loginFilter; otherwise HomePageActivityNew is passed to
     * delACT and a new instance is started before this page finishes.
     */
    private void loginSuccessProcess() {
        MActivityManager.getInstance().delACT(LoginRapidActivity.class);
        MActivityManager.getInstance().delACT(RegisterActivity.class);
        if(fromRequest){
            setResult(Activity.RESULT_OK);
            finish();
        }else {
            MActivityManager.getInstance().delACT(HomePageActivityNew.class);
            startActivity(new Intent(this, HomePageActivityNew.class));
            finish();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty phone, a phone
     * rejected by TextUtil.isPhoneNumber, then an empty password after trimming. The phone is
     * checked as entered, without trimming.
     */
    private boolean filterParams() {
        //filter params
        if (TextUtil.isEmpty(mItemLoginPhone.getContent())) {
            //手机号为空
            ToastUtil.showToast("请输入手机号码");
            return false;
        }
        if (!TextUtil.isPhoneNumber(mItemLoginPhone.getContent())) {
            ToastUtil.showToast("请输入有效的手机号码");
            return false;
        }
        if (TextUtil.isEmpty(mEditTextPassword.getText().toString().trim())) {
            //密码为空
            ToastUtil.showToast("请输入密码");
            return false;
        }
        return true;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    public static boolean isForeground = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops RxBus events from running loginSuccessProcess or a WeChat login on
        // this destroyed activity. The null check covers a destroy that happens before bindEvents
        // subscribed.
        if (mSubscreitipn != null && !mSubscreitipn.isUnsubscribed()) {
            mSubscreitipn.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after a QQLoginResult has been registered through
        // setOnResultProcess; until then they stop here.
        if(loginResult != null) {
            loginResult.onResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set through setOnResultProcess, and each call replaces the previous value.
     */
    private QQLoginResult loginResult;

    @Override
    public void setOnResultProcess(QQLoginResult result) {
        this.loginResult = result;
    }
}
