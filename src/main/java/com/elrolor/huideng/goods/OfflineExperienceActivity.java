/*
 * Lists offline experience stores page by page, optionally filtered by a province and then a city
 * picked from region data fetched once at start. Every list request goes through
 * searchOfflineExperienceList. It sends the page number plus any nonzero province or city id as
 * Base64 params. It either replaces the shown list (first page, filter change, pull to refresh) or
 * appends to it (load more). currpage1, province_ and city_ are shared state that clicks and
 * callbacks both read and write. A load-more listener stays installed only while fewer rows are
 * shown than the server's total. Store rows can open a map dialog, the phone dialer or a detail
 * screen.
 */
package com.elrolor.huideng.goods;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.address_select.CityModel;
import com.elrolor.hdbaselibrary.common.address_select.ProvinceModel;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.common.utils.GoMapUtils;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.goods.adapter.OffineExperienceAdapter;
import com.elrolor.huideng.goods.view.CitySelectView;
import com.elrolor.huideng.goods.view.ProvinceSelectView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.ExperienceRegionBean;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_offline_experience)
public class OfflineExperienceActivity extends BaseActivity {
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView mSuperRecyclerView;
    @ViewInject(R.id.ll_province)
    private LinearLayout ll_province;
    @ViewInject(R.id.ll_city)
    private LinearLayout ll_city;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    @ViewInject(R.id.tv_province)
    private TextView tv_province;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.ll_null)
    private LinearLayout tv_null;
    @ViewInject(R.id.iv_arrows1)
    private ImageView iv_arrows1;
    @ViewInject(R.id.iv_arrows2)
    private ImageView iv_arrows2;

    /**
     * Province chosen in the picker; it stays null until one is picked, and the city picker
     * refuses to open while it is null.
     */
    private ProvinceModel mprovinceModel;
    private CityModel mcityModel;
    /**
     * Ids sent as filters, where 0 means no filter and the key is left out of the request; that is
     * how all provinces or all cities are asked for.
     */
    private long province_;
    private long city_;
    private ProvinceSelectView provinceSelectView;
    private CitySelectView citySelectView;
    private OffineExperienceAdapter adapter;
    /**
     * The page last asked for: initData asks for page 1, a province, city or refresh starts at 1
     * again, and each load-more adds one.
     */
    private int currpage1 = 1;
    /**
     * Rows currently shown. A first page replaces this reference with the server's list, and later
     * pages are appended to that same list in place.
     */
    private List<ExperienceStoreBean> experienceStoreBeanList;
    private List<ProvinceModel> provinceModelList;
    @Override
    public void initData() {

        // The region list arrives asynchronously; opening the province picker before it returns
        // builds the picker with a null list, and the picker is rebuilt once the list arrives.
        HDSDK.getService(GoodsService.class).getExperienceRegion(new YRequestCallback<ExperienceRegionBean>() {
            @Override
            public void onSuccess(ExperienceRegionBean bean) {
                provinceModelList=bean.getData();
                provinceSelectView = null;
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(message);

            }

            @Override
            public void onException(Throwable e) {
                ToastUtil.showToast("获取数据失败");
            }
        });


        // Asks for page 1 with both filters still 0, so the first list is unfiltered.
        searchOfflineExperienceList(10,province_,city_,currpage1);
    }

    @Override
    public void initViews() {
        // The adapter created here is the one bindEvents sets its click listener on.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mSuperRecyclerView.setLayoutManager(manager);
        adapter = new OffineExperienceAdapter(this);
        mSuperRecyclerView.setAdapter(adapter);
    }

    // type 10 replaces the list, 20 appends the next page
    private void searchOfflineExperienceList(int type ,long province,long city,int page){
        // Example: page 2 with province 11 and city 0 sends only currentPage and province_.
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage",page);
      if (province!=0){
           map.put("province_",province);
      }
        if (city!=0){
            map.put("city_",city);
        }
        HDSDK.getService(GoodsService.class).searchOfflineExperienceList(
                ParamsAndResultUtil.getInstance().getBase64Params(map),
                new YRequestCallback<PageDataBean<ExperienceStoreBean>>() {
                    @Override
                    public void onSuccess(final PageDataBean<ExperienceStoreBean> pageData) {
                        // A first page that comes back empty hides the list, shows the empty view
                        // and returns before the adapter or the load-more listener are touched.
                        if (type == 10) {
                            experienceStoreBeanList=pageData.getPdList();
                            if(pageData.getPdList().size() == 0){
                                mSuperRecyclerView.setVisibility(View.GONE);
                                tv_null.setVisibility(View.VISIBLE);
                                return;
                            }else {
                                tv_null.setVisibility(View.GONE);
                                mSuperRecyclerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            experienceStoreBeanList.addAll(pageData.getPdList());
                        }
                        adapter.setDatas(experienceStoreBeanList);
                                // More pages exist while the rows shown are fewer than
                                // getTotalResult. With 10 of 25 shown the listener is installed
                                // again; at 25 of 25 it is removed and its spinner hidden.
                                if (adapter.getDatas().size()<pageData.getTotalResult()) {
                                    mSuperRecyclerView.setupMoreListener(new OnMoreListener() {
                                        @Override
                                        public void onMoreAsked(final int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                                            mSuperRecyclerView.showMoreProgress();
                                            // The page number is advanced before the request, and
                                            // a failed request steps it back so the page is asked
                                            // for again.
                                            currpage1 += 1;
                                            searchOfflineExperienceList(20, province,city, currpage1);
                                            // Two seconds after asking, the spinner is hidden
                                            // whether or not the page has arrived; the check is
                                            // true whenever the rows shown do not exceed the
                                            // total.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (adapter.getDatas().size() <= pageData.getTotalResult()) {
                                                        mSuperRecyclerView.hideMoreProgress();
                                                    }
                                                    LogUtils.e("result", "name3");
                                                }
                                            }, 2000);
                                        }
                                    }, 1);
                                } else {
                                    mSuperRecyclerView.hideMoreProgress();
                                    mSuperRecyclerView.removeMoreListener();
                                }
                    }

                    // Failures show nothing; a failed next page steps the counter back so it is asked again.
                    @Override
                    public void onFailed(int code, String message) {
                        // Steps back only when no other request has moved currpage1 since this one
                        // was sent. Example: page 3 is asked and the counter is still 3, so it
                        // becomes 2 and the next scroll asks for 3 again. A failed first page
                        // changes nothing.
                        if (type == 20 && currpage1 == page) {
                            currpage1 = page - 1;
                            mSuperRecyclerView.setLoadingMore(false);
                        }
                    }

                    @Override
                    public void onException(Throwable e) {
                        if (type == 20 && currpage1 == page) {
                            currpage1 = page - 1;
                            mSuperRecyclerView.setLoadingMore(false);
                        }
                    }

                });
    }
    @Override
    public void bindEvents() {
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is kept between clicks; each click shows it under iv_arrows1 and sets
                // a fresh select listener on it.
                if (provinceSelectView == null){
                    provinceSelectView = new ProvinceSelectView(OfflineExperienceActivity.this,v,provinceModelList);
                }
                provinceSelectView.show(iv_arrows1);

                provinceSelectView.setListener(new ProvinceSelectView.OnRegionSelectListener() {
                    @Override
                    public void onSelect(ProvinceModel province) {
                        // Picking a province clears any city, both in the label and in city_, so
                        // the request filters by province alone and starts again from page 1.
                        mprovinceModel=province;
                        province_=province.getId();
                        tv_city.setText("全部城市");
                        mcityModel=null;
                        city_=0;
                        tv_province.setText(province.getName());
                        currpage1 =1;
                        searchOfflineExperienceList(10,province_,city_,currpage1);
                    }
                });
            }
        });

        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cities come from the chosen ProvinceModel, so a province is needed first. One
                // CitySelectView is reused and given the current province's city list each time it
                // opens.
                if(mprovinceModel==null){
                    ToastUtil.showToast("请先选择省份");
                    return;
                }
                if (citySelectView == null){
                    citySelectView = new CitySelectView(OfflineExperienceActivity.this,v);
                }
                citySelectView.show(iv_arrows2,mprovinceModel.getCityList());

                citySelectView.setListener(new CitySelectView.OnCitySelectListener() {
                    @Override
                    public void onSelect(CityModel city) {
                                mcityModel=city;
                                // The province filter stays as chosen; only the city id changes
                                // before page 1 is fetched again.
                                city_=city.getId();

                                tv_city.setText(city.getName());
                                currpage1 =1;
                                searchOfflineExperienceList(10,province_,city_,currpage1);

                    }
                });
            }
        });
        adapter.setLisenter(new OffineExperienceAdapter.OnClickLisenter() {
            @Override
            public void GoMap(String longitude, String latitude,String name) {
                // If either coordinate is missing, a toast is shown instead of the map dialog;
                // otherwise the coordinates are passed on as the strings given.
                if (latitude == null || longitude == null) {
                    ToastUtil.showToast("终点坐标不明确，请确认");
                } else {
                    GoMapUtils.showMapDialog(OfflineExperienceActivity.this, longitude, latitude, name);
                }
            }

            @Override
            public void GoCall(String number) {
                if (number ==null){
                    return;
                }
                // The dial action only fills the number into the dialer without placing the call;
                // a null number does nothing.
                Intent intent=new Intent("android.intent.action.DIAL", Uri.parse("tel:"+number));
                startActivity(intent);
            }

            @Override
            public void onItemClick(ExperienceStoreBean item) {
                Intent intent=new Intent();
                intent.setClass(OfflineExperienceActivity.this,OffineExperienceDetailActivity.class);
                // The whole store bean goes to the detail screen as the "bean" extra.
                intent.putExtra("bean",item);
                startActivity(intent);
            }
        });
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 with the current filters and stops the refresh spinner
                // after two seconds, whatever the response.
                currpage1 =1;
                searchOfflineExperienceList(10,province_,city_,currpage1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSuperRecyclerView.setRefreshing(false);
                    }
                } , 2000);
            }
        };
        mSuperRecyclerView.setRefreshListener(onRefreshListener);
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }
}
