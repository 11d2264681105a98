/*
 * Shows one of two panels, picked by the cached user's quality_status. With status 1 it shows the
 * authenticated panel, holding the real name, ID number and bank card fetched from getFundDetail
 * and masked. With any other value it shows a form for entering a bank card number. The next
 * button hands the typed number to VerifyBankActivity and closes this screen. Tapping the
 * deregister tip opens a confirm dialog, and only its positive button calls unRegisterBank, whose
 * success also closes the screen.
 */
package com.elrolor.huideng.mine.account.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.huidenglibrary.userinfo.bean.WalletBean;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_account_authentication)
public class AccountAuthenticationActivity extends BaseActivity{
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.btn_next)
    private ThrottleButton btn_next;
    @ViewInject(R.id.et_bank_account)
    private ElroLorEditText et_bank_account;
    @ViewInject(R.id.ll_not_authenticate_area)
    private LinearLayout ll_not_authenticate_area;
    @ViewInject(R.id.ll_authenticated_area)
    private LinearLayout ll_authenticated_area;
    @ViewInject(R.id.tv_logout_tip)
    private TextView tv_logout_tip;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_card_id)
    private TextView tv_card_id;
    @ViewInject(R.id.tv_bank_card)
    private TextView tv_bank_card;


    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty card number stops here with a toast, and no screen opens.
                String bank_account = et_bank_account.getTextString();
                if(TextUtil.isEmpty(bank_account)){
                    ToastManager.getInstance().showToast("银行卡号不能为空");
                    return;
                }else{
                    // The number travels under the extra key "bank_account". Calling finish()
                    // after startActivity removes this screen, so going back from the verify
                    // screen does not return to this form.
                    Intent intent = new Intent(AccountAuthenticationActivity.this,VerifyBankActivity.class);
                    intent.putExtra("bank_account",bank_account);
                    startActivity(intent);
                    finish();
                }
            }
        });
        tv_logout_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only asks for confirmation; deregistration runs only through the
                // positive button checked below.
                BaseDialogManager.getInstance().getBuilder(AccountAuthenticationActivity.this)
                        .setMessage("注销实名认证后，将解绑您在灯无忧绑定的银行卡，是否确认注销？")
                        .setRightButtonText("确认注销")
                        .setLeftButtonText("暂不注销")
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The left button, or any other which value, just dismisses the
                                // dialog.
                                if(which == DialogInterface.BUTTON_POSITIVE){
                                    unRegisterBank();
                                }
                            }
                        }).create().show();
            }
        });
    }

    private void unRegisterBank() {
        // The raw YRequestCallback ignores the success payload; only the outcome matters, and each
        // of the three outcomes ends in a toast.
        HDSDK.getService(OAuthService.class).unRegisterBank(new YRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ToastManager.getInstance().showToast("注销成功");
                // Closing on success means this instance never keeps showing the old authenticated
                // panel; opening the screen again re-reads quality_status in initData.
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                ToastManager.getInstance().showToast(message);
            }

            @Override
            public void onException(Throwable e) {
                ToastManager.getInstance().showToast("注销失败");
            }
        });
    }

    @Override
    public void initData() {
        // Reads the cached user info synchronously, and the choice of panel below depends only on
        // its quality_status.
        UserInformation userInformation = HDSDK.getService(UserInfoService.class).getUserInfo();
        int quality_status = userInformation.getQuality_status_();
        if(quality_status == 1){
            ll_authenticated_area.setVisibility(View.VISIBLE);
            ll_not_authenticate_area.setVisibility(View.GONE);
            SpannableString spannableString = new SpannableString("如果您的实名信息并非您账户本人，请先注销实名认证再重新绑定银行卡");
            // Colours characters 18 and 19 of the tip (end index 20 is exclusive) with
            // color_4990e2, which are the two characters for deregistering, so the tappable word
            // stands out. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the
            // colour.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.color_4990e2)),18,20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_logout_tip.setText(spannableString);
            // The name, ID and card views keep their layout text until this request returns; on
            // failure or exception they stay unchanged and only a toast appears.
            HDSDK.getService(UserInfoService.class).getFundDetail(new YRequestCallback<WalletBean>() {
                @Override
                public void onSuccess(WalletBean walletBean) {
                    String name = walletBean.getName_();
                    String idCard= walletBean.getId_card_();
                    String bankCard = walletBean.getBank_account_();
                    // Replaces everything but the last character with two asterisks, so "ABC"
                    // becomes "**C"; the star count is always two, whatever the name's length.
                    String newName = name.replace(name.substring(0,name.length()-1),"**");
                    // Keeps the first two and last two characters and puts fourteen asterisks in
                    // between. For an 18-character number the 14 hidden characters become 14
                    // stars, so the length is kept.
                    String newIdCard = idCard.replace(idCard.substring(2,idCard.length()-2),"**************");
                    // Keeps the first four and last four digits with ten asterisks between them,
                    // so a 16-digit card "1234xxxxxxxx5678" becomes "1234**********5678", 18
                    // characters long.
                    String newBankCard = bankCard.replace(bankCard.substring(4,bankCard.length()-4),"**********");
                    tv_name.setText(newName);
                    tv_card_id.setText(newIdCard);
                    tv_bank_card.setText(newBankCard);
                }

                @Override
                public void onFailed(int code, String message) {
                    ToastManager.getInstance().showToast(message);
                }

                @Override
                public void onException(Throwable e) {
                    ToastManager.getInstance().showToast("获取认证信息失败");
                }
            });
        }else{
            // Any status other than 1, including 0, shows the card-number form instead.
            ll_not_authenticate_area.setVisibility(View.VISIBLE);
            ll_authenticated_area.setVisibility(View.GONE);
        }
    }
}
