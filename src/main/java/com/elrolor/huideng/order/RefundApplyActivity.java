/*
 * Collects a refund request for one order passed in as JSON, letting the user choose goods, an
 * amount, a refund way, a reason, bank card details and up to three photos. It then validates the
 * input and submits it through the order service. initViews rebuilds the order and sets up the
 * goods adapter and image view, bindEvents wires the listeners, and initData fills the order
 * fields and both option rows. Submitting runs filterParams, then a confirmation dialog, then
 * createParams and applyRefund; on success a second dialog leads to the order detail or the home
 * page. refundWay and imageList are shared by the option listener, the photo result, validation
 * and parameter building.
 */
package com.elrolor.huideng.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.interfaces.OnActionListener;
import com.elrolor.hdbaselibrary.photovideo.view.ProductImageUploadView;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.adapter.RefundApplyGoodsAdapter;
import com.elrolor.huideng.order.adapter.RefundConfirmGoodsAdapter;
import com.elrolor.huideng.order.bean.ApplyWay;
import com.elrolor.huideng.utils.ActivityJumpUtil;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.format.GoodFormatView;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.RefundApplyParams;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 注释: 本类是 申请退款界面
 */
@ContentView(R.layout.layout_activity_refund_apply)
public class RefundApplyActivity extends BaseActivity {

    /**
     * Request code handed to the photo picker when the album is opened from the add-photo button.
     */
    private static final int REQUEST_SELECT_PHOTO = 0x01;//打开相册


    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;//标题

    @ViewInject(R.id.tv_order_code)
    private TextView mTextViewOrderCode;//订单编号

    @ViewInject(R.id.tv_create_time)
    private TextView mTextViewCreateTime;//下单时间

    @ViewInject(R.id.lv_order_goods)
    private ScrollDisableListView mListViewGoods;//商品列表

    @ViewInject(R.id.gfv_refund_way)
    private GoodFormatView goodFormatViewWay;//退款方式

    @ViewInject(R.id.edt_refund_amount)
    private ElroLorEditText editTextAmount;//退款金额

    @ViewInject(R.id.gfv_refund_reason)
    private GoodFormatView goodFormatViewReason;//退款原因

    @ViewInject(R.id.edt_refund_reason)
    private ElroLorEditText editTextReason;//退款原因EditText

    @ViewInject(R.id.tv_reason_length_limit)
    private TextView mTextViewLengthLimit;//退款原因长度限制提示

    @ViewInject(R.id.edt_bank_name)
    private ElroLorEditText editTextBankName;//银行名称

    @ViewInject(R.id.edt_cardholder_name)
    private ElroLorEditText editTextCardholderName;//开户人姓名

    @ViewInject(R.id.edt_card_number)
    private ElroLorEditText editTextCardNumber;//卡号

    @ViewInject(R.id.piuv_remark_image)
    private ProductImageUploadView imageUploadView;//图片上传控件

    @ViewInject(R.id.ll_add_photo)
    private LinearLayout mLayoutAddPhoto;//添加照片按钮

    @ViewInject(R.id.ll_refund_to_card)
    private LinearLayout layoutAddCardInfo;//退款至银行卡

    @ViewInject(R.id.btn_apply)
    private ThrottleButton buttonApply;//提交按钮

    /**
     * Holds the order's goods and reports the selected goods and their total price, which
     * validation, the confirm dialog and the request all read.
     */
    private RefundApplyGoodsAdapter mGoodsAdapter;//商品展示列表Adapter

    /**
     * Rebuilt from the "data" extra in initViews; stays null when the extra is missing, empty or
     * unparsable.
     */
    private OrderItemBean orderItemBean;//订单详情

    /**
     * Stays null until the first photo result arrives, so readers check for null; it is sent as
     * the attachment list.
     */
    private ArrayList<UploadFileBean> imageList;//图片列表

    /**
     * Set to the tapped way index plus one; it starts at 1 to match the preselected first option,
     * and the value 3 makes the bank fields required and sent.
     */
    private int refundWay = 1;//退款方式(1 = 原路退回, 2 = 钱包账户, 3 = 银行卡)

