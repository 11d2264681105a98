/*
 * Lets the user choose how much to give to one crowdfunding project and pay that amount through
 * PayManager's WeChat payment. initViews reads the project from the "data" extra. initData builds
 * the preset amounts from the remaining amount, which is target minus amount already supported,
 * preselects the first preset and fills the summary texts. Picking a preset sets supportMoney
 * directly, while "其他金额" opens a dialog that parses a typed amount. The pay button checks the
 * amount against the remaining amount and requires a message before it starts the payment. The
 * outcome arrives through the PayResultListener methods, which are registered between onStart and
 * onStop, and a success closes the screen with RESULT_OK.
 */
package com.elrolor.huideng.crowdfunding;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.crowdfunding.adapter.SupportMoneyAdapter;
import com.elrolor.huideng.crowdfunding.adapter.SupportMoneyBean;
import com.elrolor.huideng.widget.MGridView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdFundingBean;
import com.elrolor.huidenglibrary.order.pay.PayManager;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 支持TA（支持众筹）
 * @see PayManager.PayResultListener 支付结果回调
 *
 */
@ContentView(R.layout.layout_activity_support_it)
public class SupportThisActivity extends BaseActivity implements PayManager.PayResultListener {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.gridView_money)
    private MGridView gridViewMoney;
    @ViewInject(R.id.edt_message)
    private ElroLorEditText editTextMessage;
    @ViewInject(R.id.tv_pay)
    private TextView textViewPay;

    @ViewInject(R.id.tv_target_money)
    private TextView textViewTargetMoney;
    @ViewInject(R.id.tv_need_money)
    private TextView textViewNeedMoney;
    @ViewInject(R.id.tv_funded_money)
    private TextView textViewFundedMoney;
    @ViewInject(R.id.tv_money)
    private TextView textViewMoney;

    private SupportMoneyAdapter mAdapter;

    private CrowdFundingBean bean;
    /**
     * Amount in yuan that the pay button sends. It is set by the initial selection in initData, by
     * a preset tap or by the other-amount dialog.
     */
    private double supportMoney;

    @Override
    public void initViews() {
        mAdapter = new SupportMoneyAdapter(this);
        gridViewMoney.setAdapter(mAdapter);

        if (getIntent()!=null) {
            // The project must arrive as a parcelable under the "data" key. initData and the pay
            // button read its target and supported amounts.
            bean = getIntent().getParcelableExtra("data");
        }

    }

    @Override
    public void bindEvents() {
        mAdapter.setOnSelectListener(new SupportMoneyAdapter.OnSelectListener() {
            @Override
            public void onSelect(SupportMoneyBean data, boolean isOtherSelect) {
                // Choosing the "other" entry leaves supportMoney unchanged until the dialog's
                // confirm button parses a new value.
                if (isOtherSelect) {
                    showMoneyInputDialog();
                } else {
                    // A null entry is ignored, so the previous amount stays selected.
                    if (data==null) {
                        return;
                    }

                    supportMoney = data.getMoney();
                    textViewMoney.setText(data.getName());
                }
            }
        });

        //返回键
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //支持（支付）
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining is target minus supported, for example 500 − 450 = 50, so a chosen 66
                // is refused here and no payment starts.
                if (supportMoney>(bean.getTarget_money_()-bean.getSupport_money_())) {
                    ToastUtil.showToast("支持金额不能大于还需金额");
                    return;
                }

                // A message is required; an empty one stops the payment with a toast.
                if (editTextMessage.getTextString().isEmpty()) {
                    ToastUtil.showToast("请输入留言");
                } else {
                    // Only onFailed acts here. The screen closes only in paySuccess, the listener
                    // registered in onStart.
                    PayManager.getInstance().payCrowdFundingByWechat(bean.getId_(), supportMoney, editTextMessage.getTextString(), new YRequestCallback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onFailed(int errCode, String errMsg) {
                            ToastUtil.showToast(errMsg);
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                }
            }
        });
    }

    private void showMoneyInputDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_input_money, null);
        final ElroLorEditText editText = (ElroLorEditText) view.findViewById(R.id.edt_change_content);

        YunBaseDialog dialog = BaseDialogManager.getInstance().getBuilder(this)
                .haveTitle(true)
                .setTitle("其它金额")
                .setMessageView(view)
                .setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setButtonType(YunBaseDialog.Builder.DialogType.TYPE_NORMAL)
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.colorPrimaryYellow))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Any button other than the positive one dismisses the dialog without
                        // touching supportMoney.
                        if (which==DialogInterface.BUTTON_POSITIVE) {
                            if (TextUtil.isEmpty(editText.getTextString())) {
                                ToastUtil.showToast("请输入金额");
                            } else {
                                // Text that is not a number, such as a lone ".", is refused like an
                                // empty entry; the dialog stays open so the user can retry.
                                try {
                                    supportMoney = Double.valueOf(editText.getTextString());
                                } catch (NumberFormatException e) {
                                    ToastUtil.showToast("请输入金额");
                                    return;
                                }
                                // Only the amount label changes here; the grid keeps its
                                // highlighted entry.
                                textViewMoney.setText(NumberUtil.double2StringAdaptive(supportMoney) + "元");
                                dialogInterface.dismiss();
                            }
                        } else {
                            dialogInterface.dismiss();
                        }
                    }
                }).create();
        // The dialog cannot be closed by tapping outside it, only by its buttons.
        dialog.showCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so PayManager holds this listener only while the
        // activity is started.
        PayManager.getInstance().addPayResultListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PayManager.getInstance().removePayResultListener(this);
    }

    @Override
    public void initData() {
        // Presets are those of 66, 88, 168 and 188 that lie strictly below the remaining amount R,
        // then R itself, then "其他金额". The first entry starts selected. For R = 100 this gives 66,
        // 88, 100元 and other; for R = 188 it gives 66, 88, 168, 188元 and other; for R = 50 it
        // gives only 50元 (selected) and other.
        List<SupportMoneyBean> datas = new ArrayList<>();
        if (bean!=null) {
            if ((bean.getTarget_money_()-bean.getSupport_money_())>188) {//大于188
                datas.add(new SupportMoneyBean("66元", true));
                datas.add(new SupportMoneyBean("88元", false));
                datas.add(new SupportMoneyBean("168元", false));
                datas.add(new SupportMoneyBean("188元", false));
                // The remaining amount itself is offered as the last fixed choice, formatted with
                // NumberUtil.double2StringAdaptive.
                datas.add(new SupportMoneyBean(NumberUtil.double2StringAdaptive(bean.getTarget_money_()-bean.getSupport_money_())+"元", false));
                datas.add(new SupportMoneyBean("其他金额", false));
            } else if (((bean.getTarget_money_()-bean.getSupport_money_())>168) && (bean.getTarget_money_()-bean.getSupport_money_()<=188)) {//大于168且不大于188
                datas.add(new SupportMoneyBean("66元", true));
                datas.add(new SupportMoneyBean("88元", false));
                datas.add(new SupportMoneyBean("168元", false));
                datas.add(new SupportMoneyBean(NumberUtil.double2StringAdaptive(bean.getTarget_money_()-bean.getSupport_money_())+"元", false));
                datas.add(new SupportMoneyBean("其他金额", false));
            } else if ((bean.getTarget_money_()-bean.getSupport_money_()>88) && (bean.getTarget_money_()-bean.getSupport_money_()<=168)) {//大于88且不大于168
                datas.add(new SupportMoneyBean("66元", true));
                datas.add(new SupportMoneyBean("88元", false));
                datas.add(new SupportMoneyBean(NumberUtil.double2StringAdaptive(bean.getTarget_money_()-bean.getSupport_money_())+"元", false));
                datas.add(new SupportMoneyBean("其他金额", false));
            } else if ((bean.getTarget_money_()-bean.getSupport_money_()>66) && (bean.getTarget_money_()-bean.getSupport_money_()<=88)) {//大于66且不大于88
                datas.add(new SupportMoneyBean("66元", true));
                datas.add(new SupportMoneyBean(NumberUtil.double2StringAdaptive(bean.getTarget_money_()-bean.getSupport_money_())+"元", false));
                datas.add(new SupportMoneyBean("其他金额", false));
            } else {//不大于66
                datas.add(new SupportMoneyBean(NumberUtil.double2StringAdaptive(bean.getTarget_money_()-bean.getSupport_money_())+"元", true));
                datas.add(new SupportMoneyBean("其他金额", false));
            }
        }
        mAdapter.setDatas(datas);
        // Starts supportMoney at the preselected entry, so paying without touching the grid uses
        // the first preset.
        SupportMoneyBean supportMoneyBean = mAdapter.getSelectData();
        if (supportMoneyBean!=null) {
            supportMoney = supportMoneyBean.getMoney();
            textViewMoney.setText(supportMoneyBean.getName());
        }
        textViewTargetMoney.setText(NumberUtil.double2StringAdaptive(bean.getTarget_money_()) + "元");
        textViewFundedMoney.setText(NumberUtil.double2StringAdaptive(bean.getSupport_money_()) + "元");
        // The same target minus supported value that the pay button checks against.
        textViewNeedMoney.setText(NumberUtil.double2StringAdaptive(bean.getTarget_money_()-bean.getSupport_money_()) + "元");
    }

    @Override
    public void paySuccess(long orderId) {
        // Tells the calling screen the support payment went through before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void payFail(int errCode, String errMsg) {
        // Shows a fixed failure toast; errCode and errMsg are not displayed.
        ToastManager.getInstance().showRichToast(this, "支付失败", R.mipmap.common_icon_toast_mistake);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
