/*
 * Links a phone number to a QQ or WeChat account identified by an openId. Callers use start for
 * WeChat or startByQQ, which put the account type and openId in the Intent; initViews reads them
 * and closes the screen when no type is present. The code button validates the phone, requests a
 * bind code and starts a countdown. The bind button validates phone and code, calls the
 * OAuthService bind method matching the type, and on success posts a login-success event on RxBus
 * and closes.
 */
package com.elrolor.huideng.auth;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrolor.hdbaselibrary.common.SubscriptionType;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.CodeCountDownTextView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.entity.CodeType;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.rxbus.SubscriptionBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_bind_phone)
public class BindPhoneActivity extends BaseActivity {

    /**
     * Stored under the "type" extra; 0 is kept free to mean the extra is missing.
     */
    private final static int TYPE_QQ = 1;  //QQ
    private final static int TYPE_WX = 2;  //微信

    /**
     * Always binds a WeChat account; QQ uses startByQQ.
     */
    public static void start(Context context, String openId){
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("type", TYPE_WX);
        intent.putExtra("openId", openId);
        context.startActivity(intent);
    }

    public static void startByQQ(Context context, String openId) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("type", TYPE_QQ);
        intent.putExtra("openId", openId);
        context.startActivity(intent);
    }

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.nnvi_login_phone)
    private NormalNameValueItem mItemPhone;

    @ViewInject(R.id.nnvi_login_code)
    private NormalNameValueItem mItemCode;

    @ViewInject(R.id.btn_complete)
    private ThrottleButton mButtonBind;

    @ViewInject(R.id.tv_get_code)
    private CodeCountDownTextView mTextViewCode;

    private String openId;



    /**
     * 1 for QQ, 2 for WeChat, 0 when the Intent has no "type" extra.
     */
    private int type;

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return BindPhoneActivity.class.getName();
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type",0);
            openId = getIntent().getStringExtra("openId");
            // getIntExtra returns its default 0 when the extra is absent, so a launch without
            // start or startByQQ shows an error toast and closes.
            if(type==0){
                ToastUtil.showToast("绑定出错");
                finish();
            }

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
        mTextViewCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the phone is checked here; the request passes a null callback, so its
                // outcome is not reported, and the countdown starts as soon as the request is
                // sent.
                if(doFilterParams(false)) {
                    HDSDK.getService(OAuthService.class).getCodeByPhone(mItemPhone.getContent(), CodeType.TYPE_BIND, null);
                    mTextViewCode.startCountDown();
                }
            }
        });
        mButtonBind.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true also requires a code; a type other than WeChat or QQ matches
                // neither branch, so nothing is sent.
                if(doFilterParams(true)){
                    if (type == TYPE_WX) {
                        HDSDK.getService(OAuthService.class).bindWXToServer(mItemPhone.getContent(), mItemCode.getContent(), openId, new YRequestCallback<UserInformation>() {
                            @Override
                            public void onSuccess(UserInformation userInformation) {
                                ToastUtil.showToast("绑定成功");
                                // The event carries no payload; screens subscribed to
                                // TYPE_LOGIN_SUCCESS are notified that the user is now logged in.
                                RxBus.getInstance().send(SubscriptionBean.createSendBean(SubscriptionType.TYPE_LOGIN_SUCCESS, null));
                                finish();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                // Shows the message from the failure callback; onException only
                                // prints the stack trace, so the user sees no feedback.
                                ToastUtil.showToast(message);
                            }

                            @Override
                            public void onException(Throwable e) {
                                e.printStackTrace();
                            }
                        });
                    } else if (type == TYPE_QQ) {
                        HDSDK.getService(OAuthService.class).bindQQToServer(mItemPhone.getContent(), mItemCode.getContent(), openId, new YRequestCallback<UserInformation>() {
                            @Override
                            public void onSuccess(UserInformation userInformation) {
                                ToastUtil.showToast("绑定成功");
                                RxBus.getInstance().send(SubscriptionBean.createSendBean(SubscriptionType.TYPE_LOGIN_SUCCESS, null));
                                finish();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                ToastUtil.showToast(message);
                            }

                            @Override
                            public void onException(Throwable e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty phone, then a phone
     * TextUtil.isPhoneNumber rejects, then an empty code only when checkCode is true. For example,
     * a well-formed phone with an empty code passes for the code button (false) but fails for the
     * bind button (true).
     */
    private boolean doFilterParams(boolean checkCode) {
        if(TextUtil.isEmpty(mItemPhone.getContent())){
            ToastUtil.showToast("请输入手机号码");
            return false;
        }else if(!TextUtil.isPhoneNumber(mItemPhone.getContent())){
            ToastUtil.showToast("请输入有效的手机号码");
            return false;
        }else if(checkCode&& TextUtil.isEmpty(mItemCode.getContent())){
            ToastUtil.showToast("请输入验证码");
            return false;
        }
        return true;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code countdown so it does not keep running after the screen is gone.
        mTextViewCode.stop();
    }
}
