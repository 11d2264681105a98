/*
 * Bottom-anchored dialog with three single-choice list columns for province, city and district. On
 * the first show it loads provinces from the cached JSON string, or from the network when the
 * cache is empty, and caches any non-empty reply. It then preselects the rows matching the names
 * given to the constructor. Row clicks update three indexes and rebuild the lower columns through
 * refreshCity and refreshDistrict. The OK button passes the selected models to the listener and
 * closes the dialog.
 */
package com.elrolor.hdbaselibrary.common.address_select;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrolor.hdbaselibrary.R;
import com.elrolor.hdbaselibrary.common.IBaseApi;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 省市区三级选择弹窗：三列列表，点“确定”回调所选的省、市、区。
 * 数据取自本地缓存 "address_data"（DataAutoInitService 保存），没有缓存时请求 IBaseApi.getAddressData。
 */
public class RegionSelectBindDialog extends Dialog {
    private static final String KEY_ADDRESS_DATA = "address_data";

    private final ListView lvProvince;
    private final ListView lvCity;
    private final ListView lvDistrict;

    /**
     * Empty until data arrives; show and confirm treat an empty list as not loaded.
     */
    private List<ProvinceModel> provinceList = new ArrayList<>();
    /**
     * Set by refreshCity; null before the first data load.
     */
    private List<CityModel> cityList;
    private List<CityModel.DistrictModel> districtList;

    /**
     * Positions in the current lists; an index past the end of its list means nothing is selected
     * at that level.
     */
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;

    /** 首次加载数据后按这些名称选中 */
    private final String provinceName;
    private final String cityName;
    private final String districtName;

    private BindClickListener bindClickListener;

