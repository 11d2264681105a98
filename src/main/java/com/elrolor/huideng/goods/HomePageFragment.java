/*
 * Runs the shop home screen. It shows the cached home-page list in a two-column grid, then fetches
 * page 1 from GoodsService, and fetches it again once a location fix arrives. Further pages load
 * through the load-more listener, a drop-down navigation menu is filled, and either a pending
 * banner target or a pop-up ad is shown. It also compares the server's app version with the
 * installed one and then shows a store dialog, downloads the APK on Wi-Fi and offers to install
 * it, or shows a reminder at most once a day. Item clicks from the adapter come back through the
 * OnHomeClickListener methods, which open activities or switch tabs through HomepageChangeManager.
 */
package com.elrolor.huideng.goods;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.elrolor.hdbaselibrary.common.appinfo.AppInfoBean;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseFragment;
import com.elrolor.huideng.base.WebActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.deployLight.DeployLightActivity;
import com.elrolor.huideng.goods.adapter.HomePageAdapter;
import com.elrolor.huideng.goods.adapter.HomePageItemDecoration;
import com.elrolor.huideng.goods.adapter.HomePageMenuAdapter;
import com.elrolor.huideng.goods.h5.GroupBuyWebActivity;
import com.elrolor.huideng.goods.h5.GroupSaleWebActivity;
import com.elrolor.huideng.goods.h5.SeckillWebActivity;
import com.elrolor.huideng.goods.h5.SpecialSaleWebActivity;
import com.elrolor.huideng.goods.interfaces.OnHomeClickListener;
import com.elrolor.huideng.mine.distribution.ApplyDistributionActivity;
import com.elrolor.huideng.mine.distribution.DistributionCenterActivity;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.banner.BannerBean;
import com.elrolor.huidenglibrary.banner.BannerService;
import com.elrolor.huidenglibrary.config.ConfigService;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.HomePageLocalBean;
import com.elrolor.huidenglibrary.goods.entity.NevigationBean;
import com.elrolor.huidenglibrary.goods.function.ClickProcessManager;
import com.elrolor.huidenglibrary.network.NetWorkUtil;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.storage.StorageManager;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.DownloadUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.VersionCompareUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment_home)
public class HomePageFragment extends BaseFragment implements OnHomeClickListener {

    @ViewInject(R.id.iv_menu)
    private ImageView mImageViewMenu;

    @ViewInject(R.id.iv_search)
    private ImageView mImageViewSearch;

    @ViewInject(R.id.srv_homepage_content)
    private SuperRecyclerView mRecyclerView;

    private HomePageAdapter mAdapter;
    private HomePageMenuAdapter mMenuAdapter;
    /**
     * The list the grid shows. It is replaced on page 1 and appended to on later pages, and the
     * item decoration indexes it by adapter position, so it is handed back to the adapter after
     * every change.
     */
    private List<HomePageLocalBean> mDatas;

    /**
     * The host activity, captured in initViews(); it is null until then, and CartManager, the
     * adapters and the dialogs all need it.
     */
    private Activity context;

    /**
     * The 1-based page of the latest home-page request. Load-more raises it, refresh resets it to
     * 1, and onLoadFailed() moves it back one step.
     */
    private int currentPage = 1;

    /**
     * A banner handed in through setBanner() and not yet opened; turnToBannerTarget() clears it
     * after use so it opens only once.
     */
    private BannerBean bannerBean;

    private CartManager cartManager;
    private ScrollDisableListView listViewMenu;
    private View menuView;
    /**
     * A new popup is built on every menu click, and the previous one is dismissed first, so at
     * most one stays on screen.
     */
    private ElroLorPopupWinow popupWinow;

    /**
     * The listener is kept so printLocationInfo() can unregister it after the first fix.
     */
    private TencentLocationListener locationListener;
    /**
     * Both coordinates stay 0 until a fix arrives, and getData() treats 0 as "no location" and
     * sends null.
     */
    private double latitude;
    private double longitude;
    
    /**
     * Set true only on the optional-update path. After that, onResume() stops re-running
     * checkAppVersion(); on the forced-update path it stays false, so the check repeats on every
     * resume.
     */
    private boolean isCheck = false;

    @Override
    public void init() {
        // The order matters: initViews() sets context, mAdapter and mMenuAdapter, which
        // bindEvents() and initData() then use.
        initViews();
        bindEvents();
        initData();
    }

