/*
 * Pays one order from the wallet. The order id comes from the "orderId" extra, and the id together
 * with the password from the grid is sent to OrderService.payByWallet once input finishes. Each
 * outcome is reported twice before the screen closes: as the activity result, whose extras
 * "result" and "order" hold the outcome and the id, and through the shared PayManager to its
 * registered listeners. Leaving with the title bar or the back key reports a failure with code
 * -100.
 */
package com.elrolor.huideng.order;

import android.content.Intent;
import android.view.View;

import com.jungly.gridpasswordview.GridPasswordView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.pay.PayManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description 钱包支付
 */

@ContentView(R.layout.layout_activity_pay_by_wallet)
public class PayByWalletActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.pswView)
    private GridPasswordView pswView;

    private final static int REQUEST_SET_PASS = 153;

    @Override
    public String getName() {
        return "钱包支付";
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initData() {

    }

    private long orderId;

    @Override
    public void initViews() {
        if (getIntent() != null) {
            orderId = getIntent().getLongExtra("orderId",0);
            // A missing id reports a failure at once and closes the screen.
            if (orderId == 0)
                payFail(false,"获取订单信息失败");
        }
    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code -100 marks a cancellation; OrderFragment shows only a toast for it.
                PayManager.getInstance().payFail(-100, "取消支付");
                finish();
            }
        });

        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String s) {

            }

            @Override
            public void onInputFinish(String s) {
                // Fires each time the grid is filled, and every completed entry sends a new
                // payment request.
                pay(s);
            }
        });
    }

    private void pay(String s) {
        HDSDK.getService(OrderService.class).payByWallet(orderId, s, new YRequestCallback<OrderItemBean>() {
            @Override
            public void onSuccess(OrderItemBean data) {
                paySuccess(data);
            }

            @Override
            public void onFailed(int code, String message) {
                payFail(false, message);
            }

            @Override
            public void onException(Throwable ex) {
                payFail(false, ex.getMessage());
            }
        });
    }

    private void payFail(boolean result, String msg) {
        Intent intent = new Intent();
        intent.putExtra("result", false);
        intent.putExtra("order", orderId);
        // RESULT_OK is set on failure too; the caller reads the outcome from the "result" extra.
        setResult(RESULT_OK, intent);
        // Code 0, not -100, so listeners treat this as a real failure and not as a cancellation.
        PayManager.getInstance().payFail(0, msg);
        finish();
    }

    private void paySuccess(OrderItemBean data) {
        Intent intent = new Intent();
        intent.putExtra("result", true);
        intent.putExtra("order", orderId);
        setResult(RESULT_OK, intent);
        // The returned order is forwarded to PayManager's listeners.
        PayManager.getInstance().paySuccess(data);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        PayManager.getInstance().payFail(-100, "取消支付");
        super.onBackPressed();
    }

}
