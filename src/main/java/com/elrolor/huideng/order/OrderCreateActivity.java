/*
 * Runs the checkout screen that turns an order draft into a placed order and then starts payment.
 * The draft arrives as JSON in the "data" extra and is decoded into mParamsBean, which the screen
 * renders and later fills with address, shipping, message and pay-way fields before sending it to
 * OrderService.createOrder. initData loads the default address, shipping options and wallet
 * balance and preselects pay way 1. On submit, checkParamsValid gates the request, and payOrder
 * sends the created order down the branch matching the selected pay icon. Results return through
 * PayManager callbacks, the PayResultListener registered in onStart, and onActivityResult for
 * child screens.
 */
package com.elrolor.huideng.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.crowdfunding.CrowdfundingDetailActivity;
import com.elrolor.huideng.goods.AddLightSourceActivity;
import com.elrolor.huideng.mine.DeliveryAddressActivity;
import com.elrolor.huideng.mine.account.security.SetPayCodeActivity;
import com.elrolor.huideng.order.adapter.CreateOrderGoodsAdapter;
import com.elrolor.huideng.order.adapter.ShipWayAdapter;
import com.elrolor.huideng.utils.ActivityJumpUtil;
import com.elrolor.huideng.utils.PayResultProcess;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.SendWayBean;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.pay.PayManager;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.AddressBean;
import com.elrolor.huidenglibrary.userinfo.bean.WalletBean;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_order_create)
public class OrderCreateActivity extends BaseActivity implements PayManager.PayResultListener {
    @ViewInject(R.id.tv_no_address)
    private ThrottleButton buttonAddAddress;

