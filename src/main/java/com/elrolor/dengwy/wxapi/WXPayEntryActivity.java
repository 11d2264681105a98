/*
 * Receives WeChat payment results and reports them to PayManager. The intent from onCreate or
 * onNewIntent is handed to the WeChat API, which calls onResp. Only pay responses are reported,
 * each through a runnable posted on this activity's Handler 300 ms later, while the activity
 * itself finishes at once.
 */
package com.elrolor.dengwy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrolor.huidenglibrary.order.pay.PayManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Code 0 reports success, -2 reports payFail with -100 as a cancellation, and any
            // other code reports payFail with 0.
            if (baseResp.errCode == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PayManager.getInstance().paySuccess();
                    }
                }, 300);
            } else if (baseResp.errCode == -2) {
                //支付取消
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PayManager.getInstance().payFail(-100, "支付取消");
                    }
                }, 300);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PayManager.getInstance().payFail(0, "支付失败");
                    }
                }, 300);
            }
        }
        // finish() does not remove the posted runnables, so the PayManager call still runs after
        // the activity has closed.
        finish();
    }


    /**
     * The Handler is built during construction on the main thread, so the delayed callbacks run on
     * that thread's looper.
     */
    private Handler handler = new Handler() {
    };
}
