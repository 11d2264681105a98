/*
 * Collects an offline store application (region, street address, phone, business hours and shop
 * photos) and submits it in two requests. The activity may be launched with an ExperienceStoreBean
 * under the "bean" extra. In that case the form and the region, time and image fields are
 * prefilled from it, and its id is carried into the save. Picked photos go through ClipActivity
 * and are appended to mImageList, which addGroupImage renders and the submit handler uploads
 * first. The string returned by that upload becomes the imgs value of the saved bean, together
 * with the region ids and names and the time strings set by the dialogs.
 */
package com.elrolor.huideng.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.address_select.BaseAddressModel;
import com.elrolor.hdbaselibrary.common.address_select.RegionSelectBindDialog;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.common.utils.SoftInputUtil;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.hdbaselibrary.photovideo.view.YunUploadView;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.utils.ActivityJumpUtil;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TimeSelectorDialog;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_applyopen_offine)
public class ApplyOpenOffineActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    /**
     * Images shown in ll_add_photo and uploaded on submit. It stays null until the passed bean
     * supplies images or a clip result arrives, and the delete buttons built in addGroupImage hold
     * indexes into it.
     */
    private ArrayList<UploadFileBean> mImageList;
    @ViewInject(R.id.iv_add_photo)
    private ImageView ivAddPhoto;
    /**
     * Request codes told apart in onActivityResult; a successful pick result starts the clip
     * request.
     */
    private static final int REQUEST_SELECT_PHOTO = 17;
    private static final int CLIP_PHOTO = 18;
    @ViewInject(R.id.ll_add_photo)
    private LinearLayout ll_add_photo;
    private RegionSelectBindDialog mSelectBindDialog;
    /**
     * Used only as the initial selection when the region dialog is first built; nothing here
     * updates these three fields afterwards.
     */
    private String mCurrentProviceName = "广东";
    private String mCurrentCityName = "深圳";
    private String mCurrentDistrictName = "南山区";
    /**
     * Chosen region ids and names, set from the passed bean or the region dialog and read by
     * saveMyExperienceApply. They stay 0 and null when neither has set them.
     */
    private long provinceId, cityId, districtId;
    private String province, city, district;
    @ViewInject(R.id.nnvi_account_area)
    private NormalNameValueItem nnvi_account_area;
    @ViewInject(R.id.btn_subimt)
    private ThrottleButton btn_subimt;
    @ViewInject(R.id.nnvi_time)
    private NormalNameValueItem nnvi_time;
    /**
     * Business hours as plain strings, filled from the bean or from a single TimeSelectorDialog
     * callback.
     */
    private String mStartTimeStr, mEndTimeStr;
    @ViewInject(R.id.nnvi_account_phone)
    private NormalNameValueItem nnvi_account_phone;
    @ViewInject(R.id.nnvi_account_address)
    private NormalNameValueItem nnvi_account_address;
    /**
     * Record passed in for editing, or null for a new application; only its id is reused when
     * saving.
     */
    private ExperienceStoreBean experienceStoreBean;
    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        experienceStoreBean = getIntent().getParcelableExtra("bean");
        if (experienceStoreBean != null) {
            province = experienceStoreBean.getProvince_name_();
            city = experienceStoreBean.getCity_name_();
            district = experienceStoreBean.getCounty_name_();
            provinceId = experienceStoreBean.getProvince_();
            cityId = experienceStoreBean.getCity_();
            districtId = experienceStoreBean.getCounty_();
            mStartTimeStr = experienceStoreBean.getStart_time_();
            mEndTimeStr = experienceStoreBean.getEnd_time_();
            // Prefilled text joins the names with hyphens, while the region dialog callback below
            // joins them with spaces.
            nnvi_account_area.setContent(experienceStoreBean.getProvince_name_() + "-" + experienceStoreBean.getCity_name_() + "-" + experienceStoreBean.getCounty_name_());
            nnvi_account_address.setContent(experienceStoreBean.getAddress_());
            nnvi_account_phone.setContent(experienceStoreBean.getPhone_());
            nnvi_time.setContent(experienceStoreBean.getStart_time_() + "-" + experienceStoreBean.getEnd_time_());
            if (experienceStoreBean.getImgs_() != null) {
                // imgs_ holds a JSON array of path strings. A TypeToken is needed because the
                // element type of List<String> is erased at runtime. The parsed paths are then
                // wrapped into UploadFileBean entries.
                mImageList = UploadFileBean.create(new Gson().fromJson(experienceStoreBean.getImgs_(), new TypeToken<List<String>>() {
                }.getType()));
                // Rows are rebuilt only when at least one image was parsed.
                if (mImageList != null && mImageList.size() > 0) {
                    addGroupImage(mImageList.size());
                }
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvents() {
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fifth argument is the number of images already held, or 0 when the list is
                // null or empty.
                if (mImageList != null && mImageList.size() > 0) {
                    PhotoPickManager.selectPic(ApplyOpenOffineActivity.this, REQUEST_SELECT_PHOTO, 9, false, mImageList == null ? 0 : mImageList.size(), 0);
                } else {
                    PhotoPickManager.selectPic(ApplyOpenOffineActivity.this, REQUEST_SELECT_PHOTO, 9, false, 0, 0);
                }
            }
        });
        nnvi_account_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ApplyOpenOffineActivity.this, v);
                // The dialog is built once and then reused, so its listener is registered only
                // once, and reopening shows the same instance.
                if (mSelectBindDialog == null) {
                    mSelectBindDialog = new RegionSelectBindDialog(ApplyOpenOffineActivity.this, mCurrentProviceName, mCurrentCityName, mCurrentDistrictName);
                    mSelectBindDialog.setBindClickListener(new RegionSelectBindDialog.BindClickListener() {
                        @Override
                        public void site(BaseAddressModel proviceModel, BaseAddressModel cityModel, BaseAddressModel districtModel) {
                            // Only non-null levels are appended, each with a leading space. For
                            // example, a null province with city A and district B gives " A B",
                            // which trim turns into "A B". Fields of a null level keep their
                            // previous values.
                            String str = "";
                            if (proviceModel != null) {
                                str = proviceModel.getName();
                                province = proviceModel.getName();
                                provinceId = proviceModel.getId();
                            }
                            if (cityModel != null) {
                                str += " " + cityModel.getName();
                                city = cityModel.getName();
                                cityId = cityModel.getId();
                            }
                            if (districtModel != null) {
                                str += " " + districtModel.getName();
                                district = districtModel.getName();
                                districtId = districtModel.getId();
                            }
                            nnvi_account_area.setContent(str.trim());
                        }
                    });
                }
                mSelectBindDialog.show();
            }
        });
        nnvi_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(ApplyOpenOffineActivity.this, v);
                // A new time dialog is created on each click, unlike the cached region dialog.
                TimeSelectorDialog dialog = new TimeSelectorDialog(ApplyOpenOffineActivity.this);
                dialog.setBindClickListener(new TimeSelectorDialog.BindClickListener() {
                    @Override
                    public void selectTime(String startTime, String endTime) {
                        mStartTimeStr = startTime;
                        mEndTimeStr = endTime;
                        nnvi_time.setContent(startTime + "-" + endTime);
                    }
                });
                dialog.show();
            }
        });
        btn_subimt.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first empty field with a toast; the
                // last check requires at least one image.
                if (TextUtil.isEmpty(nnvi_account_area.getContent())) {
                    ToastUtil.showToast("请选择地区");
                    return;
                }
                if (TextUtil.isEmpty(nnvi_account_address.getContent())) {
                    ToastUtil.showToast("请输入地区");
                    return;
                }
                if (TextUtil.isEmpty(nnvi_time.getContent())) {
                    ToastUtil.showToast("请选择营业时间");
                    return;
                }
                if (TextUtil.isEmpty(nnvi_account_phone.getContent())) {
                    ToastUtil.showToast("请输入展馆电话");
                    return;
                }
                if (mImageList == null || mImageList.size() == 0) {
                    ToastUtil.showToast("请添加店铺图片");
                    return;
                }
                // The loading dialog stays up across both requests. It is dismissed by the failure
                // paths here or by the callbacks in saveMyExperienceApply.
                LoadingDialog.Build(ApplyOpenOffineActivity.this).setContent("正在加载").show();
                // The images are uploaded first, and only a non-null result string moves on to the
                // save, where it becomes the imgs value.
                HDSDK.getService(UserInfoService.class).updataGetUploadTokenForMore(mImageList, new YRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            saveMyExperienceApply(result);
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        LoadingDialog.dismissDialog();
                        ToastUtil.showToast(msg);

                    }

                    @Override
                    public void onException(Throwable e) {
                        LoadingDialog.dismissDialog();
                        ToastUtil.showToast("创建店铺失败");

                    }
                });
            }
        });
    }

    /**
     * Builds a fresh bean rather than changing the passed one. The id is copied only when editing.
     * The region ids are narrowed to int for the setters. Phone and address are read from the
     * items at save time. Success dismisses the loading dialog and opens the confirmation dialog.
     */
    private void saveMyExperienceApply(String imgs) {
        ExperienceStoreBean bean = new ExperienceStoreBean();
        if (experienceStoreBean != null) {
            bean.setId_(experienceStoreBean.getId_());
        }
        bean.setProvince_((int) provinceId);
        bean.setProvince_name_(province);
        bean.setCity_((int) cityId);
        bean.setCity_name_(city);
        bean.setCounty_((int) districtId);
        bean.setCounty_name_(district);
        bean.setPhone_(nnvi_account_phone.getContent());
        bean.setAddress_(nnvi_account_address.getContent());
        bean.setStart_time_(mStartTimeStr);
        bean.setEnd_time_(mEndTimeStr);
        bean.setImgs_(imgs);
        HDSDK.getService(GoodsService.class).saveMyExperienceApply(bean, new YRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.dismissDialog();
                showDialog();
            }

            @Override
            public void onFailed(int errCode, String msg) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(msg);

            }

            @Override
            public void onException(Throwable e) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast("创建店铺失败");

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A two-step flow. A successful pick opens ClipActivity with the picked photo and a scale
        // of 2. A successful clip returns a "result" list that is appended to the images.
        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                if (data != null && Activity.RESULT_OK == resultCode) {
                    Intent clipIntent = new Intent(this, ClipActivity.class);
                    clipIntent.putExtra("data", PhotoPickManager.getPhoto(data));
                    clipIntent.putExtra("scale", 2);
                    this.startActivityForResult(clipIntent, CLIP_PHOTO);
                }
                break;
            case CLIP_PHOTO:
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        ArrayList<UploadFileBean> temp = data.getParcelableArrayListExtra("result");
                        // An empty or missing result list leaves mImageList and the rows
                        // unchanged.
                        if (temp != null && data.getParcelableArrayListExtra("result").size() > 0) {
                            if (mImageList == null) {
                                mImageList = new ArrayList<>();
                            }
                            ArrayList<UploadFileBean> arrayList = data.getParcelableArrayListExtra("result");
                            mImageList.addAll(arrayList);
                            // Rows are rebuilt from the whole list, so the new images appear after
                            // the existing ones.
                            addGroupImage(mImageList.size());
                        }
                    }
                }
                break;
        }
    }

    /**
     * All rows are cleared and recreated on every call. Each row reads mImageList.get(i), so size
     * must not exceed the list length; callers pass mImageList.size().
     */
    private void addGroupImage(int size) {
        ll_add_photo.removeAllViews();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        for (int i = 0; i < size; i++) {
            final int position = i;
            YunUploadView yunView = new YunUploadView(this);
            // Each row is as wide as the screen and 14/25 as tall. For example, a width of 1080
            // gives 1080 * 14 / 25 = 604 (604.8 truncated).
            LinearLayout.LayoutParams paramImg = new LinearLayout.LayoutParams(width, width * 14 / 25);
            paramImg.setMargins(0, 0, 0, 20);
            yunView.setLayoutParams(paramImg);
            yunView.setContent(mImageList.get(position).getPath(), null);
            yunView.setMainImage(false);
            yunView.setIsVideo(false);
            // position is fixed when the row is built. After a removal the whole list is rebuilt,
            // so the remaining rows get new listeners whose indexes match the shorter list.
            yunView.getDeleteView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageList.remove(position);
                    addGroupImage(mImageList.size());
                }
            });
            ll_add_photo.addView(yunView);
        }
        // The add button is hidden only when exactly nine rows are shown; any other count keeps it
        // visible.
        if (size == 9) {
            ivAddPhoto.setVisibility(View.GONE);
        } else {
            ivAddPhoto.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * Shown only after the save request succeeds; the loading dialog has already been dismissed.
     */
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_pay_success, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText("申请成功，请等待管理员审核");
        tvContent.setGravity(Gravity.CENTER);
        BaseDialogManager.getInstance().getBuilder(this)
                .haveTitle(true)
                .setTitleBgColor(ContextCompat.getColor(this, R.color.color_primary_yellow))
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .setTitle("提示信息")
                .setMessageView(view)
                .setRightButtonText("查看申请")
                .setRightButtonColor(R.color.color_333333)
                .setLeftButtonText("返回首页")
                .setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The positive button only closes this screen. Any other button opens the
                        // home page first and then closes it.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            finish();
                        } else {
                            ActivityJumpUtil.startHomePage(ApplyOpenOffineActivity.this);
                            finish();
                        }

                    }
                })
                .create().show();
    }
}