    /**
     * Serializes the order to JSON under the "data" key that initViews reads back, and does
     * nothing for a null order; the result goes to the fragment with requestCode.
     */
    public static void start(Fragment Fragment, OrderItemBean bean, int requestCode) {
        if (bean == null) return;
        Intent intent = new Intent(Fragment.getActivity(), RefundApplyActivity.class);
        intent.putExtra("data", new Gson().toJson(bean));
        Fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the fragment variant, but the result returns to the given activity.
     */
    public static void start(Activity activity, OrderItemBean bean, int requestCode) {
        if (bean == null) return;
        Intent intent = new Intent(activity, RefundApplyActivity.class);
        intent.putExtra("data", new Gson().toJson(bean));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return RefundApplyActivity.class.getName();
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            String orderBeanJson = getIntent().getStringExtra("data");
            if (TextUtil.isNotEmpty(orderBeanJson)) {
                orderItemBean = new Gson().fromJson(orderBeanJson, new TypeToken<OrderItemBean>() {}.getType());
            }
        }
        // finish() only schedules closing, so the rest of this method still runs; initData skips
        // the order fields when the order is null.
        if (orderItemBean == null) {
            ToastUtil.showToast("获取订单详情失败");
            finish();
        }

        mGoodsAdapter = new RefundApplyGoodsAdapter(this,mListViewGoods);
        mListViewGoods.setAdapter(mGoodsAdapter);

        // The image view shows at most three images, with no main image and no add tile; photos
        // are added through mLayoutAddPhoto instead.
        imageUploadView.setHaveMainImage(false);
        imageUploadView.setMaxCount(3);
        imageUploadView.setHaveMoreItem(false);
    }