    private void initViews() {
        context = getActivity();
        mAdapter = new HomePageAdapter(context);
        // A two-column grid; the decoration added in bindEvents() spaces its items.
        mRecyclerView.setLayoutManager(new YunGridLayoutManager(context, 2));
        mRecyclerView.setAdapter(mAdapter);
        initMenu();
    }

    private void bindEvents() {

        cartManager = new CartManager(context);
        // Only a confirmed, non-null goods bean is added to the current user's cart with its
        // formatted spec parameters. A server failure shows the server's message, and an exception
        // is only printed.
        cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
            @Override
            public void onClick(boolean isSure, final GoodsBean bean) {
                if (isSure && bean != null) {
                    HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), bean.getId_(), bean.createFormatParams(), new YRequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            ToastUtil.showToast("加入购物车成功");
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            ToastUtil.showToast(message);
                        }

                        @Override
                        public void onException(Throwable e) {
                            e.printStackTrace();
                        }
                    });
                }
            }

            @Override
            public void onFormatSelect(GoodsBean mData) {
            }
        });
        mRecyclerView.addItemDecoration(new HomePageItemDecoration(mAdapter, new HomePageItemDecoration.GetDecorationSize() {
            @Override
            public int getSize(int position) {
                // Each item's spacing is half its getSpace() value converted from dp to px; for
                // example, space 10 becomes dip2px(5.0f). It reads mDatas by position, so mDatas
                // must match what the adapter holds.
                return DensityUtil.dip2px(mDatas.get(position).getSpace() / 2f);
            }
        }));

        mImageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWinow != null && popupWinow.isShowing()) {
                    popupWinow.dismiss();
                }
                popupWinow = new ElroLorPopupWinow(menuView, DensityUtil.dip2px(143), ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWinow.setCommonConfig(context).showAsDropDown(mImageViewMenu);
                // The menu is fetched only while it is empty, so a menu already loaded is reused
                // when the popup opens again.
                if (mMenuAdapter.getCount() <= 0) {
                    getMenuData();
                }
            }
        });

        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1, so getData() replaces the list instead of
                // appending, and the menu is reloaded too.
                currentPage = 1;
                getData(currentPage);
                getMenuData();
            }
        });

        mImageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AllClassifyActivity.class);
                startActivity(intent);
            }
        });

        // Adapter item clicks are routed to the OnHomeClickListener methods of this fragment.
        mAdapter.setOnHomeClickListener(this);

    }

    /**
     * The cached list is shown before any network call, so the grid is not empty while page 1
     * loads. getLocation() later triggers a second getData() with coordinates once a fix arrives.
     */
    public void initData() {
        showPrice(true);
        mDatas = HDSDK.getService(GoodsService.class).getLocalHomePageData();
        checkAppVersion();
        mAdapter.setDatas(mDatas);
        getLocation();
        getData(currentPage);
        getMenuData();
        turnToBannerTarget();

    }

    private void showPrice(boolean show) {
        if (HDSDK.getService(OAuthService.class).isLogin()) {
            // Only runs for a logged-in user. It sends the show flag under "show_price_" for the
            // current user id; a failure or exception shows a toast, and success does nothing
            // here.
            HDSDK.getService(UserInfoService.class).updateUser(HDSDK.getService(UserInfoService.class).getUserId(), null, null, 0, show, "show_price_", new YRequestCallback() {
                @Override
                public void onFailed(int code, String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public void onException(Throwable e) {
                    ToastUtil.showToast(e.getMessage());
                }

                @Override
                public void onSuccess(Object o) {

                }
            });
        }
    }



    private void getLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        // Only a fix with ERROR_OK is used; status updates and failed fixes are ignored, so the
        // listener stays registered until a good fix arrives.
        locationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                if (i == TencentLocation.ERROR_OK) {
                    printLocationInfo(tencentLocation);
                }
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        };
        TencentLocationManager locationManager = TencentLocationManager.getInstance(getActivity());
        locationManager.requestLocationUpdates(request, locationListener);
    }

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @Override
    public void onResume() {
        super.onResume();
        // The nickname is set only when the user is logged in and user info exists; otherwise
        // tv_name keeps its previous text.
        UserInformation info = HDSDK.getService(UserInfoService.class).getUserInfo();
        if (HDSDK.getService(OAuthService.class).isLogin() && info != null) {
            tv_name.setText(info.getNickname_());

        }
        // The version check repeats on each resume until the optional-update path sets isCheck.
        if (!isCheck) {
            checkAppVersion();
        }
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initMenu() {
        // The menu view is inflated once and reused by every popup created in the menu click
        // handler.
        menuView = View.inflate(context, R.layout.view_homepage_menu_new, null);
        listViewMenu = (ScrollDisableListView) menuView.findViewById(R.id.lv_menu);
        mMenuAdapter = new HomePageMenuAdapter(context, listViewMenu);
        listViewMenu.setAdapter(mMenuAdapter);
        listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the navigation item is handled, so it is not left
                // open over the screen that opens next.
                if (popupWinow != null) {
                    popupWinow.dismiss();
                }
                ClickProcessManager.onNevigationClickNew(mMenuAdapter.getItem(position), HomePageFragment.this);
            }
        });
    }

    private void getMenuData() {
        HDSDK.getService(GoodsService.class).getHomePageMenuData(new YRequestCallback<List<NevigationBean>>() {
            @Override
            public void onSuccess(List<NevigationBean> nevigationBeen) {
                mMenuAdapter.setData(nevigationBeen);
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure an open popup is closed so an empty menu is not left showing;
                // exceptions are ignored.
                if (popupWinow != null && popupWinow.isShowing()) {
                    popupWinow.dismiss();
                }
            }

            @Override
            public void onException(Throwable e) {
            }
        });
    }

    private void getData(final int page) {
        // A coordinate of exactly 0 is sent as null. Before any fix both are null; after a fix at
        // latitude 31.2 the text sent is "31.2".
        String longitudeText = longitude == 0 ? null : Double.toString(longitude);
        String latitudeText = latitude == 0 ? null : Double.toString(latitude);
        HDSDK.getService(GoodsService.class).getHomePageData(page, longitudeText, latitudeText, new YRequestCallback<List<HomePageLocalBean>>() {
            @Override
            public void onSuccess(List<HomePageLocalBean> result) {
                // Both the load-more and the pull-to-refresh spinners stop on success, whichever
                // one started the request.
                mRecyclerView.hideMoreProgress();
                mRecyclerView.setRefreshing(false);
                // A null result leaves the list and the paging state unchanged. Page 1 replaces
                // mDatas and any later page appends to it.
                if (result != null) {
                    if (page == 1)
                        mDatas = result;
                    else
                        mDatas.addAll(result);

                    LogUtils.d("homePageFragment", "getDate: page=" + page);
                    mAdapter.setDatas(mDatas);
                    // The first item's getServerSize() decides whether load-more stays enabled; an
                    // empty page leaves the current listener as it is.
                    if (!result.isEmpty()) {
                        processListener(result.get(0).getServerSize());
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(message);
                onLoadFailed(page);
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                onLoadFailed(page);
            }
        });
    }

    /**
     * The page number is rolled back only if the failed page is still the latest one requested.
     * For example, page 3 failing while currentPage is 3 sets it to 2, so the next load-more asks
     * for page 3 again. Page 1 never rolls back.
     */
    private void onLoadFailed(int page) {
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setLoadingMore(false);
        if (page > 1 && currentPage == page) currentPage = page - 1;
    }

    /**
     * A non-null fix stores both coordinates, reloads the current page with them, and unregisters
     * the listener so the reload happens once. A null location resets both to 0, which getData()
     * sends as null.
     */
    private void printLocationInfo(TencentLocation loc) {
        String resultString = "";
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
            getData(currentPage);
            resultString = "维度：" + latitude + "\n精度:" + longitude;
            if (locationListener != null) {
                TencentLocationManager.getInstance(getActivity()).removeUpdates(locationListener);
            }
        } else {
            resultString = "No location found";
            latitude = 0;
            longitude = 0;
        }
        LogUtils.d("Location", "Your current position is:\n" + resultString);
    }

    private void processListener(int serverSize) {
        mRecyclerView.setRefreshing(false);
        // A size of 30 or less sets up load-more with 2 as SuperRecyclerView's trigger argument. A
        // larger size removes the listener and hides the spinner, which ends paging.
        if (serverSize <= 30) {
            mRecyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    mRecyclerView.showMoreProgress();
                    // The page number is raised before the request; if that page fails,
                    // onLoadFailed() lowers it again.
                    currentPage++;
                    getData(currentPage);
                }
            }, 2);
        } else {
            mRecyclerView.setOnMoreListener(null);
            mRecyclerView.hideMoreProgress();
        }
    }

    /**
     * 检查APP新版本并判断下载
     */
    private void checkAppVersion() {
        AppInfoBean bean = HDSDK.getService(ConfigService.class).getServerAppInfoBean();
        // Without server app info nothing happens and isCheck stays false, so onResume() tries
        // again.
        if (bean == null) {
            return;
        }
        final AppInfoBean appInfoBean = bean;
        final String versionNew = appInfoBean.getVersion();
        // The server version is saved whatever the comparison result.
        ShareDataManager.getInstance().save(context, "new_app_version_save", appInfoBean.getVersion());
        String versionLocal = DevicesUtil.getVersion(context);
        // Only a compareVersion() result of 1 goes on. Any other result, or a null version on
        // either side, shows nothing.
        if (versionNew != null && versionLocal != null && VersionCompareUtil.compareVersion(versionNew, versionLocal) == 1) {
            // A forced update shows the store dialog on every check, with no daily limit.
            if (appInfoBean.isNeed_update_()) {
                showNeedDialog(appInfoBean);
            } else {
                isCheck = true;
                // The optional path runs at most once per 24 hours (86,400,000 ms) under the key
                // "last_save_app_time1". The timestamp is saved before the download starts, so a
                // failed download also waits a day.
                long versionCheckTime = ShareDataManager.getInstance().getParaLong("last_save_app_time1");
                if (System.currentTimeMillis() - versionCheckTime < 24 * 60 * 60 * 1000) {
                    return;
                }
                ShareDataManager.getInstance().save(getActivity(), "last_save_app_time1", System.currentTimeMillis());
                final String downLoadUrl = appInfoBean.getDownLoadUrl();
                // The download starts only for a non-empty URL that starts with "http", ends with
                // ".apk", and only on Wi-Fi. Otherwise openDialogSecond() offers the link instead,
                // under its own daily limit.
                if (TextUtil.isNotEmpty(downLoadUrl) && downLoadUrl.startsWith("http") && downLoadUrl.endsWith(".apk") && NetWorkUtil.isWiFi(context)) {
                    // The local name is the URL's last path segment; for example,
                    // ".../app-2.1.apk" becomes "app-2.1.apk" in the temp folder. Any existing
                    // file with that name is deleted before downloading.
                    File file = new File(StorageManager.getTempPath(), downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1));
                    //已经存在删除
                    try {
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                    }
                    LogUtils.e("startDownload:", "发现新版本，开始下载");
                    DownloadUtil.get().download(downLoadUrl, StorageManager.getTempPath(), new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(final File file) {
                            // The version and file name of the finished download are saved under
                            // "new_app_version" and "app_name".
                            ShareDataManager.getInstance().save(context, "new_app_version", appInfoBean.getVersion());
                            ShareDataManager.getInstance().save(context, "app_name", downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1));
                            LogUtils.e("onDownloadSuccess", "下载完成");
                            // A detached fragment has no activity, so no dialog is shown.
                            // Otherwise the dialog is posted to the UI thread, because views must
                            // be touched there.
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (file != null && file.getAbsolutePath().contains("apk")) {
                                        openDialog(appInfoBean, file);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownloading(int progress) {
                            LogUtils.e("onDownloading: ", String.valueOf(progress));
                        }

                        @Override
                        public void onDownloadFailed() {
                            LogUtils.e("onDownloadFailed: ", "");
                        }
                    });
                } else {
                    openDialogSecond(appInfoBean);
                }
            }
        }
    }

    /**
     * No dialog appears without a market URL. The title and message fall back to built-in texts,
     * the dialog cannot be closed by touching outside it, and only the positive button opens the
     * URL with ACTION_VIEW.
     */
    private void showNeedDialog(AppInfoBean bean) {
        final String url = bean.getMarketUrl();
        if (TextUtil.isEmpty(url)) {
            return;
        }
        String title = "新版本提示";
        if (TextUtil.isNotEmpty(bean.getTitle_())) {
            title = bean.getTitle_();
        }
        String message = "灯无忧发现新版本\n赶快去更新吧！";
        if (TextUtil.isNotEmpty(bean.getUpdateMessage())) {
            message = bean.getUpdateMessage();
        }
        BaseDialogManager.getInstance().getBuilder(context)
                .haveTitle(true)
                .setTitle(title)
                .setMessage(message)
                .setRightButtonText("更新")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                }).create().showCanceledOnTouchOutside(false);
    }

    private void openDialogSecond(AppInfoBean bean) {
        final String url = bean.getDownLoadUrl();
        if (TextUtil.isEmpty(url)) {
            return;
        }
        // This reminder uses its own daily key, "last_save_app_time", which is separate from the
        // download path's key, and saves the time before the dialog is shown.
        long daySave = ShareDataManager.getInstance().getParaLong("last_save_app_time");
        if (System.currentTimeMillis() - daySave < 24 * 60 * 60 * 1000) {
            return;
        }
        ShareDataManager.getInstance().save(getContext(), "last_save_app_time", System.currentTimeMillis());
        String title = "新版本提示";
        if (TextUtil.isNotEmpty(bean.getTitle_())) {
            title = bean.getTitle_();
        }
        String message = "灯无忧发现新版本\n赶快去更新吧！";
        if (TextUtil.isNotEmpty(bean.getUpdateMessage())) {
            message = bean.getUpdateMessage();
        }
        BaseDialogManager.getInstance().getBuilder(context)
                .haveTitle(true)
                .setTitle(title)
                .setMessage(message)
                .setLeftButtonText("我知道了")
                .setRightButtonText("现在更新")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button closes the dialog; only the positive button also opens the
                        // download URL in a viewer.
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                }).create().show();
    }

    private void openDialog(AppInfoBean bean, final File file) {
        String title = "新版本提示";
        if (TextUtil.isNotEmpty(bean.getTitle_())) {
            title = bean.getTitle_();
        }
        String message = "灯无忧发现新版本\n赶快去更新吧！";
        if (TextUtil.isNotEmpty(bean.getUpdateMessage())) {
            message = bean.getUpdateMessage();
        }
        BaseDialogManager.getInstance().getBuilder(context)
                .haveTitle(true)
                .setTitle(title)
                .setMessage(message)
                .setRightButtonText("我知道了")
                .setLeftButtonText("现在更新")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // BUTTON_NEGATIVE opens the downloaded file with the APK MIME type, and
                        // any other button only dismisses the dialog. Either way, the day of the
                        // month is then saved under "day".
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                            startActivity(intent);
                        }else{
                            dialog.dismiss();
                        }
                        int day= Calendar.getInstance().get(Calendar.DATE);
                        ShareDataManager.getInstance().save(getActivity(), "day",String.valueOf(day));
                    }
                }).create().show();
    }

    @Override
    public void onAddToCart(GoodsBean bean) {
        // Runs only after loginFilter() passes. The cart view is preset with the bean's spec count
        // and id and is shown over the host's root view, which needs the host to be
        // HomePageActivityNew.
        if (LoginUtil.loginFilter(context)) {
            cartManager.setData(bean);
            cartManager.setCurrentCount(bean.getSpecNum());
            cartManager.setCurrentId(bean.getSpecId());
            cartManager.showAddToCartView(((HomePageActivityNew) getActivity()).getRootView());
        }
    }

    @Override
    public void onGoGoodsDetail(long goodsId) {
        GoodsDetailActivity.start(context, goodsId);
    }

    @Override
    public void onGoOffineExperienec(ExperienceStoreBean storeBean) {
        if(storeBean != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), OffineExperienceDetailActivity.class);
            intent.putExtra("bean", storeBean);
            startActivity(intent);
        }
    }

    @Override
    public void onGoGoodsDetail(long goodsId, long specId) {
        // A spec id of 0 opens the detail page without a preselected spec.
        if (specId == 0) {
            GoodsDetailActivity.start(context, goodsId);
        } else
            GoodsDetailActivity.start(context, goodsId, specId);
    }

    @Override
    public void onGoGoodsList() {
        HomepageChangeManager.getInstance().goGoods(GoodsFragment.BASE_URL);
    }

    @Override
    public void onGoGoodsListByClassify(long typeId, String typeName) {
        HomepageChangeManager.getInstance().goGoodsByType(typeId, typeName);
    }

    @Override
    public void onGoGoodsListByTag(long tagId) {
        HomepageChangeManager.getInstance().goGoodsByTag(tagId);
    }

    @Override
    public void onGoGoodsListByBrand(long brandId, String brandName) {
        HomepageChangeManager.getInstance().goGoodsByBrand(brandId, brandName);
    }

    @Override
    public void onGoAllClassify() {
        startActivity(new Intent(context, AllClassifyActivity.class));
    }

    @Override
    public void onGoBrand() {
        Intent intent = new Intent(context, AllClassifyActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onGoDeployLight() {
        startActivity(new Intent(context, DeployLightActivity.class));
    }

    @Override
    public void onGoPersonCenter() {
        HomepageChangeManager.getInstance().goUserInfo();
    }

    @Override
    public void onGoShoppingCart() {
        HomepageChangeManager.getInstance().goCart();
    }

    @Override
    public void onGoDistribution() {
        if (LoginUtil.loginFilter(context)) {
            try {
                // A user of type 5 goes to the apply page and any other type goes to the
                // distribution center. Any exception, such as getUserInfo() returning null, ends
                // the click with no screen opened.
                if (HDSDK.getService(UserInfoService.class).getUserInfo().getType_() != 5) {
                    startActivity(new Intent(context, DistributionCenterActivity.class));
                } else
                    startActivity(new Intent(context, ApplyDistributionActivity.class));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onGoWebUrl(String name, String linkUrl) {
        WebActivity.start(context, name, linkUrl);
    }

    @Override
    public void onGoActivity(long sourceId) {
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("id", sourceId);
        startActivity(intent);
    }

    @Override
    public void onGoOffinExprience() {
        startActivity(new Intent(getActivity(), OfflineExperienceActivity.class));
    }

    public void setBanner(BannerBean bannerBean) {
        // A null banner is ignored. If the views are not injected yet (mImageViewMenu is null),
        // the banner is only stored, and initData() opens it later through turnToBannerTarget().
        if (bannerBean != null) {
            this.bannerBean = bannerBean;
            if (mImageViewMenu != null) {
                turnToBannerTarget();
            }
        }
    }


    private void turnToBannerTarget() {
        // A pending banner takes priority over the pop-up ad and is cleared after it opens; only
        // when none is pending is the pop-up ad fetched.
        if (bannerBean != null) {
            ClickProcessManager.onBannerClickNew(bannerBean, this);
            bannerBean = null;
        } else {
            getPopBanner();
        }

    }

    private void getPopBanner() {
        HDSDK.getService(BannerService.class).getPopBannerList(new YRequestCallback<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> bannerBeen) {
                // Only the first pop-up banner is used; an empty list, a failure or an exception
                // shows nothing.
                if (bannerBeen != null && bannerBeen.size() > 0) {
                    BannerBean item = bannerBeen.get(0);
                    showWindowAdvertisement(item);
                }
            }

            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onException(Throwable e) {
            }
        });
    }

    private void showWindowAdvertisement(final BannerBean result) {
        if (result == null) {
            return;
        }
        // A banner whose id matches the last saved "banner_id" is not shown again. The id is saved
        // before the image loads, so a banner whose image fails to load is not tried again either.
        long banner_id = ShareDataManager.getInstance().getParaLong("banner_id");
        if (banner_id == result.getId_())
            return;
        ShareDataManager.getInstance().save(getContext(), "banner_id", result.getId_());
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_activity_window_advertisement, null);
        final ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final ImageView iv_adver_image = (ImageView) view.findViewById(R.id.iv_adver_image);
        final YunBaseDialog dialog = BaseDialogManager.getInstance().getBuilder(getActivity())
                .setView(view)
                .create();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        iv_adver_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens the banner's target and then closes the ad.
                ClickProcessManager.onBannerClickNew(result,HomePageFragment.this);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog is shown only once Glide delivers the bitmap, so a failed image load shows no
        // ad. Returning false lets Glide still put the bitmap into the image view.
        Glide.with(this).load(result.getImage()).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                e.printStackTrace();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                LogUtils.w("加载弹窗广告成功");
                dialog.show();
                return false;
            }
        }).into(iv_adver_image);
    }

    /**
     * This and the promo handlers below each open their screen with no extras.
     */
    @Override
    public void onGroupGoodsClick() {
        startActivity(new Intent(getActivity(), GroupSaleWebActivity.class));
    }

    @Override
    public void onSpecialSellClick() {
        startActivity(new Intent(getActivity(), SpecialSaleWebActivity.class));
    }

    @Override
    public void onGroupBuyClick() {
        startActivity(new Intent(getActivity(), GroupBuyWebActivity.class));
    }

    @Override
    public void onFindByImageClick() {
        startActivity(new Intent(getActivity(), FindByImageActivity.class));
    }

    @Override
    public void onSeckillClick() {
        startActivity(new Intent(getActivity(), SeckillWebActivity.class));
    }
    
}
