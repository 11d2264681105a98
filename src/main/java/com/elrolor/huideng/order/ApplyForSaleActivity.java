/*
 * Collects and submits an after-sale request for one item of an order. The caller opens it through
 * start, passing an order id and the item. initViews reads both and prepares the photo grid and
 * the parts adapter, and initData then fills in the item details and the four sale-type options.
 * The activity keeps three pieces of state that the submit button reads through createParams:
 * imageList from the photo picker, the parts rows in mAdapter from the add-parts dialog, and
 * refundWay from the type selector. A successful submit sets RESULT_OK for the caller and shows a
 * dialog that leads to the records list or to the home page.
 */
package com.elrolor.huideng.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.interfaces.OnActionListener;
import com.elrolor.hdbaselibrary.photovideo.view.ProductImageUploadView;
import com.elrolor.hdbaselibrary.ui.AddMinuesView;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.adapter.ApplyPartsAdapter;
import com.elrolor.huideng.order.bean.ApplyWay;
import com.elrolor.huideng.utils.ActivityJumpUtil;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.entity.GoodsPartsBean;
import com.elrolor.huidenglibrary.goods.format.GoodFormatView;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.ApplyForSaleParams;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 申请售后页
 */
@ContentView(R.layout.layout_activity_apply_for_sale)
public class ApplyForSaleActivity extends BaseActivity {

    /**
     * Request code handed to the photo picker when the add-photo area is clicked.
     */
    private static final int REQUEST_SELECT_PHOTO = 1;

    /**
     * Opens the screen for a result so the caller can see RESULT_OK after a submission; the extra
     * keys "orderId" and "goods" must match the ones read back in initViews.
     */
    public static void start(Activity context, long orderId, GoodsItemBean goodsItemBean, int requestCode) {
        Intent intent = new Intent(context, ApplyForSaleActivity.class);
        intent.putExtra("orderId",orderId);
        intent.putExtra("goods",goodsItemBean);
        context.startActivityForResult(intent, requestCode);
    }

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    /**
     * 商品图片
     */
    @ViewInject(R.id.iv_goods_image)
    private ImageView mImageViewGoodsImage;

    /**
     * 商品名称
     */
    @ViewInject(R.id.tv_goods_name)
    private TextView mTextViewGoodsName;

    /**
     * 商品规格
     */
    @ViewInject(R.id.tv_goods_format)
    private TextView mTextViewGoodsFormat;

    /**
     * 商品价格
     */
    @ViewInject(R.id.tv_goods_price)
    private TextView mTextViewGoodsPrice;

    /**
     * 增加配件
     */
    @ViewInject(R.id.tv_add_parts)
    private TextView mTextViewAddParts;

    /**
     * 配件列表
     */
    @ViewInject(R.id.lv_parts_list)
    private ScrollDisableListView listViewPartsList;

    /**
     * 问题描述
     */
    @ViewInject(R.id.edt_problem_description)
    private ElroLorEditText editTextProblem;

    /**
     * 文字字数限制
     */
    @ViewInject(R.id.tv_length_limit)
    private TextView mTextViewLengthLimit;

    /**
     * 添加图片
     */
    @ViewInject(R.id.ll_add_photo)
    private LinearLayout mLayoutAddPhoto;

    /**
     * Grid of the chosen pictures, set up in initViews with no main-image slot and no add-more
     * item.
     */
    @ViewInject(R.id.piuv_remark_image)
    private ProductImageUploadView imageUploadView;

    /**
     * 图片列表
     */
    private ArrayList<UploadFileBean> imageList;

    /**
     * Submit button whose clicks go through setOnThrottleClickListener.
     */
    @ViewInject(R.id.btn_apply)
    private ThrottleButton buttonSubmit;

    /**
     * Selector for the sale type, filled with four options by setSaleTypeData.
     */
    @ViewInject(R.id.gfv_sale_type)
    private GoodFormatView viewApplySaleType;

    /**
     *订单id
     */
    private long orderId;

    /**
     * 商品信息
     */
    private GoodsItemBean goodsBean;

    /**
     * 退款途径
     */
    private String refundWay = "补配件";