    @Override
    public void bindEvents() {
        editTextReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left out of 500, e.g. 120 typed gives "380/500".
                mTextViewLengthLimit.setText(500 - s.length() + "/500");
            }
        });

        buttonApply.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is sent here; it is only sent after the user confirms in the dialog.
                if (filterParams()) {
                    showConfirmDialog();
                }

            }
        });

        imageUploadView.setOnActionListener(new OnActionListener() {

            @Override
            public void onAddMoreClick() {

            }

            @Override
            public void onItemClick(int position) {
                // Opens the preview on the whole image list at the tapped index, with deleting
                // enabled.
                Intent intent = new Intent(RefundApplyActivity.this, LookPhotoActivity.class);
                intent.putExtra(LookPhotoActivity.PARAMS_DATA, imageList);
                intent.putExtra(LookPhotoActivity.PARAMS_SHOW_DELETE, true);
                intent.putExtra(LookPhotoActivity.PARAMS_CURRENT_INDEX, position);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {
                // Removes the deleted image from the shared list and pushes the list back so the
                // view matches it.
                if (imageList != null && imageList.size() > 0) {
                    imageList.remove(position);
                    imageUploadView.setData(imageList);
                }
            }

            @Override
            public void onItemPositionChange() {

            }
        });

        mLayoutAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开相册选择图片
                PhotoPickManager.selectPic(RefundApplyActivity.this, REQUEST_SELECT_PHOTO,
                        3, false, imageList == null ? 0 : imageList.size(), 0);
            }
        });
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundApplyActivity.this.finish();
            }
        });
    }

    /**
     * 验证提交参数
     */
    private boolean filterParams() {
        // Checks run in order and stop at the first failure, with a toast; a null selection means
        // no goods were picked.
        if (mGoodsAdapter.getSelectGoods() == null) {
            ToastUtil.showToast("请选择要退货的商品");
            return false;
        }

        if (TextUtil.isEmpty(editTextAmount.getTextString())) {
            ToastUtil.showToast("请输入退款金额");
            return false;
        }

        // The entered amount must not exceed the adapter's total for the selected goods, e.g. 120
        // against a selected total of 100 is rejected.
        if (NumberUtil.string2double(editTextAmount.getTextString()) > mGoodsAdapter.getSelectPrice()) {
            ToastUtil.showToast("退款金额不能超过选中商品总金额");
            return false;
        }

        // Bank name, cardholder and card number are required only for refund way 3.
        if(refundWay == 3){
            if (TextUtil.isEmpty(editTextBankName.getTextString())) {
                ToastUtil.showToast("请输入开户行名称");
                return false;
            }

            if (TextUtil.isEmpty(editTextCardholderName.getTextString())) {
                ToastUtil.showToast("请输入开户名");
                return false;
            }

            if (TextUtil.isEmpty(editTextCardNumber.getTextString())) {
                ToastUtil.showToast("请输入银行卡号");
                return false;
            }
        }
        if (TextUtil.isEmpty(editTextReason.getTextString())) {
            ToastUtil.showToast("请输入退款理由");
            return false;
        }
        return true;
    }

    @Override
    public void initData() {
        if (orderItemBean != null) {
            mGoodsAdapter.setDatas(orderItemBean.getItemList());
            mTextViewOrderCode.setText(orderItemBean.getCode_());
            mTextViewCreateTime.setText(orderItemBean.getCreate_time_());
            // The way row is given type 1 before setRefundWayData fills its options.
            goodFormatViewWay.setType(1);
            setRefundWayData();
        }
        // The reason options are set up even when the order is null.
        setRefundReasonData();
    }

    /**
     * 设置退款理由数据
     */
    private void setRefundReasonData() {
        // Four preset reasons are shown; tapping one fills the reason field with a longer
        // sentence, and index 3 or any higher index takes the last branch.
        final List<ApplyWay> list = new ArrayList<>();
        list.add(new ApplyWay("交期太长"));
        list.add(new ApplyWay("厂家没货"));
        list.add(new ApplyWay("下错单了"));
        list.add(new ApplyWay("7天无理由退货"));
        goodFormatViewReason.setBgResource(R.drawable.selector_refund_apply_way);
        goodFormatViewReason.setTextColor(R.drawable.selector_refund_apply_way_text);
        goodFormatViewReason.setOnItemClickListener(new GoodFormatView.OnItemClickListenr() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    editTextReason.setText("厂家交期过长，我要求退款处理");
                } else if (position == 1) {
                    editTextReason.setText("厂家没有货，沟通后同意退款");
                } else if (position == 2) {
                    editTextReason.setText("下错单了，要求退款处理");
                } else {
                    editTextReason.setText("我不想要（属7天无理由退款）");
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onLastAddClick() {

            }
        });
        goodFormatViewReason.setData(list);
    }

    /**
     * 设置退款方式数据
     */
    private void setRefundWayData() {
        // The first option is preselected to match the initial refundWay of 1; the bank card
        // option is left out when the order's pay_way_ is 3, which leaves two options.
        final List<ApplyWay> list = new ArrayList<>();
        list.add(new ApplyWay("原路退回", true));
        list.add(new ApplyWay("退到钱包账户"));
        if (orderItemBean.getPay_way_() != 3) {
            list.add(new ApplyWay("退到银行卡"));
        }
        goodFormatViewWay.setBgResource(R.drawable.selector_refund_apply_way);
        goodFormatViewWay.setTextColor(R.drawable.selector_refund_apply_way_text);
        goodFormatViewWay.setOnItemClickListener(new GoodFormatView.OnItemClickListenr() {
            @Override
            public void onItemClick(View view, int position) {
                // Maps the option index to the refund type, e.g. index 2 becomes 3, the bank card
                // way.
                refundWay = position + 1;
                // Only a tap on an unselected option changes the selection; all other options are
                // then cleared so exactly one stays selected.
                if (!list.get(position).is_select_()) {
                    list.get(position).setIs_select_(true);
                    goodFormatViewWay.setSelected(position);//更改选择的样式
                    //更改数据源数据
                    for (int j = 0; j < list.size(); j++) {
                        if (j != position) {
                            list.get(j).setIs_select_(false);
                        }
                    }
                }
                // The card info section is shown only for index 2, the bank card option, and
                // hidden for the others.
                if (position == 2) {
                    layoutAddCardInfo.setVisibility(View.VISIBLE);
                } else {
                    layoutAddCardInfo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onLastAddClick() {

            }
        });
        goodFormatViewWay.setData(list);
    }



    /**
     * 退款申请确认弹窗
     */
    private void showConfirmDialog() {
        View view = View.inflate(this, R.layout.view_dialog_refund_confirm, null);
        ListView listViewGoods = (ListView) view.findViewById(R.id.lv_confirm_goods);
        TextView textViewAmount = (TextView) view.findViewById(R.id.tv_refund_amount);
        final RefundConfirmGoodsAdapter adapter = new RefundConfirmGoodsAdapter(this);
        listViewGoods.setAdapter(adapter);
        // The confirm dialog shows the selected goods and the amount from getRefundAmount,
        // prefixed with a yuan sign.
        textViewAmount.setText("￥" + NumberUtil.double2String(getRefundAmount()));
        adapter.setDatas(mGoodsAdapter.getSelectGoods());
        BaseDialogManager.getInstance().getBuilder(this)
                .setMessageView(view)
                .haveTitle(true)
                .setTitle("退款确认")
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.colorPrimaryYellow))
                .setLeftButtonText("取消")
                .setRightButtonText("确定提交")
                .setButtonType(YunBaseDialog.Builder.DialogType.TYPE_NORMAL)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Either button closes the dialog; only the positive one starts the
                        // request.
                        dialogInterface.dismiss();
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            // The loading dialog is dismissed in each of the three callbacks; an
                            // exception shows no message to the user.
                            LoadingDialog.Build(RefundApplyActivity.this).setContent("申请中").show();
                            //发起退款申请
                            HDSDK.getService(OrderService.class).applyRefund(createParams(), new YRequestCallback<OrderItemBean>() {
                                @Override
                                public void onSuccess(OrderItemBean orderDetailBean) {
                                    LoadingDialog.dismissDialog();
                                    // On success the returned order is handed to the success
                                    // dialog, which uses its id for the detail page.
                                    showApplySuccessDialog(orderDetailBean);
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    LoadingDialog.dismissDialog();
                                    ToastUtil.showToast(s);
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    LoadingDialog.dismissDialog();
                                }
                            });
                        }
                    }
                }).create().show();
    }

    /**
     * 构造参数实体
     */
    private RefundApplyParams createParams() {
        // Builds the request from the current screen state at confirm time.
        RefundApplyParams params = new RefundApplyParams();
        params.setAmount(getRefundAmount());
        // Null when no photo was picked.
        params.setAttachmentList(imageList);
        // Card fields are filled only for refund way 3, matching what filterParams required.
        if (refundWay == 3) {
            params.setBankName(editTextBankName.getTextString());
            params.setCardholder(editTextCardholderName.getTextString());
            params.setCardNumber(editTextCardNumber.getTextString());
        }
        // The reason text is sent as both the reason and the remark.
        params.setReason(editTextReason.getTextString());
        params.setRemark(editTextReason.getTextString());
        params.setRefundType(refundWay);
        params.setItemList(mGoodsAdapter.getSelectGoods());
        params.setOrderId(orderItemBean.getId_());
        return params;
    }

    /**
     * 退款申请成功之后的弹窗
     */
    private void showApplySuccessDialog(final OrderItemBean orderDetailBean) {
        BaseDialogManager.getInstance().getBuilder(this)
                .haveTitle(true)
                .setTitle("退款申请成功")
                .setMessage("您的退款申请已提交成功\n我们会尽快安排处理！")
                .setLeftButtonText("查看退款订单")
                .setRightButtonText("回到首页")
                .setButtonType(YunBaseDialog.Builder.DialogType.TYPE_NORMAL)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        // The negative button sets RESULT_OK for the caller, opens the detail of
                        // the returned order and closes this screen.
                        if (i == DialogInterface.BUTTON_NEGATIVE) {//查看退款订单
                            setResult(RESULT_OK);
                            ActivityJumpUtil.startOrderDetail(RefundApplyActivity.this, orderDetailBean.getId_());
                            finish();
                        } else {//回到首页
                            // The other button removes MineOrderActivity through the activity
                            // manager and opens the home page, without finishing this screen here.
                            MActivityManager.getInstance().delACT(MineOrderActivity.class);
                            ActivityJumpUtil.startHomePage(RefundApplyActivity.this);
                        }
                    }
                })
                .create().show();
    }

    /**
     * @return 返回退款金额
     */
    private double getRefundAmount() {
        // Parses with Double.valueOf and gives 0 for empty or unparsable text, e.g. "12.5" gives
        // 12.5 and "abc" gives 0.
        if (TextUtil.isNotEmpty(editTextAmount.getTextString())) {
            try {
                return Double.valueOf(editTextAmount.getTextString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data appends the picked photos, converted to UploadFileBean, to the
        // shared list and makes the image view visible.
        if (data != null && resultCode == RESULT_OK) {
            if (imageList == null) {
                imageList = new ArrayList<>();
            }
            imageUploadView.setVisibility(View.VISIBLE);
            imageList.addAll(UploadFileBean.create(PhotoPickManager.getPhoto(data)));
            imageUploadView.setData(imageList);
        }
    }
}
