/*
 * Receives WeChat callbacks and forwards them to the app. onCreate and onNewIntent hand the
 * incoming intent to the WeChat API, which calls back onResp. Login responses are wrapped in a
 * WeChatLoginResultBean and posted on RxBus, and a successful share requests a score when the user
 * is logged in. The activity finishes after every response.
 */
package com.elrolor.dengwy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrolor.hdbaselibrary.common.SubscriptionType;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.tencent.WeChatLoginResultBean;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.rxbus.SubscriptionBean;
import com.elrolor.yunshllibrary.storage.LogManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    static private IWXAPI api;

    /**
     * The static field is replaced on every onCreate, so this returns the instance from the most
     * recently created activity, or null before the first one.
     */
    public static IWXAPI getWxApi() {
        return api;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type 1 is handled as a login and cast to SendAuth.Resp on success; every other type is
        // treated as a share result.
        if (baseResp.getType() == 1) {
            // 登录
            WeChatLoginResultBean resultBean = new WeChatLoginResultBean();
            // An error code other than these three leaves the bean without a type or code, but it
            // is still posted on RxBus.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;//得到的回调的结果
                resultBean.type = WeChatLoginResultBean.TYPE.SUCCESS;
                resultBean.code = sendAuthResp.code;
                LogManager.getInstance().w("OAuthService", "微信登录成功");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                resultBean.type = WeChatLoginResultBean.TYPE.REJECT;
                LogManager.getInstance().w("OAuthService", "微信登录拒绝，登录失败");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                resultBean.type = WeChatLoginResultBean.TYPE.CANCEL;
                LogManager.getInstance().w("OAuthService", "微信登录取消，登录失败");
            }
            RxBus.getInstance().send(SubscriptionBean.createSendBean(SubscriptionType.TYPE_WECHAT_LOGIN_RESULT, resultBean));
        } else {
            //分享
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only a successful share by a logged-in user requests a score; failed shares are
                // ignored.
                if (HDSDK.getService(OAuthService.class).isLogin()) {
                    HDSDK.getService(ShareService.class).getScoreByShareGoods();
                }
            }
        }
        finish();
    }
}