    @ViewInject(R.id.ll_address)
    private LinearLayout mLayoutAddress;

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.tv_name_phone)
    private TextView mTextViewNamePhone;
    @ViewInject(R.id.tv_address_detail)
    private TextView mTextViewDetail;

    @ViewInject(R.id.iv_pay_with_wechat)
    private ImageView mImageViewPayWechat;

    @ViewInject(R.id.iv_pay_with_alipay)
    private ImageView mImageViewPayAlipay;

    @ViewInject(R.id.lv_goods_list)
    private ScrollDisableListView mListViewGoods;

    @ViewInject(R.id.btn_submit)
    private ThrottleButton mButtonSubmit;

    @ViewInject(R.id.tv_price)
    private TextView mTextViewPrice;

    @ViewInject(R.id.nnvi_write_message)
    private NormalNameValueItem mItemMessage;

    @ViewInject(R.id.lv_ship_way)
    private ScrollDisableListView mListViewShipWay;

    @ViewInject(R.id.nnvi_logistics)
    private NormalNameValueItem mItemLogistics;

    @ViewInject(R.id.iv_pay_wallet)
    private ImageView mImageViewPayWallet;

    @ViewInject(R.id.tv_wallet_money)
    private TextView mTextViewWalletMoney;

    @ViewInject(R.id.iv_pay_by_crowd)
    private ImageView mImageViewPayCrowd;

    @ViewInject(R.id.ll_pay_by_crowd)
    private LinearLayout mLayoutPayByCrowd;

    @ViewInject(R.id.ll_buy_lightsource)
    private LinearLayout mLayoutBuySource;

    private CreateOrderGoodsAdapter mAdapter;

    private static final int REQUEST_SELECT_ADDRESS = 17;

    private OrderCreateParamsBean mParamsBean;

    private AddressBean mAddressBean;

    private int payWay;

    private static final int REQUEST_WRITE_MESSAGE = 18;

    private static final int REQUEST_SET_PASS = 19;

    public static final int REQUEST_SELECT_SOURCE = 20;

    private ShipWayAdapter mShipWayAdapter;

    /**
     * isSpecialGoods is only ever set to true by initGoodsType, so it must be reset to false
     * before recomputing it for a new item list.
     */
    private boolean getWalletSuccess, isSpecialGoods = false;
    /**
     * Wallet balance from the last successful getWallet; it stays 0.0 until then, so a wallet
     * payment of any positive total is rejected before the balance arrives.
     */
    private double walletMoneyD;

    /**
     * Order returned by createOrder; the wallet branch and the "pay again" path both read this
     * field rather than rebuilding the order.
     */
    private OrderItemBean orderItemBean;

    @Override
    public String getName() {
        return OrderCreateActivity.class.getName();
    }

    /**
     * Serialises the draft to JSON under "data"; without the "isActivity" extra, getWallet reads
     * it as false.
     */
    public static void start(Context context, OrderCreateParamsBean paramsBean){
        Intent intent = new Intent(context, OrderCreateActivity.class);
        intent.putExtra("data", new Gson().toJson(paramsBean));
        context.startActivity(intent);
    }

    /**
     * isActivity=true keeps the crowdfunding pay row hidden in getWallet, even when the account
     * may use it.
     */
    public static void start(Context context, OrderCreateParamsBean paramsBean, boolean isActivity){
        Intent intent = new Intent(context, OrderCreateActivity.class);
        intent.putExtra("data", new Gson().toJson(paramsBean));
        intent.putExtra("isActivity", isActivity);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        if (getIntent() != null){
            String data = getIntent().getStringExtra("data");
            if (TextUtil.isNotEmpty(data)){
                // Without a non-empty "data" extra mParamsBean stays null; the adapters are still
                // attached but get no items or price.
                mParamsBean = new Gson().fromJson(data, new TypeToken<OrderCreateParamsBean>(){}.getType());
            }
        }
        // Runs before the adapters exist because it only scans mParamsBean and sets
        // isSpecialGoods, which getWallet reads later.
        initGoodsType();
        mAdapter = new CreateOrderGoodsAdapter(this, mListViewGoods);
        mShipWayAdapter = new ShipWayAdapter(this, mListViewShipWay);
        mListViewGoods.setAdapter(mAdapter);
        mListViewShipWay.setAdapter(mShipWayAdapter);
        if (mParamsBean != null){
            mAdapter.setData(mParamsBean.getItemDataList());
            mTextViewPrice.setText("￥" + NumberUtil.double2String(mParamsBean.getTotalPrice()));
            // Goods type 6 hides the crowdfunding row at once; getWallet checks type 6 again so
            // its success handler cannot show it again.
            if (mParamsBean.getGoodsType() == 6)
                mLayoutPayByCrowd.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void bindEvents() {
        // Both the "add address" button and the filled address panel open the same picker, so the
        // user can add or change an address.
        buttonAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectAddress();
            }
        });
        mLayoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectAddress();
            }
        });
        mButtonSubmit.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless an address and pay way are set and, for the wallet, the
                // known balance covers the total.
                if (!checkParamsValid()) {
                    return;
                }

                // The loading dialog is dismissed in each of the three callbacks below, so every
                // outcome of the request closes it.
                LoadingDialog.Build(OrderCreateActivity.this).setContent("正在处理").show();

                HDSDK.getService(OrderService.class).createOrder(createParams(), new YRequestCallback<OrderItemBean>() {
                    @Override
                    public void onSuccess(OrderItemBean data) {
                        LoadingDialog.dismissDialog();
                        // Stored before paying so the wallet branch and a later retry from the
                        // failure dialog can reach the same order.
                        orderItemBean = data;
                        payOrder(data);
                    }

                    @Override
                    public void onFailed(int status, String msg) {
                        LoadingDialog.dismissDialog();
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        LoadingDialog.dismissDialog();
                        throwable.printStackTrace();
                    }
                });
            }
        });
        mItemMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderCreateActivity.this, WriteMessageActivity.class);
                // Passes the current text so the editor opens prefilled; the edited text comes
                // back as "result" under REQUEST_WRITE_MESSAGE.
                intent.putExtra("data", mItemMessage.getContent());
                startActivityForResult(intent, REQUEST_WRITE_MESSAGE);
            }
        });

        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLayoutBuySource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderCreateActivity.this, AddLightSourceActivity.class);
                // Sends the whole current draft; onActivityResult replaces mParamsBean with the
                // JSON that comes back.
                intent.putExtra("data", new Gson().toJson(mParamsBean));
                startActivityForResult(intent, REQUEST_SELECT_SOURCE);
            }
        });
    }

    /**
     * Picks the payment route from the selected pay icon, not from payWay; setPayWay keeps the two
     * in step, with one icon selected for each of ways 1 to 4.
     */
    private void payOrder(final OrderItemBean orderItemBean){
        if (mImageViewPayAlipay.isSelected()) {
            PayManager.getInstance().payAli(this, orderItemBean, new YRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Alipay success goes straight to the success dialog with the order
                            // id.
                            paySuccess(orderItemBean.getId_());
                        }

                        @Override
                        public void onFailed(int status, String msg) {
                            payFail(status, msg);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            throwable.printStackTrace();
                            // Exceptions are reported with code 0, which never equals -100, so the
                            // retry dialog is shown.
                            payFail(0, "支付失败");
                        }
                    }
            );
        } else if (mImageViewPayWechat.isSelected()) {
            PayManager.getInstance().payByWechat(orderItemBean, "android", new YRequestCallback() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFailed(int status, String msg) {
                    ToastUtil.showToast(msg);
                    // Failures show the server message as a toast and then go through payFail.
                    payFail(status, msg);
                }

                @Override
                public void onException(Throwable throwable) {
                    payFail(0, "支付失败");
                }
            });
        } else if (mImageViewPayWallet.isSelected()){
            // Wallet payment needs a pay password; without one, a dialog offers to set it.
            if (HDSDK.getService(UserInfoService.class).havePayPass()){
                Intent intent = new Intent(this, PayByWalletActivity.class);
                // Reads the field, which holds the same order that createOrder returned and was
                // passed in.
                intent.putExtra("orderId", this.orderItemBean.getId_());
                startActivityForResult(intent, 153);
            }else {
                BaseDialogManager.getInstance().getBuilder(this).haveTitle(false)
                        .setMessage("暂未设置钱包支付密码，现在设置\n支付密码，即可使用钱包支付")
                        .setLeftButtonText("暂不设置")
                        .setRightButtonText("现在设置")
                        .setButtonType(YunBaseDialog.Builder.DialogType.TYPE_NORMAL)
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Positive button opens password setup with from=1; on RESULT_OK
                                // onActivityResult moves to the order list. Any other button goes
                                // there directly, leaving the order unpaid.
                                if (which == DialogInterface.BUTTON_POSITIVE){
                                    Intent intent = new Intent(OrderCreateActivity.this, SetPayCodeActivity.class);
                                    intent.putExtra("from", 1);
                                    startActivityForResult(intent, REQUEST_SET_PASS);
                                }else {
                                    goToMineOrder();
                                }
                            }
                        })
                        .create()
                        .show();
            }
        } else if (mImageViewPayCrowd.isSelected()){
            // Crowdfunding payment opens the crowdfunding detail for the order's crowd id and
            // closes this screen; no pay callback is involved.
            Intent intent1 = new Intent(this, CrowdfundingDetailActivity.class);
            intent1.putExtra("id", orderItemBean.getCrowd_());
            startActivity(intent1);
            finish();
        }
    }

    /**
     * Fills the shared mParamsBean in place and returns that same object, so the values persist
     * into a second submit. Relies on checkParamsValid having confirmed mAddressBean is non-null.
     */
    private OrderCreateParamsBean createParams(){
        // A selected id of 0 or less leaves whatever shipping way the draft already carried.
        int shipWayId = mShipWayAdapter.getSelectId();
        if (shipWayId > 0)
            mParamsBean.setShipping_way_(shipWayId);

        mParamsBean.setPay_way_(payWay);
        // Empty message or logistics text does not clear earlier values on the draft; it only
        // skips the overwrite.
        if (TextUtil.isNotEmpty(mItemMessage.getContent())){
            mParamsBean.setMsg_(mItemMessage.getContent());
        }
        if (TextUtil.isNotEmpty(mItemLogistics.getContent())){
            mParamsBean.setSend_demand_(mItemLogistics.getContent());
        }
        // Freight mode is always the fixed freight-collect string, whatever the user picks.
        mParamsBean.setFreight_way_("运费到付");
        mParamsBean.setTaker_name_(mAddressBean.getName_());
        mParamsBean.setTaker_phone_(mAddressBean.getPhone_());
        mParamsBean.setTaker_address_(mAddressBean.getAddress_());
        mParamsBean.setTaker_detail_(mAddressBean.getDetail_());
        mParamsBean.setTaker_province_(mAddressBean.getTaker_province_());
        mParamsBean.setTaker_city_(mAddressBean.getTaker_city_());
        mParamsBean.setTaker_district_(mAddressBean.getTaker_district_());
        mParamsBean.setDistrict_id_(mAddressBean.getDistrict_id_());
        mParamsBean.setCity_id_(mAddressBean.getCity_id_());
        mParamsBean.setProvince_id_(mAddressBean.getProvince_id_());
        mParamsBean.setTel_(mAddressBean.getTel_());

        return mParamsBean;
    }

    private boolean checkParamsValid(){
        if (mAddressBean == null){
            ToastUtil.showToast("请选择收货地址");
            return false;
        }
        // payWay is 0 until setPayWay runs; initData sets 1, so this mainly guards against submit
        // before initData.
        if (payWay <= 0){
            ToastUtil.showToast("请选择支付方式");
            return false;
        }
        // Example: payWay 3, total 120.0, walletMoneyD 80.0. If the balance was fetched, the user
        // is told it is too low. Otherwise the check reports a fetch failure and starts getWallet
        // again so a later submit can pass.
        if (payWay == 3 && mParamsBean.getTotalPrice() > walletMoneyD){
            if (getWalletSuccess) {
                ToastUtil.showToast("余额不足，请选择其它支付方式");
            }else {
                ToastUtil.showToast("获取余额失败，请稍后重试");
                getWallet();//重新获取
            }
            return false;
        }

        return true;
    }

    private void startSelectAddress(){
        Intent intent = new Intent(OrderCreateActivity.this, DeliveryAddressActivity.class);
        // type=1 is passed to the address screen, along with the current address when one is set,
        // and the choice returns under REQUEST_SELECT_ADDRESS.
        intent.putExtra("type", 1);
        if (mAddressBean != null){
            intent.putExtra("data", mAddressBean);
        }
        startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
    }

    @Override
    public void initData() {
        LogUtils.w("OrderCrateActivity","initData");
        HDSDK.getService(UserInfoService.class).getDefaultAddress(new YRequestCallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean data) {
                // A null default address from the server leaves the "add address" button showing.
                setAddress(data);
            }

            @Override
            public void onFailed(int status, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        HDSDK.getService(GoodsService.class).getShipWay(new YRequestCallback<List<SendWayBean>>() {
            @Override
            public void onSuccess(List<SendWayBean> data) {
                // Failures are ignored here, so the shipping list stays empty and createParams
                // keeps the draft's own shipping way.
                mShipWayAdapter.setData(data);
            }

            @Override
            public void onFailed(int status, String msg) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
        // Crowdfunding pay is hidden until getWallet's success handler decides to show it.
        mLayoutPayByCrowd.setVisibility(View.GONE);//默认不显示
        getWallet();
        // Wechat is the default pay way, so submit never meets payWay 0 after initData.
        setPayWay(1);

        // The light-source purchase row shows only when the draft reports too little source, and
        // is refreshed again after AddLightSourceActivity returns.
        if (mParamsBean.notEnoughSource())
            mLayoutBuySource.setVisibility(View.VISIBLE);
        else
            mLayoutBuySource.setVisibility(View.GONE);
    }

    /**
     * Loads the balance and whether crowdfunding pay is allowed; failures leave getWalletSuccess
     * false, which checkParamsValid uses to retry.
     */
    private void getWallet(){
        HDSDK.getService(UserInfoService.class).getFundDetail(new YRequestCallback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean data) {
                walletMoneyD = data.getBalance_();
                getWalletSuccess = true;
                mTextViewWalletMoney.setText("(余额:" + NumberUtil.double2String(walletMoneyD) + ")");
                // If the goods are special or crowd pay is not enabled, the row keeps its current
                // visibility, which initData set to hidden.
                if (!isSpecialGoods && data.isEnable_crowd_()){//是否有资格使用e筹支付
                    //活动界面的商品和类型6的商品不能用e筹支付
                    if (getIntent().getBooleanExtra("isActivity", false) || mParamsBean.getGoodsType() == 6){
                        mLayoutPayByCrowd.setVisibility(View.GONE);
                    }else {
                        mLayoutPayByCrowd.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(int status, String msg) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_ADDRESS){
            // RESULT_OK with an address sets it; RESULT_OK without data clears it and shows the
            // add button again; cancel keeps the current address.
            if (resultCode == RESULT_OK && data != null){
                AddressBean bean = data.getParcelableExtra("result");
                setAddress(bean);
            }else if (resultCode == RESULT_OK){
                setAddress(null);
            }
        }else if (requestCode == REQUEST_WRITE_MESSAGE){
            if (resultCode == RESULT_OK && data != null){
                mItemMessage.setContent(data.getStringExtra("result"));
            }
        } else if (requestCode == REQUEST_SET_PASS) {
            // Reached after the user chose to set a password for a placed but unpaid order, so a
            // successful setup moves on to the order list.
            if (resultCode == RESULT_OK) {
                goToMineOrder();
            }
        } else if (requestCode == REQUEST_SELECT_SOURCE) {//提交购买灯源
            if (resultCode == RESULT_OK && data != null){
                String params = data.getStringExtra("result");
                if (TextUtil.isNotEmpty(params)){
                    // The returned draft replaces mParamsBean entirely, so the goods list, price,
                    // buy-source row and special-goods flag are all rebuilt from it.
                    mParamsBean = new Gson().fromJson(params, new TypeToken<OrderCreateParamsBean>() {
                    }.getType());
                    mAdapter.setData(mParamsBean.getItemDataList());
                    mTextViewPrice.setText("￥" + NumberUtil.double2String(mParamsBean.getTotalPrice()));
                    mLayoutBuySource.setVisibility(mParamsBean.notEnoughSource() ? View.VISIBLE : View.GONE);
                    // Reset first because initGoodsType can only turn the flag on.
                    isSpecialGoods = false;
                    initGoodsType();
                    if (isSpecialGoods) {
                        mLayoutPayByCrowd.setVisibility(View.GONE);
                        // If crowdfunding was selected and the new items are special, the
                        // selection falls back to Wechat (4 becomes 1) so payOrder cannot take the
                        // crowd branch.
                        if (payWay == 4)
                            setPayWay(1);
                    }
                }
            }
        }
    }

    private void goToMineOrder(){
        // Calls delACT for MineOrderActivity before starting a new one, then closes checkout.
        MActivityManager.getInstance().delACT(MineOrderActivity.class);
        startActivity(new Intent(this, MineOrderActivity.class));
        finish();
    }

    /**
     * Public so callers can set the address, and it toggles the view: a non-null bean shows the
     * filled panel, null shows the add button and makes checkParamsValid fail.
     */
    public void setAddress(AddressBean bean){
        mAddressBean = bean;
        if (bean != null){
            buttonAddAddress.setVisibility(View.GONE);
            mLayoutAddress.setVisibility(View.VISIBLE);
            mTextViewNamePhone.setText(bean.getName_() + "  " + bean.getPhone_());
            mTextViewDetail.setText(bean.getAddress_() + " " + bean.getDetail_());
        }else {
            buttonAddAddress.setVisibility(View.VISIBLE);
            mLayoutAddress.setVisibility(View.GONE);
        }
    }

    /**
     * orderId is used only on the success path; the failure dialog retries with the stored
     * orderItemBean or moves to the order list.
     */
    private void showPaySuccessDialog(boolean success, final long orderId){
        if (success) {
            PayResultProcess.paySuccess(this, new PayResultProcess.OnSuccessClick() {
                @Override
                public void onBackHome() {
                    ActivityJumpUtil.startHomePage(OrderCreateActivity.this);
                    finish();
                }

                @Override
                public void onSeeOrderDetail() {
                    ActivityJumpUtil.startOrderDetail(OrderCreateActivity.this, orderId);
                    finish();
                }
            });
        }else {
            PayResultProcess.payFail(this, new PayResultProcess.OnFailClick() {
                @Override
                public void onPayAgain() {
                    // Retries with the current pay selection and the order already created, so no
                    // second order is made.
                    payOrder(orderItemBean);
                }

                @Override
                public void onPayLater() {
                    goToMineOrder();
                }
            });
        }
    }

    /**
     * Maps each pay row to its code: Wechat 1, Alipay 2, wallet 3, crowdfunding 4.
     */
    @Event({R.id.ll_pay_with_wechat, R.id.ll_pay_with_alipay, R.id.ll_pay_wallet, R.id.ll_pay_by_crowd})
    private void doClick(View view){
        if (view.getId() == R.id.ll_pay_with_wechat){
            setPayWay(1);
        }else if (view.getId() == R.id.ll_pay_with_alipay){
            setPayWay(2);
        }else if (view.getId() == R.id.ll_pay_wallet){
            setPayWay(3);
        }else if (view.getId() == R.id.ll_pay_by_crowd){
            setPayWay(4);
        }
    }

    /**
     * For codes 1 to 4 exactly one icon ends up selected; any other value changes payWay but
     * leaves the icons as they were.
     */
    private void setPayWay(int type){
        payWay = type;
        if (type == 1){
            mImageViewPayWechat.setSelected(true);
            mImageViewPayAlipay.setSelected(false);
            mImageViewPayWallet.setSelected(false);
            mImageViewPayCrowd.setSelected(false);
        }else if (type == 2){
            mImageViewPayWechat.setSelected(false);
            mImageViewPayAlipay.setSelected(true);
            mImageViewPayWallet.setSelected(false);
            mImageViewPayCrowd.setSelected(false);
        }else if (type == 3){
            mImageViewPayWechat.setSelected(false);
            mImageViewPayAlipay.setSelected(false);
            mImageViewPayWallet.setSelected(true);
            mImageViewPayCrowd.setSelected(false);
        }else if (type == 4){
            mImageViewPayWechat.setSelected(false);
            mImageViewPayAlipay.setSelected(false);
            mImageViewPayWallet.setSelected(false);
            mImageViewPayCrowd.setSelected(true);
        }
    }

    @Override
    public void paySuccess(long orderId){
        LogUtils.w("OrderCrateActivity","paySuccess");
        showPaySuccessDialog(true, orderId);
    }

    @Override
    public void payFail(int code, String msg) {
        // Code -100 is the cancel case: the user sees a cancel toast and the order list rather
        // than the retry dialog.
        if (code == -100){
            ToastUtil.showToast("支付已取消");
            goToMineOrder();
        }else
            showPaySuccessDialog(false, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.w("OrderCrateActivity","onDestroy");
        // Unregistered only here, paired with the registration in onStart.
        PayManager.getInstance().removePayResultListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.w("OrderCrateActivity","onStart");
        // Registers on every start so pay results reach paySuccess and payFail while this screen
        // exists.
        PayManager.getInstance().addPayResultListener(this);
    }

    /**
     * Marks the draft as special if any item has goods type 3 or 5; an empty or null item list
     * leaves the flag unchanged.
     */
    public void initGoodsType(){
        if (mParamsBean == null ||mParamsBean.getItemDataList() == null)
            return;
        for (OrderCreateParamsBean.OrderItemData data : mParamsBean.getItemDataList()){
            if (data.getGoodsType() == 3 || data.getGoodsType() == 5)
                this.isSpecialGoods = true;
        }
    }
}
