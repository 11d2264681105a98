/*
 * Completes registration for a phone number, collecting a password, a nickname and a recommend
 * code. The phone arrives only through the "phone" extra set by start, which LoginRapidActivity
 * calls after its loginRapid fails with error 4. It is read in initData and is not checked again
 * here. On the button press doFilterParams checks the fields and then OAuthService.register is
 * called. Success posts TYPE_LOGIN_SUCCESS on RxBus so LoginActivity's subscriber completes the
 * login flow.
 */
package com.elrolor.huideng.auth;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrolor.hdbaselibrary.common.SubscriptionType;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.common.utils.AuthUtil;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.rxbus.SubscriptionBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * description:
 * 注册
 */
@ContentView(R.layout.layout_activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    /**
     * 密码
     */
    @ViewInject(R.id.nnvi_password)
    private NormalNameValueItem mItemPassword;
    /**
     * 昵称
     */
    @ViewInject(R.id.nnvi_nickname)
    private NormalNameValueItem mItemNickName;
    /**
     * 推荐码
     */
    @ViewInject(R.id.nnvi_recommend_code)
    private NormalNameValueItem mItecRecommendCode;
    /**
     * 注册按钮
     */
    @ViewInject(R.id.btn_register)
    private ThrottleButton mButtonRegister;

    /**
     * Null if the activity was started without the extra; it is passed to register unchanged.
     */
    private String phone;

    @Override
    public String getName() {
        return RegisterActivity.class.getName();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        //bind event
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //backtrack
                finish();
            }
        });
        //注册点击事件
        mButtonRegister.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doFilterParams()) {

                    // Arguments in order: phone, password, nickname, recommend code (not checked,
                    // so it may be empty) and the fixed value "J".
                    HDSDK.getService(OAuthService.class)
                            .register(phone, mItemPassword.getContent(),
                                    mItemNickName.getContent(),
                                    mItecRecommendCode.getContent(), "J", new YRequestCallback<UserInformation>() {
                                        @Override
                                        public void onSuccess(UserInformation resultBean) {
                                            //注册成功
                                            RxBus.getInstance().send(SubscriptionBean.createSendBean(SubscriptionType.TYPE_LOGIN_SUCCESS, null));
                                            ToastUtil.showToast("注册成功");
                                            // Closing here leaves navigation to LoginActivity's
                                            // loginSuccessProcess, which the event just sent
                                            // triggers.
                                            finish();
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
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
        }
    }

    /**
     * description:
     * 过滤注册请求参数
     * result: true: pass
     */
    private boolean doFilterParams() {


        // The password rule is decided by AuthUtil.isValidPassword; the toast only describes the
        // expected format.
        if (!AuthUtil.isValidPassword(mItemPassword.getContent())) {
            ToastUtil.showToast("请输入6-20位数字和字母组合的密码");
            return false;
        }

        // The nickname only has to be non-empty, and the recommend code is not checked at all.
        if (TextUtil.isEmpty(mItemNickName.getContent())) {
            ToastUtil.showToast("请输入姓名");
            return false;
        }
        return true;
    }

    /**
     * Entry point used by LoginRapidActivity; the phone given here becomes the registration phone
     * through the "phone" extra.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    public boolean isBar() {
        return false;
    }

}
