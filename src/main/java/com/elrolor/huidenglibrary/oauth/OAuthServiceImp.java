/*
 * Implements the account and payment-setup operations of OAuthService against the IHuiDengApi
 * server: password, SMS-code, WeChat and QQ login, registration, password reset, account binding,
 * bank-card checks and pay-password management. Most methods put their inputs into a map or a
 * single value, encode it with getBase64Params, run the request on the RxJava io scheduler and
 * read the ElroLorResult on the main thread, then call the YRequestCallback with onSuccess or
 * onFailed. Request errors go to an ElroLorAction built around the same callback. Sign-in paths go
 * through saveUserInfo, which stores the tokens and user record that isLogin reads and logout
 * clears.
 */
package com.elrolor.huidenglibrary.oauth;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.config.DataAutoInitService;
import com.elrolor.huidenglibrary.oauth.entity.BankBean;
import com.elrolor.huidenglibrary.oauth.entity.CodeType;
import com.elrolor.huidenglibrary.oauth.tencent.BaseUiListener;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginHandle;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginResult;
import com.elrolor.huidenglibrary.oauth.tencent.QQLoginResultBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.UserinfoUtil;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OAuthServiceImp implements OAuthService{
    /**
     * Tag for the LogUtils and LogManager calls that pass one; the LogUtils calls in
     * tencentAuthorized and qqLogin log without it.
     */
    private static final String TAG="OAuthService";

    /**
     * The class has no instance fields. All state lives in ToKenUtil, UserinfoUtil,
     * ShareDataManager and HDLibrary, so separate instances behave the same.
     */
    public OAuthServiceImp() {
    }

    /**
     * Password login. The password leaves the device only as the lowercase MD5 hex from
     * TextUtil.md5Lower, next to the device MAC address read from the library context. On
     * isSuccess the typed user record is saved through saveUserInfo before onSuccess receives it,
     * so the tokens are already stored when the callback runs. Any other result gives onFailed
     * with code 0 and the server message.
     */
    @Override
    public void login(String phone,String pwd,final YRequestCallback callback) {
        LogUtils.w(TAG,"login to server");
        // Only the phone number reaches the log; the password is not logged in this method.
        LogManager.getInstance().w(TAG,"账号密码登录:"+phone);
        Map<String,Object> params=new HashMap<>();
        params.put("phone_",phone);
        // register and resetPassword hash with the same md5Lower call, so a password set by either
        // of them matches what is sent here.
        params.put("password_", TextUtil.md5Lower(pwd));
        params.put("device_", DevicesUtil.getMacAddress(HDLibrary.getLibrary().getContext()));
        // subscribeOn(io) keeps the HTTP call off the UI thread, and observeOn(mainThread)
        // delivers the result where callbacks may update views.
        Network.getApi(IHuiDengApi.class).login(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> userInformationElroLorResult) {
                        // This endpoint is judged by isSuccess, while loginRapid, the social
                        // logins and the bind calls compare status numbers instead.
                        if(userInformationElroLorResult.isSuccess()){
                            // The explicit TypeToken makes getData convert the generic payload to
                            // UserInformation. A null record is skipped by saveUserInfo but is
                            // still passed to onSuccess.
                            UserInformation userInfo=userInformationElroLorResult.getData(new TypeToken<UserInformation>(){}.getType());
                            saveUserInfo(userInfo);
                            if(callback!=null) {
                                callback.onSuccess(userInfo);
                            }
                        }else{
                            if(callback!=null) {
                                callback.onFailed(0, userInformationElroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback,"手机账号登录出错"));
    }

    /**
     * Same flow as the other password-login overload. The only difference is that jpushId goes
     * into the request as jpush_id_; a null jpushId is put into the HashMap as it is.
     */
    @Override
    public void login(String phone, String pwd, String jpushId, final YRequestCallback callback) {
        LogUtils.w(TAG,"login to server");
        LogManager.getInstance().w(TAG,"账号密码登录:"+phone);
        Map<String,Object> params=new HashMap<>();
        params.put("phone_",phone);
        params.put("jpush_id_",jpushId);
        params.put("password_", TextUtil.md5Lower(pwd));
        params.put("device_", DevicesUtil.getMacAddress(HDLibrary.getLibrary().getContext()));
        Network.getApi(IHuiDengApi.class).login(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> userInformationElroLorResult) {
                        if(userInformationElroLorResult.isSuccess()){
                            UserInformation userInfo=userInformationElroLorResult.getData(new TypeToken<UserInformation>(){}.getType());
                            saveUserInfo(userInfo);
                            if(callback!=null) {
                                callback.onSuccess(userInfo);
                            }
                        }else{
                            if(callback!=null) {
                                callback.onFailed(0, userInformationElroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback,"手机账号登录出错"));
    }

    /**
     * SMS-code login through checkRegistCode, which both checks the code and returns the user
     * record. The outcome is read from status, not isSuccess. Status 2 saves and returns the
     * record. Status 1 is logged as an unregistered phone and gives onFailed with code 4. Any
     * other value gives code 0. Example: a reply with status 1 and message "m" reaches the caller
     * as onFailed(4, "m"), and a reply with status 3 reaches it as onFailed(0, message).
     */
    @Override
    public void loginRapid(final String account, final String code, final YRequestCallback callback) {
        LogUtils.w(TAG,"手机验证码登录");
        LogManager.getInstance().w(TAG,"手机验证码登录:"+account);
        Map<String,Object> params=new HashMap<>();
        params.put("phone_",account);
        params.put("code_",code);
        Network.getApi(IHuiDengApi.class).checkRegistCode(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if(result.status==2){
                            LogManager.getInstance().w(TAG,"手机验证码登录成功 : "+account);

                            UserInformation userInfo=result.getData(new TypeToken<UserInformation>(){}.getType());
                            saveUserInfo(userInfo);
                            if(callback!=null){
                                callback.onSuccess(userInfo);
                            }
                        }else {
                            // Both failure logs sit inside the null check, so nothing is logged
                            // for a failed code when callback is null.
                            if(callback!=null){
                                if(result.status==1) {
                                    LogManager.getInstance().w(TAG, "手机验证码登录校验未注册 : "+account);
                                    callback.onFailed(4, result.message);
                                }else {
                                    LogManager.getInstance().w(TAG,"手机验证码登录校验失败 : "+result.message);
                                    callback.onFailed(0, result.message);
                                }
                            }
                        }
                    }
                }, new ElroLorAction(callback,"手机验证码登录出错"));
    }

    /**
     * QQ login whose result comes back through handle's onResult(requestCode, resultCode, data).
     * The QQLoginResult is registered on handle first, and only then is Tencent.login started with
     * a null listener. The SDK result can therefore reach BaseUiListener only through this handle,
     * and the processor has to be set before the login screen returns.
     */
    @Override
    public void tencentAuthorized(Activity act, QQLoginHandle handle, final YRequestCallback<QQLoginResultBean> callback) {
        LogManager.getInstance().w(TAG,"调起QQ登录");
        LogUtils.w("调起QQ登录");
        handle.setOnResultProcess(new QQLoginResult() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // Only a REQUEST_LOGIN result with RESULT_OK is passed on. A cancelled login or
                // any other request code falls through without calling callback.
                if (requestCode == Constants.REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
                    Tencent tencent=HDLibrary.getLibrary().getTencent();
                    IUiListener loginListener=new BaseUiListener(callback);
                    // handleLoginData parses the returned Intent and reports to the
                    // BaseUiListener, which was built with callback.
                    tencent.handleLoginData(data, loginListener);
                }
            }
        });
        Tencent tencent=HDLibrary.getLibrary().getTencent();
        // "all" is the QQ permission scope requested. The listener is null because the handle
        // registered above receives the result.
        tencent.login(act, "all", null);
    }

    /**
     * QQ login for callers without a QQLoginHandle. BaseUiListener is given straight to
     * Tencent.login, and nothing here forwards activity results to the SDK.
     */
    @Override
    public void tencentAuthorized(Activity act, final YRequestCallback<QQLoginResultBean> callback) {
        LogManager.getInstance().w(TAG,"调起QQ登录");
        Tencent tencent=HDLibrary.getLibrary().getTencent();
        IUiListener loginListener=new BaseUiListener(callback);
        tencent.login(act, "all", loginListener);
    }

    /**
     * Only starts WeChat authorization: a SendAuth request for the snsapi_userinfo scope is sent
     * through the library's WeChat API object. The callback is used only when sendReq returns
     * false, with a UiError of code -99. When the request is handed over, this method does not
     * touch callback again; the authorization code WeChat returns is the kind of value wechatLogin
     * takes as code.
     */
    @Override
    public void wechatAuthorized(Activity act, TencentCallback callback) {
        LogManager.getInstance().w(TAG,"调起微信登录");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state joins a random long, the literal "aa" and the current millisecond time as text.
        // Example: 12345 and 9876 give "12345aa9876". The value is not stored by this class.
        req.state = (new SecureRandom().nextLong() + "aa" + System.currentTimeMillis());
        // A false return means the request was not handed to WeChat; the UiError below is then the
        // only failure signal the caller gets.
        if (!HDLibrary.getLibrary().getWeChat().sendReq(req)) {
            LogManager.getInstance().w(TAG, "微信登录失败，打开微信失败");
            if (callback != null) {
                UiError uiError = new UiError(-99, "登录失败", "无法打开微信");
                callback.onError(uiError);
            }
        }
    }

    /**
     * Sends an SMS code in two steps. checkPhone must report isSuccess first, then codeType picks
     * the sending endpoint: registCode for TYPE_REGISTER, resetCode for TYPE_RESET_PASSWORD,
     * bindingCode for TYPE_BIND. Each second step treats status 1 as sent and calls
     * onSuccess(null); any other status gives onFailed(0, message). A codeType outside these three
     * sends no second request and no callback. A failed check gives onFailed(0, message), and a
     * request error in the check goes to an ElroLorAction without a custom message.
     */
    @Override
    public void getCodeByPhone(String phone, final CodeType codeType, final YRequestCallback callback) {
        // phone is used inside the anonymous classes without being declared final. Java 8 accepts
        // it as effectively final, so assigning to phone anywhere in this method would stop it
        // compiling.
        Network.getApi(IHuiDengApi.class).checkPhone(ParamsAndResultUtil.getInstance().getBase64Params(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> result) {
                        if(result.isSuccess()){
                            if(codeType==CodeType.TYPE_REGISTER) {
                                LogManager.getInstance().w(TAG, "获取登录验证码,号码 : "+phone);
                                Network.getApi(IHuiDengApi.class).registCode(ParamsAndResultUtil.getInstance().getBase64Params(phone))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new rx.functions.Action1<ElroLorResult<Object>>() {
                                            @Override
                                            public void call(ElroLorResult<Object> objectElroLorResult) {
                                                if (objectElroLorResult.status == 1) {
                                                    LogManager.getInstance().w(TAG, "获取登录验证码成功 : "+phone);
                                                    if (callback != null) {
                                                        callback.onSuccess(null);
                                                    }
                                                } else {
                                                    LogManager.getInstance().w(TAG, "获取登录验证码失败 : "+objectElroLorResult.message);
                                                    if (callback != null) {
                                                        callback.onFailed(0, objectElroLorResult.message);
                                                    }
                                                }
                                            }
                                        }, new ElroLorAction(callback, "获取登录验证码出错"));
                            }else if(codeType==CodeType.TYPE_RESET_PASSWORD){
                                LogManager.getInstance().w(TAG,"获取重设密码验证码,号码 : "+phone);
                                Network.getApi(IHuiDengApi.class).resetCode(ParamsAndResultUtil.getInstance().getBase64Params(phone))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new rx.functions.Action1<ElroLorResult<Object>>() {
                                            @Override
                                            public void call(ElroLorResult<Object> objectElroLorResult) {
                                                if (objectElroLorResult.status == 1) {
                                                    LogManager.getInstance().w(TAG, "获取登录验证码成功 : "+phone);
                                                    if (callback != null) {
                                                        callback.onSuccess(null);
                                                    }
                                                } else {
                                                    LogManager.getInstance().w(TAG, "获取登录验证码失败 : "+objectElroLorResult.message);
                                                    if (callback != null) {
                                                        callback.onFailed(0, objectElroLorResult.message);
                                                    }
                                                }
                                            }
                                        }, new ElroLorAction(callback, "获取登录验证码出错"));
                            }else if(codeType==CodeType.TYPE_BIND){
                                LogManager.getInstance().w(TAG, "获取绑定验证码,号码 : "+phone);
                                Network.getApi(IHuiDengApi.class).bindingCode(ParamsAndResultUtil.getInstance().getBase64Params(phone))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new rx.functions.Action1<ElroLorResult<Object>>() {
                                            @Override
                                            public void call(ElroLorResult<Object> objectElroLorResult) {
                                                if (objectElroLorResult.status == 1) {
                                                    LogManager.getInstance().w(TAG, "获取登录验证码成功 : "+phone);
                                                    if (callback != null) {
                                                        callback.onSuccess(null);
                                                    }
                                                } else {
                                                    LogManager.getInstance().w(TAG, "获取登录验证码失败 : "+objectElroLorResult.message);
                                                    if (callback != null) {
                                                        callback.onFailed(0, objectElroLorResult.message);
                                                    }
                                                }
                                            }
                                        }, new ElroLorAction(callback, "获取登录验证码出错"));
                            }
                        }else{
                            if(callback!=null){
                                // The first step failed, so no code-sending request is made.
                                callback.onFailed(0,result.message);
                            }
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Sets a new password with a verification code sent under verifyCode_, a different key from
     * the code_ used by loginRapid and the bind calls. The new password is hashed like the login
     * password. On success nothing is saved locally and onSuccess gets null, even though the
     * result type carries UserInformation, so this call does not sign the user in.
     */
    @Override
    public void resetPassword(final String phone, String code, String newPwd, final YRequestCallback callback) {
        LogManager.getInstance().w(TAG,"重设密码 : "+phone);
        Map<String,Object> params=new HashMap<>();
        params.put("phone_",phone);
        params.put("password_", TextUtil.md5Lower(newPwd));
        params.put("verifyCode_",code);
        Network.getApi(IHuiDengApi.class).resetPassword(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> userInformationElroLorResult) {
                        if(userInformationElroLorResult.isSuccess()){
                            LogManager.getInstance().w(TAG,"重设密码成功");
                            if(callback!=null){
                                callback.onSuccess(null);
                            }
                        }else{
                            LogManager.getInstance().w(TAG,"重设密码失败:"+userInformationElroLorResult.message);
                            if(callback!=null){
                                callback.onFailed(0,userInformationElroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback,"重设密码"));
    }

    /**
     * Creates the account through buildUserInfo. nickname_ and invite_code_ are added only when
     * TextUtil.isNotEmpty holds, so an empty value leaves the key out entirely, while source_ is
     * put even when it is null. On isSuccess the returned record and its tokens are saved, so the
     * new user is signed in at once and receives the UserInformation in onSuccess.
     */
    @Override
    public void register(String phone, String pwd, String nickName, String inviteCode,String source, final YRequestCallback<UserInformation> callback) {
        Map<String,Object> params=new HashMap<>();
        params.put("phone_",phone);
        params.put("password_", TextUtil.md5Lower(pwd));
        if(TextUtil.isNotEmpty(nickName)){
            params.put("nickname_",nickName);
        }
        if(TextUtil.isNotEmpty(inviteCode)){
            params.put("invite_code_",inviteCode);
        }
        params.put("source_",source);
        Network.getApi(IHuiDengApi.class).buildUserInfo(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> userInformationElroLorResult) {
                        if(userInformationElroLorResult.isSuccess()){
                            LogManager.getInstance().w(TAG,"注册成功:"+phone);
                            UserInformation userInfo=userInformationElroLorResult.getData(new TypeToken<UserInformation>(){}.getType());
                            saveUserInfo(userInfo);
                            if(callback!=null){
                                callback.onSuccess(userInfo);
                            }
                        }else{
                            LogManager.getInstance().w(TAG,"号码："+phone+"注册失败，message:"+userInformationElroLorResult.message);
                            if(callback!=null){
                                callback.onFailed(0,userInformationElroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback,"注册"));
    }

    /**
     * Used by every sign-in path in this class: both password logins, loginRapid, register,
     * wechatLogin, qqLogin and both bind calls. The refresh token and the access token go to
     * ToKenUtil before the record goes to UserinfoUtil. A null record returns early, so a success
     * reply without data stores nothing while the caller still reports success.
     */
    private void saveUserInfo(UserInformation userInfo){
        if(userInfo==null){
            return;
        }
        ToKenUtil.saveRefreshToken(userInfo.getRefresh_token_());
        ToKenUtil.saveToken(userInfo.getToken_());
        UserinfoUtil.saveUserInfo(userInfo);
    }

    /**
     * Two requests. invokeApply with the operation name "getBankNameByCart" must succeed before
     * getBankName is sent with the card id. The second request is started from doOnNext on the io
     * thread of the first, and only that request can call onSuccess, with the BankBean. The first
     * result also reaches the outer subscriber on the main thread, which reports only a failure.
     * Request errors in either step go to an ElroLorAction.
     */
    @Override
    public void getBankType(final String cardId, final YRequestCallback callback) {
        // The single argument is the operation name, not the card id; cardId is sent only in the
        // second request.
        Network.getApi(IHuiDengApi.class).invokeApply(ParamsAndResultUtil.getInstance().getBase64Params("getBankNameByCart"))
                .subscribeOn(Schedulers.io())
                .doOnNext(new rx.functions.Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> objectElroLorResult) {
                        if(objectElroLorResult.isSuccess()){
                            Network.getApi(IHuiDengApi.class).getBankName(ParamsAndResultUtil.getInstance().getBase64Params(cardId))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new rx.functions.Action1<ElroLorResult<BankBean>>() {
                                        @Override
                                        public void call(ElroLorResult<BankBean> bankBeanElroLorResult) {
                                            if(bankBeanElroLorResult.isSuccess()){
                                                // TypeToken converts the generic payload into a
                                                // BankBean before it is handed to onSuccess.
                                                BankBean bank=bankBeanElroLorResult.getData(new TypeToken<BankBean>(){}.getType());
                                                if(callback!=null){
                                                    callback.onSuccess(bank);
                                                }
                                            }else{
                                                if(callback!=null){
                                                    callback.onFailed(0,bankBeanElroLorResult.message);
                                                }
                                            }
                                        }
                                    }, new ElroLorAction(callback));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> objectElroLorResult) {
                        // A successful first step gets no callback here; the nested request above
                        // reports the success.
                        if(!objectElroLorResult.isSuccess()){
                            if(callback!=null){
                                callback.onFailed(0,objectElroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }


    /**
     * Reads only the stored access token. Any non-empty token counts as logged in, and an empty
     * one gives false. The token is not checked for expiry or against the server here.
     */
    @Override
    public boolean isLogin() {
        if(TextUtil.isNotEmpty(ToKenUtil.getToken())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Exchanges a WeChat authorization code for a session. Status 2 is a completed login, with the
     * record saved and returned. Status 1 gives failure code 5 with the WeChat openid as its
     * message. Any other status gives onFailed(0, message). Example: status 1 with openid "o1"
     * reaches the caller as onFailed(5, "o1").
     */
    @Override
    public void wechatLogin(String code,String source,final YRequestCallback callback) {
        Map<String,Object> params=new HashMap<>();
        params.put("code_",code);
        // source_ is sent only for the exact values "TV" or "AndroidPad". Example: "Phone" or null
        // leaves the key out of the request.
        if(TextUtil.equals("TV",source)||TextUtil.equals("AndroidPad",source)){
            params.put("source_",source);
        }
        Network.getApi(IHuiDengApi.class).wechatLogin(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if(result.status==2||result.status==1){
                            // The typed getData call runs on the io thread for status 1 and 2, and
                            // its return value is discarded. The subscriber below reads the
                            // payload again through the no-argument getData().
                            result.getData(new TypeToken<UserInformation>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if(result.status==2){
                            // Unlike qqLogin, the record is saved here in the main-thread
                            // subscriber. The save comes before the callback null check, so it
                            // happens even when callback is null.
                            saveUserInfo(result.getData());
                        }
                        if(callback!=null){
                            if(result.status==2){
                                callback.onSuccess(result.getData());
                            }else if(result.status==1){
                                // hand the WeChat openid back so the caller can bind it
                                callback.onFailed(5,result.getData().getWx_openid_());
                            }else{
                                callback.onFailed(0,result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Signs in with QQ profile fields. The keys are nickname, figureurl_qq_1 and openid, without
     * the trailing underscore the other requests use. The three values are first written to
     * LogUtils joined by "---". Status 2 is success, status 1 gives failure code 5 with the QQ
     * openid, and other statuses give code 0.
     */
    @Override
    public void qqLogin(String nickname, String figureUrl, String openid,final YRequestCallback<UserInformation> callback) {
        LogUtils.w(nickname+"---"+figureUrl+"---"+openid);
        Map<String,Object> params=new HashMap<>();
        params.put("nickname",nickname);
        params.put("figureurl_qq_1",figureUrl);
        params.put("openid",openid);
        Network.getApi(IHuiDengApi.class).qqLogin(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if(result.status==1||result.status==2){
                            UserInformation userInfoBind=result.getData(new TypeToken<UserInformation>() {
                            }.getType());
                            // The save runs in doOnNext on the io thread before the main-thread
                            // subscriber runs. The tokens are therefore stored by the time
                            // onSuccess fires, and they are stored even with a null callback.
                            if(result.status==2){
                                saveUserInfo(userInfoBind);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if(callback!=null){
                            if(result.status==1){
                                // getData() is dereferenced directly, so a status 1 reply has to
                                // carry a record holding the QQ openid.
                                callback.onFailed(5,result.getData().getQq_openid_());
                            }else if(result.status==2){
                                callback.onSuccess(result.getData());
                            }else{
                                callback.onFailed(0,result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Links a WeChat openid to a phone account confirmed by an SMS code, through the shared
     * bindToServer endpoint. Here status 1, not the 2 used by the logins, means success. The
     * returned record is saved in doOnNext on the io thread, so the user ends up signed in, and
     * the main-thread subscriber then passes the record to onSuccess. Any other status gives
     * onFailed(0, message).
     */
    @Override
    public void bindWXToServer(String phone, String code,String wxOpenid, final YRequestCallback callback) {
        Map<String,Object> params=new HashMap<>();
        params.put("phone_",phone);
        params.put("code_",code);
        params.put("wx_openid_", wxOpenid);
        Network.getApi(IHuiDengApi.class).bindToServer(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if(result.status==1){
                            UserInformation userInfo=result.getData(new TypeToken<UserInformation>(){}.getType());
                            saveUserInfo(userInfo);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if(result.status==1){
                            if(callback!=null) {
                                callback.onSuccess(result.getData());
                            }
                        }else{
                            if(callback!=null){
                                callback.onFailed(0,result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Same endpoint and status handling as bindWXToServer; the only difference is that the openid
     * is sent under qq_openid_ instead of wx_openid_.
     */
    @Override
    public void bindQQToServer(String phone, String code, String qqOpenid, final YRequestCallback callback) {
        Map<String,Object> params=new HashMap<>();
        params.put("phone_",phone);
        params.put("code_",code);
        params.put("qq_openid_", qqOpenid);
        Network.getApi(IHuiDengApi.class).bindToServer(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if(result.status==1){
                            UserInformation userInfo=result.getData(new TypeToken<UserInformation>(){}.getType());
                            saveUserInfo(userInfo);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if(result.status==1){
                            if(callback!=null) {
                                callback.onSuccess(result.getData());
                            }
                        }else{
                            if(callback!=null){
                                callback.onFailed(0,result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Clears local session state without any server request. The user record, access token and
     * refresh token are deleted. The cart count is then pushed to the library as 0 and saved under
     * "cart_count" as a long 0. The method returns true in every case.
     */
    @Override
    public boolean logout() {
        UserinfoUtil.deleteUserInfo();
        ToKenUtil.deleteToken();
        ToKenUtil.deleteRefreshToken();
        HDLibrary.getLibrary().sendCartCount(0);
        ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(),"cart_count",(long)0);
        return true;
    }

    /**
     * Same two-step shape as getBankType. invokeApply("checkBankInfo") must succeed before the
     * five bank fields of bankBean are sent to checkBankInfo. The inner request has no
     * subscribeOn, so it is subscribed from the io thread running doOnNext. Its result is still
     * observed on the main thread, and only it can call onSuccess(null). The outer subscriber
     * reports only a failed first step. bankBean must be non-null once the first step succeeds,
     * because its getters are called there.
     */
    @Override
    public void checkBankInfo(final BankBean bankBean, final YRequestCallback callback) {
        Network.getApi(IHuiDengApi.class).invokeApply(ParamsAndResultUtil.getInstance().getBase64Params("checkBankInfo"))
                .subscribeOn(Schedulers.io())
                .doOnNext(new rx.functions.Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                        if(result.isSuccess()) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("bank_account_", bankBean.getBank_account_());
                            params.put("bank_name_", bankBean.getBank_name_());
                            params.put("name_", bankBean.getName_());
                            params.put("phone_", bankBean.getPhone_());
                            params.put("id_card_", bankBean.getId_card_());
                            Network.getApi(IHuiDengApi.class).checkBankInfo(ParamsAndResultUtil.getInstance().getBase64Params(params))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new rx.functions.Action1<ElroLorResult<String>>() {
                                        @Override
                                        public void call(ElroLorResult<String> result) {
                                            if (result.isSuccess()) {
                                                if (callback != null) {
                                                    callback.onSuccess(null);
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onFailed(0, result.message);
                                                }
                                            }
                                        }
                                    }, new ElroLorAction(callback));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> objectElroLorResult) {
                        if(!objectElroLorResult.isSuccess()){
                            if(callback!=null){
                                callback.onFailed(0,objectElroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Confirms a bank binding with an SMS code plus the same five card fields that checkBankInfo
     * sends. On success the user record from UserInfoService, if there is one, gets
     * quality_status_ 1 and is written back before onSuccess(null). With no user record the flag
     * is skipped and success is still reported. unRegisterBank sets the same flag back to 0.
     */
    @Override
    public void checkBindingBankCode(BankBean bean, String code, final YRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("code_", code);
        params.put("bank_account_", bean.getBank_account_());
        params.put("bank_name_", bean.getBank_name_());
        params.put("name_", bean.getName_());
        params.put("phone_", bean.getPhone_());
        params.put("id_card_", bean.getId_card_());
        Network.getApi(IHuiDengApi.class).checkBindingBankCode(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> result) {
                        if (result.isSuccess()) {
                            UserInformation userInfo = HDSDK.getService(UserInfoService.class).getUserInfo();
                            if (userInfo != null) {
                                userInfo.setQuality_status_(1);
                                HDSDK.getService(UserInfoService.class).updateUserInfo(userInfo);
                            }
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Sets the payment password, sent as md5Lower hex like the login password. On success
     * password_status_ is recorded twice, as 1L in ShareDataManager and as 1 on the user record.
     * That record is written back through UserinfoUtil.updateUserInfo, whereas the bank methods
     * use UserInfoService. Both writes happen before onSuccess(null).
     */
    @Override
    public void updatePayPassword(String password, final YRequestCallback callback) {
        Network.getApi(IHuiDengApi.class).updatePayPassword(ParamsAndResultUtil.getInstance().getBase64Params(TextUtil.md5Lower(password)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> result) {
                        if (result.isSuccess()) {
                            // The ShareDataManager key is stored apart from the user record; the
                            // two values agree because they are written together here.
                            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(),"password_status_",1L);
                            UserInformation info = HDSDK.getService(UserInfoService.class).getUserInfo();
                            if (info != null) {
                                info.setPassword_status_(1);
                                UserinfoUtil.updateUserInfo(info);
                            }
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Requests the SMS code for bank binding, with bankCode alone as the encoded parameter. The
     * result data is not read, and success is reported as onSuccess(null).
     */
    @Override
    public void getBindBankCode(String bankCode, final YRequestCallback callback) {
        Network.getApi(IHuiDengApi.class).getBindBankCode(ParamsAndResultUtil.getInstance().getBase64Params(bankCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Sends no parameters. On success the user record from UserInfoService, if any, gets
     * quality_status_ 0 and is written back before onSuccess(null).
     */
    @Override
    public void unRegisterBank(final YRequestCallback callback) {
        Network.getApi(IHuiDengApi.class).unRegisterBank()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> result) {
                        if (result.isSuccess()) {
                            UserInformation userInfo = HDSDK.getService(UserInfoService.class).getUserInfo();
                            if (userInfo != null) {
                                userInfo.setQuality_status_(0);
                                HDSDK.getService(UserInfoService.class).updateUserInfo(userInfo);
                            }
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Requests the code for setting the pay password from the getSetPasswordCode endpoint, with
     * phone as the only parameter. Only isSuccess is checked, and no local state changes.
     */
    @Override
    public void getSetPayPasswordCode(String phone, final YRequestCallback callback) {
        Network.getApi(IHuiDengApi.class).getSetPasswordCode(ParamsAndResultUtil.getInstance().getBase64Params(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Sends phone_ and code_ to checkSetPasswordCode. The outcome is only reported through the
     * callback, and nothing is stored locally.
     */
    @Override
    public void checkPayPasswordCode(String phone, String code, final YRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone_", phone);
        params.put("code_", code);
        Network.getApi(IHuiDengApi.class).checkSetPasswordCode(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Checks an entered pay password on the server by sending its md5Lower hash, the same form
     * updatePayPassword sends, so a password set there is compared in matching form. Nothing is
     * cached; the outcome is only reported.
     */
    @Override
    public void validatePayPassword(String password, final YRequestCallback callback) {
        Network.getApi(IHuiDengApi.class).validatePayPassword(ParamsAndResultUtil.getInstance().getBase64Params(TextUtil.md5Lower(password)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Hands the callback to DataAutoInitService.refreshToken; this class adds no logging or token
     * handling of its own.
     */
    @Override
    public void refreshToken(YRequestCallback callback) {
        DataAutoInitService.refreshToken(callback);
    }
}
