/*
 * Form for creating a delivery address or editing one passed in, saved through
 * UserInfoService.editOrSaveAddressNew. initViews picks the mode from the "edit" extra; in edit
 * mode it fills every field, the region names and ids, and the creation time from the AddressBean
 * under "data". The region row opens a lazily built three-level dialog whose callback overwrites
 * the region names, the ids and the shown label. The save button checks the fields in a fixed
 * order and, once the save succeeds, hands the saved bean back to the caller as the activity
 * result and closes. initData only chooses the button text from the "from" extra.
 */
package com.elrolor.huideng.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elrolor.hdbaselibrary.common.address_select.BaseAddressModel;
import com.elrolor.hdbaselibrary.common.address_select.RegionSelectBindDialog;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.common.utils.SoftInputUtil;
import com.elrolor.hdbaselibrary.ui.HDCheckBox;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.AddressBean;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 新增收货地址
 */

@ContentView(R.layout.activity_news_address)
public class NewsAddressActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.nnvi_account_phone)
    private NormalNameValueItem nnvi_account_phone;

    @ViewInject(R.id.nnvi_account_name)
    private NormalNameValueItem nnvi_account_name;

    @ViewInject(R.id.nnvi_account_area)
    private NormalNameValueItem nnvi_account_area;

    @ViewInject(R.id.nnvi_account_address)
    private NormalNameValueItem nnvi_account_address;

    @ViewInject(R.id.nnvi_guhua)
    private NormalNameValueItem nnvi_guhua;

    @ViewInject(R.id.MCheckBox)
    private HDCheckBox mCheckBox;

    @ViewInject(R.id.btn_subimt_feedback)
    private ThrottleButton mButtonSave;

    /**
     * Null in create mode; when set, its id tells the save call to edit that address instead of
     * making a new one.
     */
    private AddressBean oldAddressBean;//编辑地址时的数据模型

    /**
     * 区域选择弹出框(三级联动)
     */
    private RegionSelectBindDialog mSelectBindDialog;


    /**
     * Initial province, city and district handed to the region dialog when it is first built;
     * nothing here changes them later.
     */
    private String mCurrentProviceName = "广东";
    private String mCurrentCityName = "深圳";
    private String mCurrentDistrictName = "南山区";

    /**
     * Sent with the save: null for a new address, the original creation time when editing.
     */
    private String create_time_ = null;
    /**
     * Value of the "from" extra that marks entry from the address-selection flow.
     */
    private static final int FROM_SELECT = 1;

    /**
     * Region names and ids sent on save. In edit mode they start from the old address, and the
     * dialog callback replaces each level it returns non-null.
     */
    private String province;
    private String city;
    private String district;

    private long provinceId;
    private long cityId;
    private long districtId;


    @Override
    public void initViews() {
        //isnew 0：修改，1：新增
        final int isNew = getIntent().getIntExtra("edit", 1);

        if (isNew == 0) {
            mLayoutTitle.setTitle("编辑收货地址");
            Intent intent = getIntent();
            // Edit mode expects an AddressBean under "data"; the reads below use it directly.
            oldAddressBean = intent.getParcelableExtra("data");
            nnvi_account_name.setContent(oldAddressBean.getName_());
            nnvi_account_phone.setContent(oldAddressBean.getPhone_());
            // The area row shows the stored combined address text, while the separate names and
            // ids stay as loaded unless the dialog is used.
            nnvi_account_area.setContent(oldAddressBean.getAddress_());
            nnvi_account_address.setContent(oldAddressBean.getDetail_());
            nnvi_guhua.setContent(oldAddressBean.getTel_());
            mCheckBox.setChecked(oldAddressBean.getIs_default_());
            create_time_ = oldAddressBean.getCreate_time_();
            province = oldAddressBean.getTaker_province_();
            city = oldAddressBean.getTaker_city_();
            district = oldAddressBean.getTaker_district_();
            provinceId = oldAddressBean.getProvince_id_();
            cityId = oldAddressBean.getCity_id_();
            districtId = oldAddressBean.getDistrict_id_();

        } else {
            mLayoutTitle.setTitle("新增收货地址");
            create_time_ = null;

        }

    }

    @Override
    public void bindEvents() {
        //返回键
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsAddressActivity.this.finish();
            }
        });
        nnvi_account_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not cover the dialog.
                SoftInputUtil.hideSoftInput(NewsAddressActivity.this, v);

                // Built once and reused, so the listener is attached a single time and later
                // openings show the same dialog instance.
                if (mSelectBindDialog == null) {
                    mSelectBindDialog = new RegionSelectBindDialog(NewsAddressActivity.this,
                            mCurrentProviceName, mCurrentCityName, mCurrentDistrictName);
                    mSelectBindDialog.setBindClickListener(new RegionSelectBindDialog.BindClickListener() {
                        @Override
                        public void site(BaseAddressModel mProvice, BaseAddressModel mCity, BaseAddressModel mDistrict) {
                            // Builds a space-separated label from the non-null levels. Example:
                            // "A", null, "C" gives "A C"; with only a city "B" the string is " B",
                            // and trim() leaves "B".
                            String site = "";
                            if (mProvice != null) {
                                site += mProvice.getName();
                                province = mProvice.getName();
                                provinceId = mProvice.getId();
                            }
                            if (mCity != null) {
                                site += " " + mCity.getName();
                                city = mCity.getName();
                                cityId = mCity.getId();
                            }
                            if (mDistrict != null) {
                                site += " " + mDistrict.getName();
                                district = mDistrict.getName();
                                districtId = mDistrict.getId();
                            }
                            nnvi_account_area.setContent(site.trim());
                        }
                    });
                }

                mSelectBindDialog.show();
            }
        });
        mButtonSave.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure with its own toast: name,
                // phone, area, detail, then phone format. An empty phone therefore reports a
                // missing number, not an invalid one.
                if (TextUtils.isEmpty(nnvi_account_name.getContent())) {
                    ToastUtil.showToast("请输入真实名字");
                    return;
                }
                if (TextUtil.isEmpty(nnvi_account_phone.getContent())) {
                    ToastUtil.showToast("请输入手机号码");
                    return;
                }
                if (TextUtil.isEmpty(nnvi_account_area.getContent())) {
                    ToastUtil.showToast("请选择地区");
                    return;
                }
                if (TextUtil.isEmpty(nnvi_account_address.getContent())) {
                    ToastUtil.showToast("请输入详细地址");
                    return;
                }
                if (!(TextUtil.isPhoneNumber(nnvi_account_phone.getContent()))) {
                    ToastUtil.showToast("请输入有效的手机号码");
                    return;
                }
                LogUtils.d("++++++++++++", String.valueOf(mCheckBox.isCheck()));

                // 0 is sent for a new address; editing sends the stored id.
                long oldId = 0;
                if (oldAddressBean != null) {
                    oldId = oldAddressBean.getId_();
                }
                // In create mode the area text is only filled by the dialog callback, so passing
                // the area check above means the dialog has run and set the region names and ids
                // for the levels it returned.
                HDSDK.getService(UserInfoService.class).editOrSaveAddressNew(oldId, nnvi_account_name.getContent(), nnvi_account_phone.getContent(), nnvi_account_area.getContent(), province, city, district, provinceId, cityId, districtId, nnvi_account_address.getContent(), mCheckBox.isCheck(),
                        create_time_, nnvi_guhua.getContent(), new YRequestCallback<AddressBean>() {

                            @Override
                            public void onSuccess(AddressBean bean) {
                                // Returns the saved bean under "result" with RESULT_OK, for a
                                // caller that started this screen for a result.
                                Intent intent = new Intent();
                                intent.putExtra("result", bean);
                                setResult(RESULT_OK, intent);
                                NewsAddressActivity.this.finish();
                            }

                            @Override
                            public void onFailed(int i, String s) {
                                // On failure the form stays open with its content so the user can
                                // try again; an exception only prints a stack trace.
                                ToastUtil.showToast(s);
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        });
    }

    @Override
    public void initData() {
        //从选择地址处进入时，提交按钮显示“保存并使用”
        if (getIntent() != null && getIntent().getIntExtra("from", 0) == FROM_SELECT) {
            mButtonSave.setText("保存并使用");
        } else {
            mButtonSave.setText("保存");
        }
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
