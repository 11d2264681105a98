/*
 * Shows a confirmation screen for redeeming one goods item with score, lets the user pick a
 * delivery address, and submits the order. initViews reads the item and quantity from intent
 * extras and fills the goods panel, initData fetches the user's score and default address, and
 * bindEvents wires the address picker and the submit button. The chosen address lives in
 * mAddressBean, which setAddress writes from either the default-address request or
 * onActivityResult after DeliveryAddressActivity returns. Submit is refused while that field is
 * null. Otherwise it builds an OrderCreateParamsBean from the item and address, calls
 * createScoreOrder, and shows a success or failure dialog whose buttons lead to the order list,
 * the home page or back.
 */
package com.elrolor.huideng.mine.sign;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.DeliveryAddressActivity;
import com.elrolor.huideng.utils.ActivityJumpUtil;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.AddressBean;
import com.elrolor.huidenglibrary.userinfo.bean.MineScoreBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_score_order_create)
public class ScoreOrderCreateActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tplTitle;
    @ViewInject(R.id.iv_img)
    private ImageView ivImg;
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.tv_goods_name)
    private TextView tvGoodsName;
    @ViewInject(R.id.tv_gifts)
    private TextView tvGifts;
    @ViewInject(R.id.tv_num)
    private TextView tvNum;
    @ViewInject(R.id.tv_score)
    private TextView tvScore;
    @ViewInject(R.id.tv_score_total)
    private TextView tv_score_total;
    @ViewInject(R.id.tv_no_address)
    private ThrottleButton tvNoAddress;
    @ViewInject(R.id.ll_address)
    private LinearLayout llAddress;
    @ViewInject(R.id.tv_name_phone)
    private TextView tvNamePhone;
    @ViewInject(R.id.tv_address_detail)
    private TextView tvAddressDetail;
    @ViewInject(R.id.iv_is_select)
    private ImageView ivIsSelect;
    @ViewInject(R.id.btn_submit)
    private ThrottleButton btnSubmit;
    /**
     * Request code passed to startActivityForResult in startSelectAddress and matched in
     * onActivityResult to recognise the address picker's reply.
     */
    private static final int REQUEST_SELECT_ADDRESS = 0X11;
    private static final int REQUEST_WRITE_MESSAGE = 0X12;
    /**
     * Item being redeemed, read once from the intent in initViews and later used for its id when
     * the order is submitted.
     */
    private MineScoreBean.GoodsListBean orderItemBean;
    /**
     * Currently selected delivery address; null means none is chosen, which shows the "no address"
     * button and blocks submit.
     */
    private AddressBean mAddressBean;
    private static final int REQUEST_SET_PASS = 0x13;
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    /**
     * Quantity ordered, taken from the "count" extra and defaulting to 1 when absent; it feeds
     * both the displayed total and the order request.
     */
    private int count;
    @Override
    public void initViews() {
        orderItemBean = getIntent().getParcelableExtra("orderItemBean");
        count=getIntent().getIntExtra("count",1);
        // A missing "orderItemBean" extra shows an error toast and closes the screen instead of
        // filling the views.
        if (orderItemBean != null) {
            Glide.with(this).load(ImageUtil.getImageUrl_400(orderItemBean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(ivImg);
            tvPrice.setText("市场参考价 " + NumberUtil.double2String(Double.valueOf(orderItemBean.getPrice_())));
            tvGoodsName.setText(orderItemBean.getName_());
            tvGifts.setText(String.valueOf(orderItemBean.getNeed_score_()));
            tvNum.setText("x " + count);
            // Total score is the per-item score times the quantity, e.g. 50 × 3 shows "150"; the
            // empty-string concatenation turns the number into text.
            tv_score_total.setText(orderItemBean.getNeed_score_()*count+"");
        } else {
            ToastUtil.showToast("获取数据失败");
            finish();
        }
    }

    @Override
    public void bindEvents() {
        tplTitle.setOnClickBacktrack(view -> finish());

        // Both the empty-address button and the filled address panel open the same picker, so an
        // existing address can be changed as well as set.
        tvNoAddress.setOnThrottleClickListener(v -> {
            startSelectAddress();
        });
        llAddress.setOnClickListener(v -> {
            startSelectAddress();
        });
        btnSubmit.setOnThrottleClickListener(v -> {

            // Without an address no request is sent; the user only gets a toast asking them to
            // choose one.
            if (mAddressBean == null) {
                ToastUtil.showToast("请选择收货地址");
            } else {
                // The loading dialog opens before the request and is dismissed first thing in each
                // of the three callbacks, so it cannot stay up after any outcome.
                LoadingDialog.Build(ScoreOrderCreateActivity.this).setContent("正在处理").show();
                OrderCreateParamsBean mOrderAddBean = new OrderCreateParamsBean();
                // Order parameters combine the item id and quantity with every taker field copied
                // one to one from the selected address, including province, city and district
                // names and ids.
                mOrderAddBean.setCount_(count);
                mOrderAddBean.setGoods_id_(orderItemBean.getId_());
                mOrderAddBean.setTaker_phone_(mAddressBean.getPhone_());
                mOrderAddBean.setTaker_name_(mAddressBean.getName_());
                mOrderAddBean.setTaker_address_(mAddressBean.getAddress_());
                mOrderAddBean.setTaker_province_(mAddressBean.getTaker_province_());
                mOrderAddBean.setProvince_id_(mAddressBean.getProvince_id_());
                mOrderAddBean.setTaker_city_(mAddressBean.getTaker_city_());
                mOrderAddBean.setCity_id_(mAddressBean.getCity_id_());
                mOrderAddBean.setTaker_district_(mAddressBean.getTaker_district_());
                mOrderAddBean.setDistrict_id_(mAddressBean.getDistrict_id_());
                mOrderAddBean.setTaker_detail_(mAddressBean.getDetail_());
                HDSDK.getService(OrderService.class).createScoreOrder(mOrderAddBean, new YRequestCallback<OrderItemBean>() {
                    @Override
                    public void onSuccess(OrderItemBean result) {
                        LoadingDialog.dismissDialog();
                        View contentView = View.inflate(ScoreOrderCreateActivity.this, R.layout.view_dialog_pay_success, null);
                        // Success dialog: BUTTON_POSITIVE opens the score order list and any other
                        // button goes to the home page; both paths finish this screen so it is not
                        // returned to.
                        BaseDialogManager.getInstance().getBuilder(ScoreOrderCreateActivity.this)
                                .setMessageView(contentView)
                                .haveTitle(true)
                                .setTitleBgColor(ContextCompat.getColor(ScoreOrderCreateActivity.this, R.color.colorPrimaryYellow))
                                .setTitleColor(ContextCompat.getColor(ScoreOrderCreateActivity.this, R.color.white))
                                .setTitle("支付信息")
                                .setLeftButtonText("返回首页")
                                .setRightButtonText("查看订单")
                                .setOnClickListener((dialog, which) -> {
                                    dialog.dismiss();
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ScoreOrderCreateActivity.this.startActivity(new Intent(ScoreOrderCreateActivity.this, MineScoreOrderActivity.class));
                                        finish();
                                    } else {
                                        ActivityJumpUtil.startHomePage(ScoreOrderCreateActivity.this);
                                        finish();
                                    }
                                }).create().showCanceledOnTouchOutside(false);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LoadingDialog.dismissDialog();

                        // Failure dialog shows the same fixed message whatever code and msg the
                        // server returns.
                        View contentView = View.inflate(ScoreOrderCreateActivity.this, R.layout.view_dialog_pay_fail, null);
                        TextView tvContent = contentView.findViewById(R.id.tv_content);
                        tvContent.setText("积分不足");
                        BaseDialogManager.getInstance().getBuilder(ScoreOrderCreateActivity.this)
                                .setMessageView(contentView)
                                .haveTitle(true)
                                .setTitleBgColor(ContextCompat.getColor(ScoreOrderCreateActivity.this, R.color.colorPrimaryYellow))
                                .setTitleColor(ContextCompat.getColor(ScoreOrderCreateActivity.this, R.color.white))
                                .setTitle("支付信息")
                                .setLeftButtonText("返回首页")
                                .setRightButtonText("继续逛逛")
                                .setOnClickListener((dialog, which) -> {
                                    dialog.dismiss();
                                    // BUTTON_POSITIVE here only finishes, returning to the
                                    // previous screen, while any other button goes to the home
                                    // page first.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        finish();

                                    } else {
                                        ActivityJumpUtil.startHomePage(ScoreOrderCreateActivity.this);
                                        finish();
                                    }
                                }).create().showCanceledOnTouchOutside(false);
                    }

                    @Override
                    public void onException(Throwable e) {
                        // On an exception only the loading dialog closes; no dialog or toast
                        // appears and the user stays on this screen able to submit again.
                        LoadingDialog.dismissDialog();
                    }
                });
            }
        });

    }

    @Override
    public void initData() {
        // Score is fetched only for display; failure and exception callbacks do nothing, leaving
        // the score view as inflated.
        HDSDK.getService(UserInfoService.class).getMyScore(new YRequestCallback<MineScoreBean>() {
            @Override
            public void onSuccess(MineScoreBean integer) {
                tvScore.setText(String.valueOf(integer.getScore_()));
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable e) {

            }
        });
        // Default address pre-fills the selection; a null result goes through setAddress and shows
        // the no-address state, while failures show the server message as a toast.
        HDSDK.getService(UserInfoService.class).getDefaultAddress(new YRequestCallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean result) {
                setAddress(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * 选择收货地址
     */
    private void startSelectAddress() {
        // Extra "type" is set to 1, and the current address is sent as "data" only when one is
        // selected.
        Intent intent = new Intent(this, DeliveryAddressActivity.class);
        intent.putExtra("type", 1);
        if (mAddressBean != null) {
            intent.putExtra("data", mAddressBean);
        }
        startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
    }

    /**
     * 设置收货地址
     */
    public void setAddress(AddressBean beans) {
        // The field is assigned before the null check, so passing null also clears the selection
        // and makes submit refuse again.
        mAddressBean = beans;
        if (beans != null) {
            tvNoAddress.setVisibility(View.GONE);
            llAddress.setVisibility(View.VISIBLE);
            tvNamePhone.setText(beans.getName_() + "  " + beans.getPhone_());
            tvAddressDetail.setText(beans.getAddress_() + " " + beans.getDetail_());
        } else {
            tvNoAddress.setVisibility(View.VISIBLE);
            llAddress.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes the address: with data it takes the "result" parcelable, without
        // data it clears the selection; a cancelled picker keeps the current address.
        if (requestCode == REQUEST_SELECT_ADDRESS) {
            if (resultCode == RESULT_OK && data != null)
                setAddress((AddressBean) data.getParcelableExtra("result"));
            else if (resultCode == RESULT_OK)
                setAddress(null);
        }
    }


}
