/*
 * Collects an SMS verification code in one of two modes, chosen by whether a BankBean arrived in
 * the "bank" extra: binding a bank card, or verifying the user's phone before setting a pay
 * password. initData reads the bean and shows a masked phone hint. The get-code link and the
 * confirm button then branch on that same bean to pick the send and check services. After a
 * successful check the screen either opens SetPayCodeActivity, forwarding the "modify" flag as
 * "is_modify", or returns to AccountSecurityActivity, and finishes itself in both cases.
 */
package com.elrolor.huideng.mine.account.security;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.CodeCountDownTextView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.entity.BankBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_add_bank_card)
public class AddBankCardActivity extends BaseActivity {


    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.et_sms_code)
    private ElroLorEditText et_sms_code;

    @ViewInject(R.id.btn_add_card)
    private ThrottleButton btn_add_card;

    @ViewInject(R.id.tv_get_code)
    private CodeCountDownTextView tv_get_code;

    @ViewInject(R.id.tv_sms_tip)
    private TextView tv_sms_tip;


    /**
     * Null means pay-password mode and non-null means card-binding mode; the get-code click,
     * addCard and initData all branch on this.
     */
    private BankBean mBankBean;

    /**
     * Read from the "modify" extra and used only to forward "is_modify" to SetPayCodeActivity.
     */
    private boolean isModify;


    @Override
    public String getName() {
        return AddBankCardActivity.class.getSimpleName();
    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBankCardActivity.this.finish();
            }
        });

        // In card mode the code goes to the card's reserved phone; otherwise it goes to the phone
        // stored under "user_phone".
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBankBean != null) {
                    getSmsCode();
                } else {
                    getSetPayCodeSms();
                }
            }
        });

        btn_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });
    }


    /**
     * An empty code shows a toast and sends no request; otherwise the code is checked by the
     * service matching the current mode, and each callback either navigates or toasts.
     */
    private void addCard() {
        String smsCode = et_sms_code.getTextString();
        if (TextUtil.isEmpty(smsCode)) {
            ToastManager.getInstance().showToast("请输入验证码");
            return;
        }

        if (mBankBean != null) {
            HDSDK.getService(OAuthService.class).checkBindingBankCode(mBankBean, smsCode, new YRequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    ToastUtil.showToast("账号已认证");
                    // A verified card leads to pay-password setup only when the user has none yet;
                    // otherwise it returns to the account security screen.
                    if (!HDSDK.getService(UserInfoService.class).havePayPass())
                        verifSmsCodeSuccess();
                    else {
                        Intent intent = new Intent(AddBankCardActivity.this, AccountSecurityActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    ToastManager.getInstance().showToast(message);
                }

                @Override
                public void onException(Throwable e) {
                    ToastManager.getInstance().showToast("操作失败");
                }
            });
        } else {
            // The phone sent with the code here comes from the UserInfoService profile, while
            // getSetPayCodeSms sends the code to the phone saved under "user_phone".
            String phone = HDSDK.getService(UserInfoService.class).getUserInfo().getPhone_();
            HDSDK.getService(OAuthService.class).checkPayPasswordCode(phone, smsCode, new YRequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    verifSmsCodeSuccess();
                }

                @Override
                public void onFailed(int code, String message) {
                    ToastManager.getInstance().showToast(message);
                }

                @Override
                public void onException(Throwable e) {
                    ToastManager.getInstance().showToast("操作失败");
                }
            });
        }
    }


    /**
     * Stops the countdown and finishes this screen so Back from the password screen does not
     * return here; the flag is sent under the key "is_modify", which SetPayCodeActivity reads.
     */
    private void verifSmsCodeSuccess() {
        tv_get_code.stop();
        Intent intent = new Intent(this, SetPayCodeActivity.class);
        intent.putExtra("is_modify", isModify);
        startActivity(intent);
        finish();
    }


    @Override
    public void initViews() {
        isModify = getIntent().getBooleanExtra("modify", false);
    }

    @Override
    public void initData() {
        mBankBean = (BankBean) getIntent().getSerializableExtra("bank");
        if (mBankBean != null) {
            btn_add_card.setText("确认添加银行卡");
            String phone = mBankBean.getPhone_();
            // Masks the middle digits and keeps the first three and last four, e.g. "13812345678"
            // (length 11) has substring(3, 7) = "1234" replaced, giving "138****5678"; a 12-digit
            // "123456789012" becomes "123****9012".
            int len = phone.length();
            if (TextUtil.isNotEmpty(phone) && len >= 11) {
                phone = phone.replace(phone.substring(3, len - 4), "****");
            }

            tv_sms_tip.setText("请输入手机" + phone + "收到的短信验证码");
        } else {
            btn_add_card.setText("确定");
            // Pay-password mode shows the stored "user_phone", masked the same way as in card
            // mode.
            String phone = ShareDataManager.getInstance().getPara("user_phone");
            int len = phone.length();
            if (TextUtil.isNotEmpty(phone) && len >= 11) {
                phone = phone.replace(phone.substring(3, len - 4), "****");
            }
            tv_sms_tip.setText("请输入手机" + phone + "收到的短信验证码");
        }
    }


    /**
     * Sends the pay-password code to the stored phone. Success calls stop() and then
     * startCountDown() on the link; failure and exception only call stop() after the toast.
     */
    private void getSetPayCodeSms() {
        String phone = ShareDataManager.getInstance().getPara("user_phone");
        HDSDK.getService(OAuthService.class).getSetPayPasswordCode(phone, new YRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                tv_get_code.stop();
                tv_get_code.startCountDown();
            }

            @Override
            public void onFailed(int code, String message) {
                ToastManager.getInstance().showToast(message);
                tv_get_code.stop();
            }

            @Override
            public void onException(Throwable e) {
                ToastManager.getInstance().showToast("获取验证码失败");
                tv_get_code.stop();
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // Reached only from the get-code click when mBankBean is non-null, so getPhone_() runs on
        // an existing bean; the countdown is handled the same way as in getSetPayCodeSms.
        HDSDK.getService(OAuthService.class)
                .getBindBankCode(mBankBean.getPhone_(),new YRequestCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        tv_get_code.stop();
                        tv_get_code.startCountDown();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ToastManager.getInstance().showToast(msg);
                        tv_get_code.stop();
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastManager.getInstance().showToast("获取验证码失败");
                        tv_get_code.stop();
                    }
                });
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
