/*
 * SMS-code screen that serves both quick login and registration, chosen by the "register" intent
 * extra. A code request checks only the phone, asks OAuthService for a TYPE_REGISTER code and
 * starts the countdown. The login button checks the phone and the code and calls loginRapid.
 * Success is posted on RxBus as TYPE_LOGIN_SUCCESS so LoginActivity can finish the flow, and error
 * 4 passes the phone number to RegisterActivity. initViews must run before initData, which reads
 * isRegister to set the title and button text.
 */
package com.elrolor.huideng.auth;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.SubscriptionType;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.CodeCountDownTextView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.base.WebActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.entity.CodeType;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.rxbus.SubscriptionBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * description:
 * 快速登录页面
 */
@ContentView(R.layout.layout_activity_login_rapid)
public class LoginRapidActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    /**
     * 输入手机号码
     */
    @ViewInject(R.id.nnvi_login_phone)
    private NormalNameValueItem mItemPhone;
    /**
     * 输入验证码
     */
    @ViewInject(R.id.nnvi_login_code)
    private NormalNameValueItem mItemCode;
    /**
     * 获取验证码
     */
    @ViewInject(R.id.tv_get_code)
    private CodeCountDownTextView mTextViewCode;

    /**
     * 登录按钮
     */
    @ViewInject(R.id.btn_login)
    private ThrottleButton mButtonLogin;

    /**
     * 注册协议
     */
    @ViewInject(R.id.tv_agreement)
    private TextView mTextViewAgreement;


    @Override
    public String getName() {
        return LoginRapidActivity.class.getName();
    }

    /**
     * Read in initViews from the "register" extra, false by default; it changes only the title and
     * button labels, not the requests that are sent.
     */
    private boolean isRegister;
    @Override
    public void initViews() {
        isRegister = getIntent().getBooleanExtra("register", false);
    }

    @Override
    public void bindEvents() {
        //bind event
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTextViewCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取验证码
                if (doFilterParams(false)) {


                    // The same CodeType.TYPE_REGISTER is requested in both modes, and the null
                    // callback means the outcome is not observed here. The countdown starts right
                    // after the call is issued.
                    HDSDK.getService(OAuthService.class)
                            .getCodeByPhone(mItemPhone.getContent(), CodeType.TYPE_REGISTER, null);


                    //开启计时任务
                    mTextViewCode.startCountDown();
                }
            }
        });

        // Login uses the throttled listener; doFilterParams(true) adds the code check to the phone
        // checks.
        mButtonLogin.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //登录点击事件
                if (doFilterParams(true)) {

                    HDSDK.getService(OAuthService.class)
                            .loginRapid(mItemPhone.getContent(), mItemCode.getContent(),
                                    new YRequestCallback() {
                                        @Override
                                        public void onSuccess(Object resultBean) {
                                            //快速登录成功
                                            RxBus.getInstance().send(SubscriptionBean.createSendBean(SubscriptionType.TYPE_LOGIN_SUCCESS, null));
                                            // After TYPE_LOGIN_SUCCESS is posted this page closes,
                                            // and LoginActivity's subscriber runs
                                            // loginSuccessProcess, which also hands this class to
                                            // MActivityManager.delACT.
                                            finish();
                                        }

                                        @Override
                                        public void onFailed(int err, String devMsg) {
                                            // Error 4 forwards the entered phone to
                                            // RegisterActivity and closes this page; any other
                                            // code only shows devMsg.
                                            if (err == 4) {
                                                //手机号码未注册，直接跳转到注册
                                                RegisterActivity.start(LoginRapidActivity.this, mItemPhone.getContent());
                                                finish();
                                            } else {
                                                ToastUtil.showToast(devMsg);
                                            }
                                        }

                                        @Override
                                        public void onException(Throwable ex) {
                                        }
                                    });
                }
            }
        });
        mTextViewAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(LoginRapidActivity.this, WebActivity.Type.TYPE_AGGREEMENT);
            }
        });
    }

    /**
     * Returns false at the first failed check after a toast: empty phone, invalid phone, then an
     * empty code only when isFilterCode is true. For example, a valid phone with an empty code
     * passes for the code request but fails for login.
     */
    private boolean doFilterParams(boolean isFilterCode) {
        //检测参数是否合法
        if (TextUtil.isEmpty(mItemPhone.getContent())) {
            ToastUtil.showToast("请输入手机号码");
            return false;
        }
        if (!TextUtil.isPhoneNumber(mItemPhone.getContent())) {
            ToastUtil.showToast("请输入有效的手机号码");
            return false;
        }
        if (isFilterCode) {
            if (TextUtil.isEmpty(mItemCode.getContent())) {
                ToastUtil.showToast("请输入验证码");
                return false;
            }
        }

        return true;
    }


    @Override
    public void initData() {
        // Colors the agreement text from length - 10 up to, but not including, length - 1. For a
        // 30-character string that covers indices 20 to 28 and leaves the last character
        // uncolored. The string must be at least 10 characters long for the start index to be
        // valid.
        SpannableString spannableStringBuilder = new SpannableString(getString(R.string.register_agreement));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_4990e2)), spannableStringBuilder.length() - 10, spannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTextViewAgreement.setText(spannableStringBuilder);

        // The two modes differ only in the title and the button text.
        if(isRegister){
            mLayoutTitle.setTitle("注册");
            mButtonLogin.setText("注册");
        }else {
            mLayoutTitle.setTitle("手机号快捷登录");
        }


    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code countdown together with the page.
        mTextViewCode.stop();
    }

}
