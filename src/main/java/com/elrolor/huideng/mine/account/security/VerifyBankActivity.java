/*
 * Starts binding a card: it takes a card number from the "bank_account" extra, looks up its bank
 * through getBankType, and keeps the returned BankBean. The user then enters the holder name, ID
 * number and reserved phone. verify writes these fields into the bean, checks them with
 * checkBankInfo, and on success passes the bean as "bank" to AddBankCardActivity, which puts that
 * screen into card-binding mode. A failed lookup shows a dialog that closes this screen.
 */
package com.elrolor.huideng.mine.account.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.library.BandCardEditText;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.entity.BankBean;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_verify_bank)
public class VerifyBankActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.et_card_holder)
    private ElroLorEditText et_card_holder;

    @ViewInject(R.id.et_bank_account)
    private BandCardEditText et_bank_account;

    @ViewInject(R.id.et_bank_type)
    private ElroLorEditText et_bank_type;

    @ViewInject(R.id.et_card_id)
    private ElroLorEditText et_card_id;

    @ViewInject(R.id.et_phone_number)
    private ElroLorEditText et_phone_number;

    @ViewInject(R.id.btn_verify)
    private ThrottleButton btn_verify;

    @ViewInject(R.id.iv_tip)
    private ImageView iv_tip;

    /**
     * Null until getBankType succeeds; verify does nothing while it is null.
     */
    private BankBean mBankBean;


    private String bank_account;


    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void bindEvents() {
        // Back opens the account security screen before finishing, instead of only finishing.
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VerifyBankActivity.this, AccountSecurityActivity.class));
                finish();
            }
        });

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });


        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialogManager.getInstance()
                        .getBuilder(VerifyBankActivity.this)
                        .setMessage("银行预留手机号是在银行办卡时填写的手机号，若遗忘、换号可联系银行客服处理")
                        .setRightButtonText("确定")
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
    }


    /**
     * Checks the name, then the ID number, then the phone, and stops at the first empty one with a
     * toast; no format checks are made here.
     */
    private void verify() {
        String card_holder = et_card_holder.getTextString();
        String card_id = et_card_id.getTextString();
        String phone_number = et_phone_number.getTextString();
        if (TextUtil.isEmpty(card_holder)) {
            ToastManager.getInstance().showToast("请填写姓名");
            return;
        }

        if (TextUtil.isEmpty(card_id)) {
            ToastManager.getInstance().showToast("请填写身份证号码");
            return;
        }

        if (TextUtil.isEmpty(phone_number)) {
            ToastManager.getInstance().showToast("请填写手机号码");
            return;
        }

        // If the bank lookup has not returned or has failed there is no bean to fill, so the
        // method returns without a message.
        if (mBankBean == null) {
            return;
        }
        // Changes the bean returned by the lookup in place; this filled instance is what goes into
        // the "bank" extra.
        mBankBean.setId_card_(card_id);
        mBankBean.setName_(card_holder);
        mBankBean.setPhone_(phone_number);
        HDSDK.getService(OAuthService.class).checkBankInfo(mBankBean, new YRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Intent intent = new Intent(VerifyBankActivity.this, AddBankCardActivity.class);
                intent.putExtra("bank", mBankBean);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                ToastManager.getInstance().showToast(message);
            }

            @Override
            public void onException(Throwable e) {
                ToastManager.getInstance().showToast("验证失败!");
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        bank_account = getIntent().getStringExtra("bank_account");
        // The lookup is asynchronous: the card number is shown and both fields are locked right
        // away, and the bank name fills in when the callback arrives.
        HDSDK.getService(OAuthService.class).getBankType(bank_account, new YRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                mBankBean = (BankBean) o;
                et_bank_type.setText(mBankBean.getBank_name_());
            }

            @Override
            public void onFailed(int code, String message) {

                showError(message);
            }

            @Override
            public void onException(Throwable e) {
                // Shows a fixed string in the same closing dialog used for server failures.
                showError("120101");
            }
        });

        et_bank_account.setText(bank_account);
        et_bank_account.setEnabled(false);
        et_bank_type.setEnabled(false);
    }


    /**
     * The dialog's button both dismisses it and finishes the activity, so any lookup error ends
     * this screen.
     */
    private void showError(String msg) {
        BaseDialogManager.getInstance().getBuilder(this)
                .setMessage(msg)
                .setRightButtonText("确定")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create().show();
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
