/*
 * Lets a user finish an order either as a receipt or as a delivery, chosen by the type extra that
 * start() puts in the Intent. initViews reads that extra and shapes the layout. initData fetches
 * the full order, shows its fields, pre-fills the image list from saved attachments and lists the
 * order's sent and waiting items. Picked photos go through a picker and then a clip screen into
 * mImageList. Submitting first uploads any images and then calls finishReceipt or finishSend,
 * while the save-photo link only uploads and saves attachments; the shared Type_no_save flag tells
 * the upload callback which of these two follow-ups to run.
 */
package com.elrolor.huideng.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.interfaces.OnActionListener;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.hdbaselibrary.photovideo.view.ProductImageUploadView;
import com.elrolor.hdbaselibrary.ui.HDCheckBox;
import com.elrolor.hdbaselibrary.ui.ListViewConfigUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.adapter.Complete0rConfirmAdapter1;
import com.elrolor.huideng.order.adapter.OrderGoodsAdapter;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderOutHouseList;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen for confirming receipt or delivery of one order: it shows the order details, collects up
 * to four photos and submits a checkbox note along with the uploaded image JSON.
 */
@ContentView(R.layout.layout_complete_receiving)
public class CompleteOrConfirmReceivingActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tplTitle;
    @ViewInject(R.id.tv_order_id)
    private TextView tvOrderId;
    @ViewInject(R.id.tv_order_money)
    private TextView tvOrderMoney;
    @ViewInject(R.id.tv_order_yongjin)
    private TextView tvOrderYongjin;
    @ViewInject(R.id.tv_name_phone)
    private TextView tvNamePhone;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.iv_add_photo)
    private ImageView ivAddPhoto;
    @ViewInject(R.id.tv_save_photo)
    private TextView tv_save_photo;
    @ViewInject(R.id.fl_save_photo)
    private FrameLayout fl_save_photo;
    @ViewInject(R.id.btn_subimt)
    private ThrottleButton btnSubimt;
    @ViewInject(R.id.ll_subimt)
    private LinearLayout llSubimt;
    @ViewInject(R.id.ll_check_songhuo)
    private LinearLayout llCheckSonghuo;
    @ViewInject(R.id.ll_check_shouhuo)
    private LinearLayout llCheckShouhuo;

    @ViewInject(R.id.hd_azfw)
    private HDCheckBox hd_azfw;
    @ViewInject(R.id.hd_wcsh)
    private HDCheckBox hd_wcsh;
    @ViewInject(R.id.hd_wysdsy)
    private HDCheckBox hd_wysdsy;

    @ViewInject(R.id.piuv_remark_image)
    private ProductImageUploadView piuvRemarkImage;

    @ViewInject(R.id.ll_item_info)
    private LinearLayout ll_item_info;

    @ViewInject(R.id.super_recycle_view)
    private ScrollDisableListView superRecycleView;

    @ViewInject(R.id.super_recycle_view1)
    private ScrollDisableListView superRecycleView_no_send;

    @ViewInject(R.id.tv_have_no_send)
    private TextView  tv_have_no_send;

    private List<OrderItemBean> orderItemBeanList;

    private OrderGoodsAdapter orderGoodsAdapter;

    private long id;

    /**
     * Routing flag read by upDataImg's success callback: 200 means save the attachments only, and
     * 201 means finish the order. Each click listener sets it right before it starts an upload.
     */
    private int Type_no_save = 200;

    /**
     * Any value other than COMPLETE_deliver_goods takes the delivery branch everywhere, so
     * COMPLETE_receiving and any unknown value behave the same.
     */
    private int type;
    /**
     * Holds the last JSON string returned by the image upload service.
     */
    private String image_json = null;
    private Complete0rConfirmAdapter1 complete0rConfirmAdapter;
    /**
     * Starts as the parcel passed to start() and is replaced by the server copy in initData; its
     * id_ is the key for every order service call.
     */
    private OrderItemBean oib;
    private String taker_note_;
    /**
     * Holds only the entries whose sent flag is true, filled in initData.
     */
    private List<OrderOutHouseList> orderOutHouseLists;
    private static final int CLIP_PHOTO = 18;
    private static final int REQUEST_SELECT_PHOTO = 17;

    public static final int COMPLETE_deliver_goods = 100;
    public static final int COMPLETE_receiving = 101;
    /**
     * Stays null until the first clip result or until initData finds saved attachments. The picker
     * callbacks, the upload view and upDataImg all share this list.
     */
    private ArrayList<UploadFileBean> mImageList;

    /**
     * The type must be COMPLETE_deliver_goods or COMPLETE_receiving, and the order travels as a
     * Parcelable that initViews reads back.
     */
    public static void start(Context context, int type, OrderItemBean oib) {
        Intent intent = new Intent(context, CompleteOrConfirmReceivingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("oib", oib);
        context.startActivity(intent);
    }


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
        // A missing type extra falls back to the receipt flow.
        type = getIntent().getIntExtra("type", COMPLETE_deliver_goods);
        oib = getIntent().getParcelableExtra("oib");
        if (type == COMPLETE_deliver_goods) {
            tplTitle.setTitle("完成收货");
            btnSubimt.setText("完成收货");
        } else {
            tplTitle.setTitle("完成送货");
            fl_save_photo.setVisibility(View.GONE);
            btnSubimt.setText("完成送货");
            ll_item_info.setVisibility(View.GONE);
            llCheckShouhuo.setVisibility(View.GONE);
            llCheckSonghuo.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);


    }

    @Override
    public void bindEvents() {
        tplTitle.setOnClickBacktrack(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first pick asks for at most 4 images and passes 0 where onAddMoreClick
                // passes the current image count.
                PhotoPickManager.selectPic(CompleteOrConfirmReceivingActivity.this, REQUEST_SELECT_PHOTO, 4, false, 0, 0);
            }
        });
        // Matches the picker's limit of 4 images.
        piuvRemarkImage.setMaxCount(4);
        piuvRemarkImage.setOnActionListener(new OnActionListener() {
            @Override
            public void onItemClick(int index) {

            }

            @Override
            public void onItemDelete(int position) {
                // Removes the image from the shared list, then refreshes so the add button comes
                // back once the last image is gone.
                mImageList.remove(position);
                notifyImageDataChange();
            }

            @Override
            public void onItemPositionChange() {

            }

            @Override
            public void onAddMoreClick() {
                // Passes the number of images already held, for example 3, in the same slot where
                // the first pick passes 0.
                PhotoPickManager.selectPic(CompleteOrConfirmReceivingActivity.this, REQUEST_SELECT_PHOTO, 4, false, mImageList == null ? 0 : mImageList.size(), 0);
            }
        });
        btnSubimt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flag 201 makes the upload callback go on to EditImg. With no images the
                        // order is finished directly and the image JSON is null.
                        Type_no_save = 201;
                        if (mImageList != null && mImageList.size() > 0) {
                            upDataImg();
                        } else {
                            EditImg(null);
                        }
                    }
                }
        );


        // Together with the next listener, this makes the two delivery boxes act as exclusive
        // toggles: a click flips this box and clears the other one, so at most one is checked,
        // though both can be unchecked.
        hd_azfw.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hd_azfw.setChecked(!hd_azfw.isCheck());
                        hd_wcsh.setChecked(false);
                    }
                }
        );


        hd_wcsh.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hd_wcsh.setChecked(!hd_wcsh.isCheck());
                        hd_azfw.setChecked(false);

                    }
                }
        );


        tv_save_photo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flag 200 sends the upload result to save_attachment_. The loading dialog
                        // opened here is dismissed in that method's callbacks or on an upload
                        // failure.
                        Type_no_save = 200;
                        if (mImageList != null && mImageList.size() > 0) {
                            LoadingDialog.Build(CompleteOrConfirmReceivingActivity.this).setContent("正在上传").show();
                            upDataImg();

                        } else {
                            ToastUtil.showToast("您还没有添加图片");
                        }
                    }
                }
        );
    }

    /**
     * Checks the required checkbox for the current mode, picks the fixed note text and calls the
     * matching finish service. image_json may be null when no images were added.
     */
    private void EditImg(String image_json) {
        // Receipt needs hd_wysdsy to be checked; otherwise a toast is shown and nothing is sent.
        if (type == COMPLETE_deliver_goods) {//收货
            if (!hd_wysdsy.isCheck()) {
                ToastUtil.showToast("您没有勾选");
                return;
            }
            taker_note_ = "我已经收到商品，并确认与订单一致";
            HDSDK.getService(OrderService.class).finishReceipt(oib.getId_(), image_json, taker_note_, new YRequestCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    ToastUtil.showToast("完成收货成功");
                    // The activity closes only on success. On failure or an exception it stays
                    // open and shows the message.
                    finish();
                }

                @Override
                public void onFailed(int code, String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onException(Throwable throwable) {
                    ToastUtil.showToast(throwable.getMessage());
                }
            });

        } else {//送货
            // hd_azfw is tested first, so its note wins if both boxes were ever checked together.
            if (hd_azfw.isCheck()) {
                taker_note_ = "已完成安装服务";
            } else if (hd_wcsh.isCheck()) {
                taker_note_ = "已完成送货";
            } else {
                ToastUtil.showToast("您没有勾选");
                return;
            }
            HDSDK.getService(OrderService.class).finishSend(oib.getId_(), image_json, taker_note_, new YRequestCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    ToastUtil.showToast("完成送货成功");
                    finish();
                }

                @Override
                public void onFailed(int code, String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onException(Throwable throwable) {
                    ToastUtil.showToast(throwable.getMessage());
                }
            });
        }
    }

    /**
     * Uploads every image in mImageList and gets back one string, kept in image_json. Only a
     * non-null result continues, to EditImg or to save_attachment_ depending on Type_no_save.
     */
    private void upDataImg() {
        HDSDK.getService(UserInfoService.class).updataGetUploadTokenForMore(mImageList, new YRequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    image_json = s;
                    if (Type_no_save == 201) {
                        EditImg(image_json);
                    } else {
                        save_attachment_(s);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onException(Throwable throwable) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }

    private void save_attachment_(final String image_json) {
        // Saves only the attachments with a null note, and the screen stays open so the order can
        // still be finished later.
        HDSDK.getService(OrderService.class).saveAttachment(oib.getId_(), image_json, null, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast("上传成功");
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onException(Throwable throwable) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }

    @Override
    public void initData() {
        HDSDK.getService(OrderService.class).getOrderTakerById(oib.getId_(), new YRequestCallback<OrderItemBean>() {
            @Override
            public void onSuccess(OrderItemBean oib) {
                // Replaces the field so later submit and save calls use the server copy of the
                // order.
                CompleteOrConfirmReceivingActivity.this.oib = oib;
                tvOrderId.setText("订单编号" + "   " + oib.getCode_());
                tvOrderMoney.setText("订单金额" + "   " + oib.getOrder_total_());
                tvOrderYongjin.setText("订单佣金" + "   " + oib.getService_money_());
                tvNamePhone.setText(oib.getTaker_name_() + "    " + oib.getTaker_phone_());
                tvAddress.setText(oib.getTaker_address_() + " " + oib.getTaker_detail_());

                List<String> attachmentsList;
                // Receipt mode shows the taker's saved attachments and delivery mode shows the
                // sender's. Both are parsed as a JSON array of strings, and Gson returns null for
                // a null field, which the check below allows.
                if (type == COMPLETE_deliver_goods) {//收货
                    Gson gson = new Gson();
                    attachmentsList = gson.fromJson(oib.getTaker_attachment_(), new TypeToken<List<String>>() {
                    }.getType());
                } else {//送货
                    Gson gson = new Gson();
                    attachmentsList = gson.fromJson(oib.getSender_attachment_(), new TypeToken<List<String>>() {
                    }.getType());
                }
                // Existing attachments replace the add button with the upload view and become the
                // starting mImageList, so later picks are appended to them.
                if (attachmentsList != null && attachmentsList.size() > 0) {
                    ivAddPhoto.setVisibility(View.GONE);
                    mImageList = UploadFileBean.create(attachmentsList);
                    // Only setData is posted to the UI thread; the visibility changes around it
                    // run directly in the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            piuvRemarkImage.setData(mImageList);
                        }
                    });
                    piuvRemarkImage.setVisibility(View.VISIBLE);
                }

                // The list is created once and then only appended to.
                if (orderOutHouseLists == null) {
                    orderOutHouseLists = new ArrayList<>();
                }

                // Keeps the sent items only; for example, three items flagged true, false, true
                // give two rows.
                for (int i = 0; i < oib.getOutHouseList().size(); i++) {
                    if (oib.getOutHouseList().get(i).isIs_send_()) {
                        orderOutHouseLists.add(oib.getOutHouseList().get(i));
                    }
                }

                complete0rConfirmAdapter = new Complete0rConfirmAdapter1(CompleteOrConfirmReceivingActivity.this, orderOutHouseLists, false);
                superRecycleView.setAdapter(complete0rConfirmAdapter);
                // Sets the list height from its children once the adapter holds the data.
                ListViewConfigUtil.setListViewHeightBasedOnChildren(superRecycleView);
                complete0rConfirmAdapter.notifyDataSetChanged();

                // While any item still waits to be sent, the submit bar is hidden and the waiting
                // items are listed, so the order cannot be finished from this screen.
                if (oib.getWaitOutHouseList() != null && oib.getWaitOutHouseList().size() > 0) {
                    llSubimt.setVisibility(View.GONE);
                    tv_have_no_send.setVisibility(View.VISIBLE);
                    superRecycleView_no_send.setVisibility(View.VISIBLE);
                    // The adapter is built once and reused on later loads.
                    if (orderGoodsAdapter == null) {
                        orderGoodsAdapter = new OrderGoodsAdapter(CompleteOrConfirmReceivingActivity.this, oib.getWaitOutHouseList(), false, OrderGoodsAdapter.type_wait_count, oib.getPay_way_());
                    }
                    superRecycleView_no_send.setAdapter(orderGoodsAdapter);
                    ListViewConfigUtil.setListViewHeightBasedOnChildren(superRecycleView_no_send);
                    orderGoodsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo flow in two steps: a picker result opens ClipActivity, and the clip result's
        // "result" list is appended to mImageList.
        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                if (data != null && resultCode == RESULT_OK) {
                    Intent intent = new Intent(CompleteOrConfirmReceivingActivity.this, ClipActivity.class);
                    intent.putExtra("data", PhotoPickManager.getPhoto(data));
                    startActivityForResult(intent, CLIP_PHOTO);
                }
                break;
            case CLIP_PHOTO:
                if (resultCode == RESULT_OK && data != null) {
                    // An absent or empty result list leaves mImageList untouched; otherwise the
                    // list is created on first use and the new images are added after the existing
                    // ones.
                    if (data.getParcelableArrayListExtra("result") != null && data.getParcelableArrayListExtra("result").size() > 0) {
                        if (mImageList == null) {
                            mImageList = new ArrayList<>();
                        }
                        ArrayList<UploadFileBean> list = data.getParcelableArrayListExtra("result");
                        mImageList.addAll(list);
                        notifyImageDataChange();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches between the add button and the upload view based on whether any image is held, then
     * pushes the list, which may be null, to the view.
     */
    private void notifyImageDataChange() {
        if (mImageList == null || mImageList.size() == 0) {
            ivAddPhoto.setVisibility(View.VISIBLE);
            piuvRemarkImage.setVisibility(View.GONE);
        } else {
            piuvRemarkImage.setVisibility(View.VISIBLE);
            ivAddPhoto.setVisibility(View.GONE);
        }
        piuvRemarkImage.setData(mImageList);
    }
}
