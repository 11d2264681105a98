/*
 * Confirms a cash withdrawal with an SMS code. It receives the wallet bean and the amount from the
 * starting intent and shows the phone number with its middle digits masked. The get-code button
 * asks the server to send a code, and the confirm button sends the phone, the entered code and the
 * amount for checking. Only a successful check returns result code 500 to the caller and closes
 * the screen. The layout is the add-bank-card one, with its button relabelled.
 */
package com.elrolor.huideng.mine.myWallet;

import android.view.View;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.CodeCountDownTextView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.WalletBean;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现短信验证
 *
 */
@ContentView( R.layout.layout_activity_add_bank_card )
public class CheckCashApplyCodeActivity extends BaseActivity {

    @ViewInject( R.id.tpl_title )
    private TitlePanelLayout tplTitle;

    @ViewInject( R.id.et_sms_code )
    private ElroLorEditText etSmsCode;

    @ViewInject( R.id.tv_get_code )
    private CodeCountDownTextView tvGetCode;

    @ViewInject( R.id.btn_add_card )
    private ThrottleButton btnAddCard;

    @ViewInject( R.id.tv_sms_tip )
    private TextView tvSmsTip;

    /**
     * Holds the masked number for display only; both requests use the unmasked
     * walletBean.getPhone_() instead.
     */
    private String phone;
    private WalletBean walletBean;
    /**
     * The withdrawal amount from the caller; it is 0 if the intent has no "money" extra.
     */
    private double   money;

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
        btnAddCard.setText( "确定提现" );
        // The "walletBean" and "money" extra keys must match those the starting activity puts in.
        walletBean = (WalletBean) getIntent().getSerializableExtra( "walletBean" );
        money = getIntent().getDoubleExtra( "money", 0 );
        phone = walletBean.getPhone_();

        int length = phone.length();
        // For an 11-digit 12345678901, substring(3, 7) is 4567 and the tip shows 123****8901.
        // replace swaps every occurrence of that middle text, and numbers longer than 11 digits
        // still get only four stars.
        if ( TextUtil.isNotEmpty( phone ) && length >= 11 ) {
            String tempphone = phone.substring( 3, length - 4 );
            phone = phone.replace( tempphone, "****" );

        }
        tvSmsTip.setText( "请输入手机" + phone + "收到的短信验证码" );
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvents() {
        tvGetCode.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HDSDK.getService( UserInfoService.class ).sendCashApplyCode( walletBean.getPhone_(), new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The countdown restarts only after the server confirms the code was sent;
                        // on failure only stop is called, so no countdown runs.
                        tvGetCode.stop();
                        tvGetCode.startCountDown();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        ToastUtil.showToast( message );
                        tvGetCode.stop();
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.showToast( "获取验证码失败" );
                        tvGetCode.stop();
                    }
                } );
            }
        } );


        btnAddCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty entry is rejected here; the code's format and length are left to
                // the server check.
                if (etSmsCode.getTextString().length()<=0){
                    ToastUtil.showToast( "请输入验证吗" );
                    return;
                }

                HDSDK.getService(UserInfoService.class).checkCashApplyCode(walletBean.getPhone_(),
                        etSmsCode.getTextString(),money,
                        new YRequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {

                        // Result code 500 is returned only on a successful check; on failure the
                        // screen stays open with a toast so the user can enter the code again.
                        setResult( 500 );
                        finish();

                    }

                    @Override
                    public void onFailed(int code, String message) {
                        ToastUtil.showToast( message );
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.showToast( e.getMessage() );
                    }
                } );
            }
        } );
    }


}