    /**
     * An order id of 0 counts as missing, because 0 is the default when the extra is absent.
     * Missing goods is treated the same way: a toast is shown and the screen finishes.
     */
    @Override
    public void initViews() {
        if (getIntent() != null) {
            orderId = getIntent().getLongExtra("orderId",0);
            goodsBean = (GoodsItemBean) getIntent().getParcelableExtra("goods");
            if (goodsBean == null || orderId == 0) {
                ToastUtil.showToast("获取商品信息失败");
                finish();
            }
        }
        imageUploadView.setHaveMainImage(false);
        // Three is the same limit that is passed to the photo picker in bindEvents.
        imageUploadView.setMaxCount(3);
        imageUploadView.setHaveMoreItem(false);
        viewApplySaleType.setParentPadding(11.5f);
        // The adapter must exist before createParts, createParams or the add-parts dialog use it.
        mAdapter = new ApplyPartsAdapter(this, listViewPartsList);
        listViewPartsList.setAdapter(mAdapter);
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextViewAddParts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPartsDialog();
            }
        });
        editTextProblem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only reports the characters left and does not cap the input, e.g. 120 characters
                // typed shows "380/500".
                mTextViewLengthLimit.setText(500 - s.length() + "/500");
            }
        });
        mLayoutAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the limit of 3 and the number of photos already chosen, which is 0 before
                // the first pick creates imageList.
                PhotoPickManager.selectPic(ApplyForSaleActivity.this,REQUEST_SELECT_PHOTO,3,false,imageList == null ? 0 : imageList.size(),0);
            }
        });
        // The problem description is the only field checked; the photos, parts and type are sent
        // as they stand.
        buttonSubmit.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtil.isEmpty(editTextProblem.getTextString())){
                    ToastUtil.showToast("请输入问题描述");
                }else{
                    HDSDK.getService(OrderService.class)
                            .applyForSale(createParams(), new YRequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    // The result is set before the dialog appears, so the caller
                                    // receives RESULT_OK whichever dialog button is pressed.
                                    setResult(RESULT_OK);
                                    showSuccessDialog();
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    // A non-empty server message is shown as it is; otherwise a
                                    // generic failure text is used.
                                    ToastUtil.showToast(TextUtil.isEmpty(message) ? "售后申请提交失败" : message);
                                }

                                @Override
                                public void onException(Throwable e) {
                                    ToastUtil.showToast("售后申请提交失败");
                                }
                            });
                }
            }
        });
        imageUploadView.setOnActionListener(new OnActionListener() {
            @Override
            public void onAddMoreClick() {

            }

            @Override
            public void onItemDelete(int position) {
                // The position refers to imageList, which backs the grid, so the list is changed
                // first and then pushed back to the view.
                imageList.remove(position);
                imageUploadView.setData(imageList);
            }

            @Override
            public void onItemClick(int position) {
                // The preview gets the whole list and the tapped index, with delete shown; it is
                // started without a result, so nothing returns through onActivityResult.
                Intent intent = new Intent(ApplyForSaleActivity.this, LookPhotoActivity.class);
                intent.putExtra(LookPhotoActivity.PARAMS_DATA, imageList);
                intent.putExtra(LookPhotoActivity.PARAMS_SHOW_DELETE, true);
                intent.putExtra(LookPhotoActivity.PARAMS_CURRENT_INDEX, position);
                startActivity(intent);
            }

            @Override
            public void onItemPositionChange() {

            }
        });
    }

    /**
     * BUTTON_NEGATIVE dismisses the dialog and opens the after-sale records screen; any other
     * button dismisses it and goes to the home page.
     */
    private void showSuccessDialog() {
        BaseDialogManager.getInstance()
                .getBuilder(this)
                .haveTitle(true)
                .setTitle("售后申请成功")
                .setMessage("您的售后申请已提交成功\n我们会尽快安排处理！")
                .setLeftButtonText("查看申请记录")
                .setRightButtonText("回到首页")
                .setButtonType(YunBaseDialog.Builder.DialogType.TYPE_NORMAL)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            Intent intent = new Intent(ApplyForSaleActivity.this, AfterSaleOrderActivity.class);
                            startActivity(intent);
                        } else {
                            ActivityJumpUtil.startHomePage(ApplyForSaleActivity.this);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Takes a snapshot of the current state at submit time. imageList stays null if no photo was
     * ever picked, the parts come from the adapter rows, and the type is the last option tapped.
     */
    private ApplyForSaleParams createParams() {
        ApplyForSaleParams params = new ApplyForSaleParams();
        params.setAttachmentList(imageList);
        params.setGoodsBean(goodsBean);
        params.setOrderId(orderId);
        params.setPartsList(mAdapter.getDatas());
        params.setType(refundWay);
        params.setProblem(editTextProblem.getTextString());
        return params;
    }

    /**
     * Uses the goodsBean read in initViews, loads the image through the 400-size URL helper and
     * shows the default picture if loading fails.
     */
    @Override
    public void initData() {
        Glide.with(this)
                .load(ImageUtil.getImageUrl_400(goodsBean.getMain_img_()))
                .asBitmap()
                .error(R.mipmap.home_goods_img_default)
                .into(mImageViewGoodsImage);
        mTextViewGoodsName.setText(goodsBean.getGoods_name_());
        mTextViewGoodsFormat.setText("规格: " + goodsBean.getFormat_());
        // getPrice_ must hold a numeric string, because it is parsed with Double.valueOf before it
        // is formatted.
        mTextViewGoodsPrice.setText("￥" + NumberUtil.double2String(Double.valueOf(goodsBean.getPrice_())));

        setSaleTypeData();
    }

    /**
     * The first option is created already selected, matching the default value of refundWay.
     */
    private void setSaleTypeData() {
        final List<ApplyWay> list = new ArrayList<>();
        list.add(new ApplyWay("补配件", true));
        list.add(new ApplyWay("新货少配件"));
        list.add(new ApplyWay("光源售后"));
        list.add(new ApplyWay("商品破损"));

        this.viewApplySaleType.setType(1);
        this.viewApplySaleType.setBgResource(R.drawable.selector_refund_apply_way);
        this.viewApplySaleType.setTextColor(R.drawable.selector_refund_apply_way_text);
        this.viewApplySaleType.setOnItemClickListener(new GoodFormatView.OnItemClickListenr() {
            @Override
            public void onItemClick(View view, int position) {
                // refundWay takes the tapped name on every click, before the selection is toggled.
                refundWay = list.get(position).getName_();
                // Tapping a selected option clears it. Tapping another one selects it and clears
                // the flags on the other three, e.g. tapping 2 while 0 is selected sets 2 and
                // clears 0, 1 and 3.
                if (list.get(position).is_select_()) {
                    list.get(position).setIs_select_(false);
                    viewApplySaleType.cancelSelected(position);
                } else {
                    list.get(position).setIs_select_(true);
                    viewApplySaleType.setSelected(position);
                    for (int i = 0; i < 4; i++) {
                        if (i != position) {
                            list.get(i).setIs_select_(false);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onLastAddClick() {

            }
        });

        // Data is set after the listener and styling are in place.
        this.viewApplySaleType.setData(list);
    }

    /**
     * 显示添加配件的Dialog
     */
    private void showAddPartsDialog() {
        // The content view is inflated fresh on each call, so every dialog starts with an empty
        // name and a count of 1 that cannot go below 1.
        View view = View.inflate(this, R.layout.view_dialog_add_parts, null);
        final ElroLorEditText editText = (ElroLorEditText) view.findViewById(R.id.edt_parts_name);
        final AddMinuesView addMinuesView = (AddMinuesView) view.findViewById(R.id.amv_count);
        addMinuesView.setMinCount(1);
        addMinuesView.setCurrentCount(1);
        BaseDialogManager.getInstance()
                .getBuilder(this)
                .haveTitle(true)
                .setTitle("添加配件")
                .setMessageView(view)
                .setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();
                        } else {
                            // With a blank name the handler only shows a toast and does not
                            // dismiss; a part is added only when a name is given.
                            if (!TextUtil.isEmpty(editText.getTextString())) {
                                createParts(editText.getTextString(), addMinuesView.getCount());
                                dialog.dismiss();
                            } else {
                                ToastUtil.showToast("请输入配件名称");
                            }
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Holds the part rows that are shown in the list and sent by createParams; it is created in
     * initViews.
     */
    private ApplyPartsAdapter mAdapter;

    /**
     * The id is the current row count plus one, so parts are numbered in the order they were
     * added, e.g. with two rows present the new part gets 3.
     */
    private void createParts(String s, int count) {
        GoodsPartsBean bean = new GoodsPartsBean(mAdapter.getCount() + 1, s, count);
        mAdapter.addData(bean);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    /**
     * Any RESULT_OK with data is treated as a photo pick, because the picker is the only activity
     * this screen starts for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            // The list is created on the first pick, and later picks are appended to it.
            if (imageList == null) {
                imageList = new ArrayList<>();
            }
            imageList.addAll(UploadFileBean.create(PhotoPickManager.getPhoto(data)));
            imageUploadView.setData(imageList);
        }
    }
}
