package com.elrolor.huidenglibrary.oauth;

import android.app.Activity;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huidenglibrary.oauth.entity.BankBean;
import com.elrolor.huidenglibrary.oauth.entity.CodeType;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginHandle;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginResultBean;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;

/**
 * Account, third-party authorization, pay-password and bank-card operations. Results come back
 * through the given callback, not as return values.
 */
public interface OAuthService {

    /**
     * 获取验证码
     *
     * @param phone                手机号
     * @param yRequestCallback     请求结果回调
     * @param codeType             验证码类型
     */
    void getCodeByPhone(String phone, CodeType codeType, YRequestCallback yRequestCallback);

    /**
     * qq 授权拉起
     * @param activity
     * @param yRequestCallback
     */
    void tencentAuthorized(Activity activity, YRequestCallback<QQLoginResultBean> yRequestCallback);

    /**
     * Same as the two-argument form, but the caller's QQLoginHandle receives the activity-result
     * hook for the QQ flow.
     */
    void tencentAuthorized(Activity activity,QQLoginHandle qqLoginHandle,YRequestCallback<QQLoginResultBean> yRequestCallback);

    /**
     * 微信授权
     * @param activity
     * @param yRequestCallback
     */
    void wechatAuthorized(Activity activity, TencentCallback yRequestCallback);

    /**
     * 微信登录
     * @param accessToken 令牌
     * @param openId openId
     */
    void wechatLogin(String accessToken, String openId, YRequestCallback callback);

    /**
     * 用户登录
     * @param username 用户名
     * @param password 密码
     * @param loginType 登录类型
     * @param yRequestCallback 请求结果回调
     */
    void login(String username, String password, String loginType, YRequestCallback yRequestCallback);

    /**
     * 用户登录
     * @param username 用户名
     * @param password 密码
     * @param yRequestCallback 请求结果回调
     */
    void login(String username, String password, YRequestCallback yRequestCallback);

    /**
     * 刷新token
     * @param yRequestCallback
     */
    void refreshToken(YRequestCallback yRequestCallback);
    /**
     * 用户注册
     * @param username          用户名
     * @param password          密码
     * @param code              验证码
     * @param fullName          真实姓名
     * @param inviteCode        邀请码
     * @param yRequestCallback  请求结果回调
     */
    void register(String username, String password, String code, String fullName, String inviteCode, YRequestCallback<UserInformation> yRequestCallback);

    /**
     * 绑定 QQ
     * @param openId
     * @param accessToken
     * @param userId
     * @param yRequestCallback
     */
    void bindQQToServer(String openId, String accessToken, String userId, YRequestCallback yRequestCallback);
    /**
     * 绑定 微信
     * @param openId
     * @param accessToken
     * @param userId
     * @param yRequestCallback
     */
    void bindWXToServer(String openId, String accessToken, String userId, YRequestCallback yRequestCallback);

    /**
     * qq 本地 账号登录
     * @param openId
     * @param accessToken
     * @param userId
     * @param yRequestCallback
     */
    void qqLogin(String openId, String accessToken, String userId, YRequestCallback<UserInformation> yRequestCallback);

    /**
     * Reports whether a user is currently logged in.
     */
    boolean isLogin();

    /**
     * 快速登录
     * @param phone
     * @param code
     * @param yRequestCallback
     */
    void loginRapid(String phone, String code, YRequestCallback yRequestCallback);

    /**
     * 退出登录
     */
    boolean logout();

    /**
     * Sets a new password for the account, gated by a verification code.
     */
    void resetPassword(String username, String password, String code, YRequestCallback yRequestCallback);

    /**
     * Requests the code that must be checked before a pay password is set.
     */
    void getSetPayPasswordCode(String phone, YRequestCallback yRequestCallback);

    /**
     * Checks that code. It comes before updatePayPassword.
     */
    void checkPayPasswordCode(String phone, String code, YRequestCallback yRequestCallback);

    void updatePayPassword(String pwd, YRequestCallback yRequestCallback);

    /**
     * Submits the bank-card details for verification.
     */
    void checkBankInfo(BankBean bankInfo,YRequestCallback yRequestCallback);

    /**
     * Looks up the bank type from an encrypted value, such as BankBean's encrypted_ field.
     */
    void getBankType(String encrypt, YRequestCallback yRequestCallback);

    /**
     * Requests the verification code for binding a card.
     */
    void getBindBankCode(String encrypt, YRequestCallback yRequestCallback);

    /**
     * Completes card binding with the details and the code that was received.
     */
    void checkBindingBankCode(BankBean bankInfo, String code, YRequestCallback yRequestCallback);

    void unRegisterBank(YRequestCallback yRequestCallback);

    /**
     * Verifies the pay password entered by the user.
     */
    void validatePayPassword(String pwd, YRequestCallback yRequestCallback);
}
