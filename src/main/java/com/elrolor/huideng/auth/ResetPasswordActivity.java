/*
 * Runs the forgot-password screen. The code button checks the phone number, asks OAuthService for
 * a reset code and starts the 60-second countdown. The throttled confirm button checks phone, code
 * and both passwords, then calls resetPassword with phone, code and new password. Both paths go
 * through doFilterParams, which toasts the first problem and returns false. BaseActivity injects
 * the views before bindEvents and initData, so the injected fields are ready in both.
 */
package com.elrolor.huideng.auth;

import android.view.View;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.common.utils.AuthUtil;
import com.elrolor.hdbaselibrary.ui.CodeCountDownTextView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.entity.CodeType;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * description:
 * 忘记密码：手机号收验证码，设置新密码
 */
@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    /**
     * 手机号码
     */
    @ViewInject(R.id.nnvi_reset_phone)
    private NormalNameValueItem mItemPhone;
    /**
     * 验证码
     */
    @ViewInject(R.id.nnvi_reset_code)
    private NormalNameValueItem mItemCode;
    /**
     * 获取验证码
     */
    @ViewInject(R.id.tv_reset_get_code)
    private CodeCountDownTextView mTextViewCode;
    /**
     * 新密码
     */
    @ViewInject(R.id.nnvi_reset_password)
    private NormalNameValueItem mItemPassword;
    /**
     * 确认新密码
     */
    @ViewInject(R.id.nnvi_reset_password_again)
    private NormalNameValueItem mItemPasswordAgain;
    /**
     * 确定按钮
     */
    @ViewInject(R.id.btn_reset_password)
    private ThrottleButton mButtonReset;

    @Override
    public String getName() {
        // Uses the fully qualified class name as the page name.
        return ResetPasswordActivity.class.getName();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar's back control just closes the screen.
                finish();
            }
        });
        // Passing false checks only the phone number; the countdown starts as soon as the request
        // is issued, without waiting for the reply, and the failure callbacks call stop to undo
        // it.
        mTextViewCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取验证码
                if (doFilterParams(false)) {
                    // 发出请求即开始倒计时；失败（如手机号未注册）时提示并可重新获取
                    HDSDK.getService(OAuthService.class)
                            .getCodeByPhone(mItemPhone.getContent(), CodeType.TYPE_RESET_PASSWORD, new YRequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    ToastUtil.showToast("验证码已发送");
                                }

                                @Override
                                public void onFailed(int err, String devMsg) {
                                    // stop cancels the countdown and re-enables the button with
                                    // its retry text, so the user can ask again at once.
                                    mTextViewCode.stop();
                                    ToastUtil.showToast(devMsg);
                                }

                                @Override
                                public void onException(Throwable ex) {
                                    // No toast on an exception, but the countdown is still stopped
                                    // so the button doesn't stay locked.
                                    mTextViewCode.stop();
                                    ex.printStackTrace();
                                }
                            });
                    //开启计时任务
                    mTextViewCode.startCountDown();
                }
            }
        });
        // One accepted click per second, so a double tap sends a single reset request.
        mButtonReset.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation field is only compared in doFilterParams and is not sent.
                if (doFilterParams(true)) {
                    HDSDK.getService(OAuthService.class)
                            .resetPassword(mItemPhone.getContent(), mItemCode.getContent(),
                                    mItemPassword.getContent(), new YRequestCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            //重设成功，回到登录页用新密码登录
                                            ToastUtil.showToast("密码重设成功，请重新登录");
                                            // Closing returns to whichever screen opened this one.
                                            finish();
                                        }

                                        @Override
                                        public void onFailed(int err, String devMsg) {
                                            // The inputs stay as they are, so the user can correct
                                            // them and retry.
                                            ToastUtil.showToast(devMsg);
                                        }

                                        @Override
                                        public void onException(Throwable ex) {
                                            ex.printStackTrace();
                                        }
                                    });
                }
            }
        });
    }

    /**
     * 获取验证码时只查手机号；isFilterPassword 为 true（重设密码）时还查验证码和两次新密码
     */
    private boolean doFilterParams(boolean isFilterPassword) {
        //检测参数是否合法
        if (TextUtil.isEmpty(mItemPhone.getContent())) {
            // Checks run in a fixed order and stop at the first failure, so only one toast
            // appears: empty phone, phone format, then for a reset the code, the password rule and
            // the match.
            ToastUtil.showToast("请输入手机号码");
            return false;
        }
        // Runs after the empty check, so an empty field gets the prompt to enter a number rather
        // than the invalid-number message.
        if (!TextUtil.isPhoneNumber(mItemPhone.getContent())) {
            ToastUtil.showToast("请输入有效的手机号码");
            return false;
        }
        if (isFilterPassword) {
            if (TextUtil.isEmpty(mItemCode.getContent())) {
                ToastUtil.showToast("请输入验证码");
                return false;
            }
            if (!AuthUtil.isValidPassword(mItemPassword.getContent())) {
                ToastUtil.showToast("请输入6-20位数字和字母组合的密码");
                return false;
            }
            // Runs after the rule check, so a valid password typed differently the second time is
            // caught here.
            if (!TextUtil.equals(mItemPassword.getContent(), mItemPasswordAgain.getContent())) {
                ToastUtil.showToast("两次输入的密码不一致");
                return false;
            }
        }
        return true;
    }

    @Override
    public void initData() {
        // Set in initData, after injection has filled in the title bar.
        mLayoutTitle.setTitle("忘记密码");
    }
}
