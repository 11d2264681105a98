/*
 * Shows the wallet balance and authentication status, and is the entry point to withdrawals.
 * onResume calls getFundDetail every time the screen becomes visible, which stores walletBean and
 * quality and updates the balance text and status row. Tapping apply checks quality: a value of 1
 * starts WalletApplyActivity for a result, passing the wallet bean. Any other value shows a dialog
 * that can lead to authentication. The account details and status rows open their own screens
 * directly.
 */
package com.elrolor.huideng.mine.myWallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.account.security.AccountAuthenticationActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.WalletBean;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的银包
 */

@ContentView(R.layout.activity_my_wallet)
public class MyWalletActivity extends BaseActivity {
    @ViewInject(R.id.nnvi_account_dis)
    private NormalNameValueItem nnvi_account_dis;//帐号状态
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;//头部标题
    @ViewInject(R.id.tv_wellat_Balance)
    private TextView tv_wellat_Balance;//账户余额
    private WalletBean walletBean;//账户信息
    /**
     * Stays 0 until a fetch succeeds, so tapping apply before then shows the authentication dialog
     * instead of opening the withdrawal screen.
     */
    private int quality;//账号状态(1:已认证)
   /**
    * Request code for the withdrawal screen; onActivityResult does not read it, and the data is
    * reloaded anyway when this screen resumes.
    */
   private int REQUSET_APPLYSUCCESS = 100;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in initData picks up balance and status changes after
        // returning from withdrawal or authentication.
        getFundDetail();



    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvents() {
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.ll_wellat_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (quality == 1) {//申请提现
                    Intent intent = new Intent();
                    // quality only becomes 1 after a successful fetch has assigned walletBean, so
                    // this branch passes a bean the fetch has filled in.
                    intent.putExtra("walletBean", walletBean);
                    intent.setClass(MyWalletActivity.this, WalletApplyActivity.class);
                    startActivityForResult( intent,REQUSET_APPLYSUCCESS );
                } else {
                    BaseDialogManager.getInstance().getBuilder(MyWalletActivity.this)
                            .isPad(false)
                            .setMessage("您的账号还未认证\n请先认证后再进行提现！")
                            .setRightButtonText("去认证")
                            .setLeftButtonText("稍后认证")
                            .setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Any button other than BUTTON_NEGATIVE opens authentication;
                                    // every button dismisses the dialog.
                                    if (which != DialogInterface.BUTTON_NEGATIVE) {
                                        startActivity(new Intent(MyWalletActivity.this, AccountAuthenticationActivity.class));
                                    }
                                    dialog.dismiss();
                                }
                            }).create().show();

                }
            }
        });

        findViewById(R.id.nnvi_account_details).setOnClickListener(new View.OnClickListener() {//账户明细
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyWalletActivity.this, AccoutDetailActivity.class));
            }
        });

        nnvi_account_dis.setOnClickListener(new View.OnClickListener() {//账户状态
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyWalletActivity.this, AccountAuthenticationActivity.class));
            }
        });

    }

    /**
     * 查詢银包餘額
     */
    private void getFundDetail() {
        HDSDK.getService(UserInfoService.class).getFundDetail(new YRequestCallback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean bean) {

                walletBean = bean;
                LogUtils.d("+++++++++", String.valueOf(walletBean.getBalance_()));
                // A zero balance is shown as fixed "0.00" text; any other value goes through
                // NumberUtil.double2String.
                if (walletBean.getBalance_() == 0) {
                    tv_wellat_Balance.setText("0.00");
                } else {
                    tv_wellat_Balance.setText(NumberUtil.double2String(Double.valueOf(walletBean.getBalance_())));
                }
                // The status is stored after walletBean, so the apply handler sees both from the
                // same response.
                quality = bean.getStatus_();
                if (quality == 1) {//1为已认证，其余为未认证
                    nnvi_account_dis.setContent("已认证");
                } else {
                    nnvi_account_dis.setContent("未认证");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable e) {
                ToastUtil.showToast(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is read from the withdrawal result; the refreshed balance comes from onResume.
        super.onActivityResult( requestCode, resultCode, data );

    }
}
