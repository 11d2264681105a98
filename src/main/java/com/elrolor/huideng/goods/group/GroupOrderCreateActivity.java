/*
 * Builds and pays for a group-buy order. start serialises an OrderCreateParamsBean to JSON, and
 * initViews restores it to show the goods and the total. initData loads the default address and
 * the shipping ways and preselects WeChat. Address and buyer message are edited in child screens,
 * whose results arrive in onActivityResult. Submit validates the form, copies its state into the
 * params bean through createParams, creates the order, keeps the returned orderItemBean and pays
 * it by WeChat. Results come back through payFail from the pay callback and through the PayManager
 * listener added in onStart and removed in onDestroy. They lead to the pay detail screen, a retry
 * dialog or finishing.
 */
package com.elrolor.huideng.goods.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.DeliveryAddressActivity;
import com.elrolor.huideng.order.WriteMessageActivity;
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
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_order_create)
public class GroupOrderCreateActivity extends BaseActivity implements PayManager.PayResultListener {
    /**
     * Request codes that onActivityResult uses to tell the child-screen results apart.
     */
    private static final int REQUEST_SELECT_ADDRESS = 17;
    private static final int REQUEST_WRITE_MESSAGE = 18;
    private static final int REQUEST_SET_PASS = 19;

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.ll_address)
    private LinearLayout mLayoutAddress;
    @ViewInject(R.id.tv_no_address)
    private ThrottleButton buttonAddAddress;

    @ViewInject(R.id.tv_name_phone)
    private TextView mTextViewNamePhone;
    @ViewInject(R.id.tv_address_detail)
    private TextView mTextViewDetail;

    @ViewInject(R.id.lv_ship_way)
    private ScrollDisableListView mListViewShipWay;
    @ViewInject(R.id.lv_goods_list)
    private ScrollDisableListView mListViewGoods;

    @ViewInject(R.id.nnvi_write_message)
    private NormalNameValueItem mItemMessage;
    @ViewInject(R.id.nnvi_logistics)
    private NormalNameValueItem mItemLogistics;

    @ViewInject(R.id.tv_wallet_money)
    private TextView mTextViewWalletMoney;
    @ViewInject(R.id.ll_pay_wallet)
    private LinearLayout mLayoutPayWallet;
    @ViewInject(R.id.iv_pay_wallet)
    private ImageView mImageViewPayWallet;
    @ViewInject(R.id.iv_pay_with_wechat)
    private ImageView mImageViewPayWechat;
    @ViewInject(R.id.ll_pay_with_alipay)
    private LinearLayout mLayoutPayAlipay;
    @ViewInject(R.id.iv_pay_with_alipay)
    private ImageView mImageViewPayAlipay;
    @ViewInject(R.id.ll_pay_by_crowd)
    private LinearLayout ll_pay_by_crowd;

    @ViewInject(R.id.tv_price)
    private TextView mTextViewPrice;

    @ViewInject(R.id.btn_submit)
    private ThrottleButton mButtonSubmit;

    private CreateOrderGoodsAdapter mAdapter;

    private ShipWayAdapter mShipWayAdapter;

    /**
     * A null value means no address is chosen; checkParamsValid then blocks submit, and setAddress
     * shows the add button instead of the details.
     */
    private AddressBean mAddressBean;
    /**
     * Decoded from the launching intent; createParams fills the rest of it in place and returns
     * the same instance.
     */
    private OrderCreateParamsBean paramsBean;

    private double walletMoneyD;
    /**
     * Stays 0 until initData calls setPayWay(1); checkParamsValid rejects any value <= 0.
     */
    private int payWay; // 1.微信 2.支付宝 3.钱包
    private boolean getWalletSuccess;

    /**
     * Set when the order is created; the retry dialog and paySuccess both read it.
     */
    private OrderItemBean orderItemBean;

    public static void start(Context context, OrderCreateParamsBean paramsBean) {
        Intent intent = new Intent(context, GroupOrderCreateActivity.class);
        // The params travel as JSON under the key "data", which initViews reads back with Gson.
        intent.putExtra("data", new Gson().toJson(paramsBean));
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return GroupOrderCreateActivity.class.getName();
    }


    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            String str = getIntent().getStringExtra("data");
            if (TextUtil.isNotEmpty(str)) {
                // If the extra is missing or empty, paramsBean stays null and the goods list and
                // price are left unset.
                paramsBean = new Gson().fromJson(str, new TypeToken<OrderCreateParamsBean>() {
                }.getType());
            }
        }
        mAdapter = new CreateOrderGoodsAdapter(this, mListViewGoods);
        mShipWayAdapter = new ShipWayAdapter(this, mListViewShipWay);
        mListViewGoods.setAdapter(mAdapter);
        mListViewShipWay.setAdapter(mShipWayAdapter);
        if (paramsBean != null) {
            mAdapter.setData(paramsBean.getItemDataList());
            mTextViewPrice.setText("￥" + NumberUtil.double2String(paramsBean.getTotalPrice()));
        }
        // Of these three payment rows, only the WeChat option remains visible, matching payOrder,
        // which pays only by WeChat.
        mLayoutPayAlipay.setVisibility(View.GONE);
        mLayoutPayWallet.setVisibility(View.GONE);
        ll_pay_by_crowd.setVisibility(View.GONE);
    }

    @Override
    public void bindEvents() {
        buttonAddAddress.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    startSelectAddress();
                                                }
                                            }
        );
        mLayoutAddress.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  startSelectAddress();
                                              }
                                          }
        );
        // The loading dialog is shown before the create request and dismissed in each of the three
        // callbacks.
        mButtonSubmit.setOnThrottleClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         if (checkParamsValid()) {
                                                             LoadingDialog.Build(GroupOrderCreateActivity.this).setContent("正在处理").show();
                                                             HDSDK.getService(OrderService.class)
                                                                     .createTypeOrder(createParams(), new YRequestCallback<OrderItemBean>() {
                                                                 @Override
                                                                 public void onSuccess(OrderItemBean orderItemBean) {
                                                                     LoadingDialog.dismissDialog();
                                                                     // Kept on the activity so that "pay again" and
                                                                     // paySuccess can reach the created order later.
                                                                     GroupOrderCreateActivity.this.orderItemBean = orderItemBean;
                                                                     payOrder(orderItemBean);
                                                                 }

                                                                 @Override
                                                                 public void onFailed(int i, String s) {
                                                                     LoadingDialog.dismissDialog();
                                                                     ToastUtil.showToast(s);
                                                                 }

                                                                 @Override
                                                                 public void onException(Throwable throwable) {
                                                                     LoadingDialog.dismissDialog();
                                                                     throwable.printStackTrace();
                                                                 }
                                                             });
                                                         }
                                                     }
                                                 }
        );
        mItemMessage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(GroupOrderCreateActivity.this, WriteMessageActivity.class);
                                                intent.putExtra("data", mItemMessage.getContent());
                                                startActivityForResult(intent, REQUEST_WRITE_MESSAGE);
                                            }
                                        }
        );

        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupOrderCreateActivity.this.finish();
            }
        });
    }

    /**
     * 使用微信支付订单
     */
    private void payOrder(OrderItemBean orderItemBean) {
        // A success here does nothing; the screen only moves on from paySuccess, which arrives
        // through the registered PayResultListener.
        PayManager.getInstance().payByWechat(orderItemBean, "android", new YRequestCallback() {

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailed(int code, String s) {
                ToastUtil.showToast(s);
                // Failures go to payFail, so code -100 finishes the screen and any other code
                // opens the retry dialog; exceptions use code 0 and also open the dialog.
                payFail(code, s);
            }

            @Override
            public void onException(Throwable throwable) {
                payFail(0, "支付失败");
            }
        });
    }

    /**
     * 设置下单参数
     */
    private OrderCreateParamsBean createParams() {
        // A non-positive selection leaves the bean's existing shipping way unchanged.
        int shipWay = mShipWayAdapter.getSelectId();
        if (shipWay > 0) {
            paramsBean.setShipping_way_(shipWay);
        }
        paramsBean.setPay_way_(payWay);
        // Message and logistics demand only overwrite the bean when non-empty, so blank fields
        // keep any values it already had.
        if (TextUtil.isNotEmpty(mItemMessage.getContent())) {
            paramsBean.setMsg_(mItemMessage.getContent());
        }
        if (TextUtil.isNotEmpty(mItemLogistics.getContent())) {
            paramsBean.setSend_demand_(mItemLogistics.getContent());
        }
        // The freight way is set to the same fixed text on every submit.
        paramsBean.setFreight_way_("运费到付");

        // mAddressBean is read without a null check, so this relies on checkParamsValid having
        // passed first, as the submit handler ensures.
        paramsBean.setTaker_name_(mAddressBean.getName_());
        paramsBean.setTaker_phone_(mAddressBean.getPhone_());
        paramsBean.setTaker_address_(mAddressBean.getAddress_());
        paramsBean.setTaker_detail_(mAddressBean.getDetail_());

        paramsBean.setTaker_province_(mAddressBean.getTaker_province_());
        paramsBean.setTaker_city_(mAddressBean.getTaker_city_());
        paramsBean.setTaker_district_(mAddressBean.getTaker_district_());

        paramsBean.setDistrict_id_(mAddressBean.getDistrict_id_());
        paramsBean.setCity_id_(mAddressBean.getCity_id_());
        paramsBean.setProvince_id_(mAddressBean.getProvince_id_());

        return paramsBean;
    }

    /**
     * 检查参数是否合法
     */
    private boolean checkParamsValid() {
        // Address is checked before payment way, and only the first failing check shows a toast.
        if (mAddressBean == null) {
            ToastUtil.showToast("请选择收货地址");
            return false;
        }

        if (payWay <= 0) {
            ToastUtil.showToast("请选择支付方式");
            return false;
        }
        return true;
    }

    /**
     * 启动地址选择
     */
    private void startSelectAddress() {
        Intent intent = new Intent(this, DeliveryAddressActivity.class);
        // The picker is opened with type 1, and the current address goes under "data" only when
        // one is set.
        intent.putExtra("type", 1);
        if (mAddressBean != null) {
            intent.putExtra("data", mAddressBean);
        }
        startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
    }

    @Override
    public void initData() {
        LogUtils.w("OrderCrateActivity", "initData");
        // On success, setAddress also handles a null default address by showing the add button.
        HDSDK.getService(UserInfoService.class).getDefaultAddress(new YRequestCallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean addressBean) {
                setAddress(addressBean);
            }

            @Override
            public void onFailed(int i, String s) {
                ToastUtil.showToast(s);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        // Failures are ignored. The ship-way list then stays empty, and createParams keeps the
        // bean's shipping way.
        HDSDK.getService(GoodsService.class).getShipWay(new YRequestCallback<List<SendWayBean>>() {
            @Override
            public void onSuccess(List<SendWayBean> sendWayBeen) {
                mShipWayAdapter.setData(sendWayBeen);
            }

            @Override
            public void onFailed(int i, String s) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
        getWallet();
        // Preselects WeChat, so payWay is 1 and the payment check in checkParamsValid passes.
        setPayWay(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_ADDRESS) {
            if (resultCode == RESULT_OK && data != null) {
                // RESULT_OK with an address sets it, RESULT_OK without data clears it, and any
                // other result code keeps the current address.
                setAddress((AddressBean) data.getParcelableExtra("result"));
            } else if (resultCode == RESULT_OK) {
                setAddress(null);
            }
        } else if (requestCode == REQUEST_WRITE_MESSAGE) {
            if (resultCode == RESULT_OK && data != null) {
                // The message text is replaced only on RESULT_OK with data; cancelling keeps the
                // old text.
                mItemMessage.setContent(data.getStringExtra("result"));
            }
        } else if (requestCode == REQUEST_SET_PASS) {
            if (resultCode == RESULT_OK) {
                // A successful REQUEST_SET_PASS result ends this screen through goToMineOrder.
                goToMineOrder();
            }
        }
    }

    /**
     * Currently only finishes this activity; cancel, pay-later and the REQUEST_SET_PASS result all
     * end here.
     */
    private void goToMineOrder() {
        finish();
    }

    /**
     * 显示支付结果
     */

    private void showPaySuccessDialog(boolean isSuccess, final long orderId) {
        // On the failure branch, orderId is not used, which is why payFail can pass 0.
        if (isSuccess) {
            PayResultProcess.paySuccess(this, new PayResultProcess.OnSuccessClick() {
                @Override
                public void onBackHome() {
                    ActivityJumpUtil.startHomePage(GroupOrderCreateActivity.this);
                    GroupOrderCreateActivity.this.finish();
                }

                @Override
                public void onSeeOrderDetail() {
                    ActivityJumpUtil.startOrderDetail(GroupOrderCreateActivity.this, orderId);
                    GroupOrderCreateActivity.this.finish();
                }
            });

        } else {
            PayResultProcess.payFail(this, new PayResultProcess.OnFailClick() {
                @Override
                public void onPayAgain() {
                    // Retrying pays the already-created order again instead of creating a new one.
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
     * 设置支付方式的选择状态
     */
    private void setPayWay(int selectWay) {
        // Any value other than 1 or 2 selects the wallet icon; for example, setPayWay(3) marks
        // only the wallet as selected.
        payWay = selectWay;
        if (selectWay == 1) {
            mImageViewPayWechat.setSelected(true);

            mImageViewPayAlipay.setSelected(false);

            mImageViewPayWallet.setSelected(false);
        } else if (selectWay == 2) {
            mImageViewPayWechat.setSelected(false);

            mImageViewPayAlipay.setSelected(true);

            mImageViewPayWallet.setSelected(false);
        } else {
            mImageViewPayWechat.setSelected(false);

            mImageViewPayAlipay.setSelected(false);

            mImageViewPayWallet.setSelected(true);
        }
    }

    /**
     * 设置地址信息
     */
    public void setAddress(AddressBean address) {
        this.mAddressBean = address;
        if (address != null) {
            buttonAddAddress.setVisibility(View.GONE);
            mLayoutAddress.setVisibility(View.VISIBLE);
            // Name and phone are joined with two spaces; address and detail are joined with one.
            mTextViewNamePhone.setText(address.getName_() + "  " + address.getPhone_());
            mTextViewDetail.setText(address.getAddress_() + " " + address.getDetail_());
        } else {
            buttonAddAddress.setVisibility(View.VISIBLE);
            mLayoutAddress.setVisibility(View.GONE);
        }
    }

    @Override
    public void paySuccess(long orderID) {
        LogUtils.w("OrderCrateActivity", "paySuccess");
        // The detail screen gets the stored orderItemBean's id, not the orderID argument.
        Intent intent = new Intent(this,GroupActivityPayDetailActivity.class);
        intent.putExtra("orderId", orderItemBean.getId_());
        startActivity(intent);
        finish();
    }

    @Override
    public void payFail(int code, String message) {
        // Code -100 is treated as a user cancellation: a toast is shown and the screen finishes
        // without the retry dialog.
        if (code == -100) {
            ToastUtil.showToast("支付已取消");
            goToMineOrder();
        } else {
            showPaySuccessDialog(false, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.w("OrderCrateActivity", "onDestroy");
        // Pairs with the registration in onStart, so this activity stops receiving pay results
        // once it is destroyed.
        PayManager.getInstance().removePayResultListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.w("OrderCrateActivity", "onStart");
        // Registers on every start, so pay results reach paySuccess and payFail while the screen
        // is alive.
        PayManager.getInstance().addPayResultListener(this);
    }

    /**
     * 获取钱包
     */
    private void getWallet() {
    }
}
