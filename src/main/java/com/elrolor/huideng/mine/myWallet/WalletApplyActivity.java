/*
 * Shows the withdrawal form for a wallet passed in the Intent as "walletBean": initViews fills in
 * the withdrawable amount and the masked name, ID card and bank account, and bindEvents wires up
 * the buttons. Submitting checks the typed amount and asks UserInfoService.checkCashApply to
 * approve it. It then hands the wallet and amount to CheckCashApplyCodeActivity and waits for a
 * result. When that screen returns result code 500 for this request, a success dialog offers the
 * withdrawal record list. The click handlers all read the walletBean that initViews stores.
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
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.WalletBean;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wallet_apply)
public class WalletApplyActivity extends BaseActivity{

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;

    @ViewInject(R.id.tv_bank_account)
    private TextView tv_bank_account;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_shenfenz)
    private TextView tv_shenfenz;

    @ViewInject(R.id.tv_al_money)
    private TextView tv_al_money;

    @ViewInject(R.id.et_number)
    private ElroLorEditText et_number;

    /**
     * Read from the Intent extra in initViews, then reused by the click handlers and passed on to
     * the verification screen.
     */
    private WalletBean walletBean;

    /**
     * Request code for CheckCashApplyCodeActivity; onActivityResult reacts only to this code
     * paired with result code 500.
     */
    private int APPLY_SUCCESS = 100;

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {
        // The extra must be present, since every line below dereferences walletBean.
        walletBean = (WalletBean) getIntent().getSerializableExtra("walletBean");
        // A zero balance shows 0.00 rather than the formatted withdrawable amount.
        if (walletBean.getBalance_() == 0 && walletBean.getCan_apply_() != null)
            tv_al_money.setText("0.00");
        else
            tv_al_money.setText(NumberUtil.double2String(walletBean.getCan_apply_()));
        // Status 1 shows the tv_status label; any other status hides it.
        if (walletBean.getStatus_() == 1){
            findViewById(R.id.tv_status).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.tv_status).setVisibility(View.GONE);
        }
        // mask the middle of the ID card and bank account numbers
        String  id_card_ = walletBean.getId_card_();
        // Values longer than 5 characters keep the first two and last two characters around 14
        // stars, e.g. ABCDEFGH becomes AB**************GH; shorter values are shown unmasked.
        if (id_card_.length() > 5)
            id_card_ = id_card_.substring(0, 2) + "**************" + id_card_.substring(id_card_
                    .length() - 2, id_card_.length());

        String  bank_account_ = walletBean.getBank_account_();
        // Values longer than 8 characters keep the first four and last four characters around 8
        // stars, e.g. 1234567890123 becomes 1234********0123; shorter values are shown unmasked.
        if (bank_account_.length() > 8)
            bank_account_ = bank_account_.substring(0, 4) + "********" + bank_account_
                    .substring(bank_account_.length() - 4, bank_account_.length());

        // Only the last character of the name is shown, after two stars, so the name must be
        // non-empty for substring to succeed.
        tv_name.setText("**" + walletBean.getName_().substring(walletBean.getName_().length() - 1));
        tv_shenfenz.setText(id_card_);
        tv_bank_account.setText(bank_account_);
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
        findViewById(R.id.tv_subimt_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtil.isEmpty(walletBean.getCan_apply_() + "")){
                    return;
                }
               // The checks run in order and stop at the first one that fails, with a toast: a
               // non-positive withdrawable amount, then an empty input field.
               if (walletBean.getCan_apply_() <= 0){
                    ToastUtil.showToast("没有可提现金额");
                   return;
               }
               if (TextUtil.isEmpty(et_number.getText().toString())){
                   ToastUtil.showToast("请输入提现金额");
                   return;
               }
                // Final so the anonymous callback below can put it into the Intent.
                final Double sum;
                try {
                    // Commas are stripped first, so grouped input such as 1,250.50 parses as
                    // 1250.5; text that still fails to parse gets the same prompt as empty input.
                    sum = Double.parseDouble(et_number.getText().toString().replaceAll("," , ""));
                } catch (NumberFormatException e) {
                    ToastUtil.showToast("请输入提现金额");
                    return;
                }
                // The server check must succeed before the verification screen opens; a failure or
                // exception only toasts its message and leaves the form unchanged.
                HDSDK.getService(UserInfoService.class).checkCashApply(sum, new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        Intent intent = new Intent();
                        intent.putExtra("walletBean",walletBean);
                        intent.putExtra("money",sum);
                        intent.setClass(WalletApplyActivity.this,CheckCashApplyCodeActivity.class);
                        // Started for a result so that onActivityResult can show the success
                        // dialog when the verification screen returns.
                        startActivityForResult(intent,APPLY_SUCCESS);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                    }
                });
            }
        });

        findViewById(R.id.tv_apply_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (walletBean != null){
                    // A zero balance only shows a toast. Otherwise the withdrawable amount, formatted
                    // as initViews shows it, is filled in as the amount.
                    if (walletBean.getBalance_() == 0){
                        ToastUtil.showToast("没有可提现金额");
                    }else {
                        et_number.setText(NumberUtil.double2String(walletBean.getCan_apply_()));
                    }
                }
            }
        });

        findViewById(R.id.tv_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WalletApplyActivity.this,ApplyRecordActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 500 on request APPLY_SUCCESS shows the success dialog; any other result
        // does nothing here.
        if (resultCode == 500 && requestCode == APPLY_SUCCESS){
            BaseDialogManager.getInstance().getBuilder(this)
                    .setMessage("提现申请成功\n提现金额将在3个工作日内到账")
                    .setRightButtonText("我知道了")
                    .setLeftButtonText("查看提现记录")
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A BUTTON_NEGATIVE click opens the withdrawal records; any other
                            // button only dismisses the dialog.
                            if (which == DialogInterface.BUTTON_NEGATIVE){
                                startActivity(new Intent(WalletApplyActivity.this,ApplyRecordActivity.class));
                            }else
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }
}