    public RegionSelectBindDialog(Context context, String provinceName, String cityName, String districtName) {
        super(context, R.style.YunBaseDialogStyle);
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
        setContentView(R.layout.dialog_region_select);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lvProvince = (ListView) findViewById(R.id.lv_region_province);
        lvCity = (ListView) findViewById(R.id.lv_region_city);
        lvDistrict = (ListView) findViewById(R.id.lv_region_district);
        lvProvince.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvCity.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvDistrict.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceIndex = position;
                // A new province makes the lower choices invalid, so both reset to the first row
                // before the columns are rebuilt.
                cityIndex = 0;
                districtIndex = 0;
                refreshCity();
            }
        });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityIndex = position;
                districtIndex = 0;
                refreshDistrict();
            }
        });
        lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the choice; in single-choice mode the ListView draws the check mark
                // itself.
                districtIndex = position;
            }
        });
        findViewById(R.id.tv_region_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_region_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public void setBindClickListener(BindClickListener bindClickListener) {
        this.bindClickListener = bindClickListener;
    }

    @Override
    public void show() {
        super.show();
        // Loads once per dialog; a failed load leaves the list empty, so the next show tries
        // again.
        if (provinceList.isEmpty()) loadData();
    }

    private void loadData() {
        // The cached value is a JSON array of provinces, the same shape that is saved below after
        // a successful request.
        String strData = ShareDataManager.getInstance().getPara(KEY_ADDRESS_DATA);
        if (TextUtil.isNotEmpty(strData)) {
            List<ProvinceModel> list = new Gson().fromJson(strData, new TypeToken<List<ProvinceModel>>() {
            }.getType());
            // A null or empty parsed list falls through to the network request.
            if (list != null && list.size() > 0) {
                setProvinceList(list);
                return;
            }
        }
        Network.getApi(IBaseApi.class)
                .getAddressData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GetAddressAreaListBean>>() {
                    @Override
                    public void call(ElroLorResult<GetAddressAreaListBean> result) {
                        GetAddressAreaListBean bean = null;
                        // Status 1 marks success; any other status leaves bean null and shows the
                        // failure toast.
                        if (result.status == 1) {
                            bean = result.getData(new TypeToken<GetAddressAreaListBean>() {
                            }.getType());
                        }
                        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                            // Only the province list is cached, not the wrapper, so loadData can
                            // parse it straight back as List<ProvinceModel>.
                            ShareDataManager.getInstance().save(getContext(), KEY_ADDRESS_DATA, new Gson().toJson(bean.getData()));
                            setProvinceList(bean.getData());
                        } else {
                            ToastManager.getInstance().showToast("获取地区数据失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastManager.getInstance().showToast("获取地区数据失败");
                    }
                });
    }

    private void setProvinceList(List<ProvinceModel> list) {
        // Both callers pass a non-empty list, which selectByName needs because it reads the
        // province at the chosen index.
        provinceList = list;
        lvProvince.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, provinceList));
        selectByName();
    }

    /**
     * 按名称选中，名称可以是简称（"广东" 对应 "广东省"）；找不到时选第一项。
     */
    private void selectByName() {
        provinceIndex = indexOf(provinceList, provinceName);
        List<CityModel> cities = provinceList.get(provinceIndex).getCityList();
        cityIndex = indexOf(cities, cityName);
        // With no cities the district lookup gets null, and indexOf returns 0.
        List<CityModel.DistrictModel> districts = cities == null || cities.isEmpty() ? null : cities.get(cityIndex).getDistrictList();
        districtIndex = indexOf(districts, districtName);
        refreshCity();
    }

    private static int indexOf(List<? extends BaseAddressModel> list, String name) {
        // A null list or a blank name selects row 0.
        if (list == null || TextUtil.isEmpty(name)) return 0;
        for (int i = 0; i < list.size(); i++) {
            String n = list.get(i).getName();
            // Prefixes match in both directions, so a city name such as 深圳市南山区 matches a row named
            // 深圳市; the first matching row wins.
            if (TextUtil.isNotEmpty(n) && (n.equals(name) || n.startsWith(name) || name.startsWith(n))) return i;
        }
        return 0;
    }

    private void refreshCity() {
        // setItemChecked marks the row and setSelection scrolls it into view.
        lvProvince.setItemChecked(provinceIndex, true);
        lvProvince.setSelection(provinceIndex);
        List<CityModel> cities = provinceList.get(provinceIndex).getCityList();
        // A province without cities gets an empty list, so refreshDistrict and confirm can compare
        // sizes without null checks.
        cityList = cities == null ? new ArrayList<CityModel>() : cities;
        lvCity.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, cityList));
        refreshDistrict();
    }

    private void refreshDistrict() {
        // cityIndex is past the end when the province has no cities; the district column is then
        // emptied.
        if (cityIndex < cityList.size()) {
            lvCity.setItemChecked(cityIndex, true);
            lvCity.setSelection(cityIndex);
            List<CityModel.DistrictModel> districts = cityList.get(cityIndex).getDistrictList();
            districtList = districts == null ? new ArrayList<CityModel.DistrictModel>() : districts;
        } else {
            districtList = new ArrayList<>();
        }
        lvDistrict.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, districtList));
        // An index of 0 on an empty district list leaves no row checked.
        if (districtIndex < districtList.size()) {
            lvDistrict.setItemChecked(districtIndex, true);
            lvDistrict.setSelection(districtIndex);
        }
    }

    private void confirm() {
        // Tapping OK before data arrives only shows the toast and leaves the dialog open.
        if (provinceList.isEmpty()) {
            ToastManager.getInstance().showToast("获取地区数据失败");
            return;
        }
        ProvinceModel province = provinceList.get(provinceIndex);
        // City and district are null when their columns are empty, so the listener must accept
        // nulls.
        CityModel city = cityIndex < cityList.size() ? cityList.get(cityIndex) : null;
        CityModel.DistrictModel district = districtIndex < districtList.size() ? districtList.get(districtIndex) : null;
        // setBindClickListener must have been called before OK is tapped, since the listener is
        // used without a check.
        bindClickListener.site(province, city, district);
        dismiss();
    }

    public interface BindClickListener {
        /**
         * Receives the province and the chosen city and district; the last two may be null.
         */
        void site(BaseAddressModel provinceModel, BaseAddressModel cityModel, BaseAddressModel districtModel);
    }
}
