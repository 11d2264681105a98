/*
 * Runs the startup loads in sequence: a token refresh, the server app info and the address area
 * data. start queues the three type codes, and a Handler drains that queue one code per second,
 * each step only starting an asynchronous request. Once the queue is empty, the Handler waits 20
 * seconds and then drains a retry queue every 10 seconds; in this class only a failed address load
 * feeds that retry queue. Results are stored in ShareDataManager under app_info and address_data.
 */
package com.elrolor.huidenglibrary.config;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.address_select.GetAddressAreaListBean;
import com.elrolor.hdbaselibrary.common.appinfo.AppInfoBean;
import com.elrolor.hdbaselibrary.common.appinfo.IAppInfoApi;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.hdbaselibrary.retrofit.TokenBean;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.HuiDengApplication;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.userinfo.UserinfoUtil;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DataAutoInitService{
    /**
     * Lazy singleton. The Handler below is built with the constructing thread's Looper, so the
     * first getInstance call must come from a thread that has one, normally the main thread.
     */
    private static DataAutoInitService instance;
    /**
     * First-round queue of InitDataType codes: load dispatches the head and then removes it. It
     * stays null until start or addRefreshToken creates it.
     */
    private List<Integer> loadDataTypeList;
    /**
     * Retry queue, drained only by handler message 2 after the first-round queue has emptied.
     */
    private List<Integer> loadDataSecondTypeList = new ArrayList<>();

    private MyHandler myHandler = new MyHandler(this);

    private DataAutoInitService() {
    }

    public static DataAutoInitService getInstance() {
        if (instance == null) instance = new DataAutoInitService();
        return instance;
    }

    public int getCount() {
        return loadDataTypeList == null ? 0 : loadDataTypeList.size();
    }

    public int getSecondCount() {
        return loadDataSecondTypeList == null ? 0 : loadDataSecondTypeList.size();
    }

    /**
     * 初始化数据
     */
    public void start() {
        // Replaces any earlier queue, so calling start again restarts from the token refresh.
        // Steps run 1 s apart: the token refresh near 1 s, app info near 2 s, address near 3 s,
        // and the empty check near 4 s schedules the retry pass for about 24 s.
        loadDataTypeList = new ArrayList<>();
        loadDataTypeList.add(InitDataType.TYPE_REFRESH_TOKEN);
        loadDataTypeList.add(InitDataType.TYPE_APP_INFO);
        loadDataTypeList.add(InitDataType.TYPE_ADDRESS);
        if (loadDataTypeList.size() > 0) {
            myHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * 添加一条刷新token的数据
     */
    private void addRefreshToken() {
        if (loadDataTypeList == null) {
            loadDataTypeList = new ArrayList<>();
        }
        // Index 0 puts the token refresh ahead of anything still queued. Removing the pending
        // message 1 before reposting at 200 ms runs it sooner without starting a second message
        // chain.
        loadDataTypeList.add(0,InitDataType.TYPE_REFRESH_TOKEN);
        myHandler.removeMessages(1);
        myHandler.sendEmptyMessageDelayed(1, 200);
    }

    private void load() {
        if (loadDataTypeList == null || loadDataTypeList.size() <= 0) return;
        int loadType = loadDataTypeList.get(0);
        switch (loadType) {
            case InitDataType.TYPE_REFRESH_TOKEN:
                //刷新token
                refreshToken(null);
                // The code is removed as soon as its request has started, not when it finishes, so
                // the next tick moves on whatever the outcome.
                loadDataTypeList.remove(0);
                break;
            case InitDataType.TYPE_APP_INFO:
                //后台app版本信息
                loadAppInfo(InitDataType.TYPE_APP_INFO);
                loadDataTypeList.remove(0);
                break;
            case InitDataType.TYPE_ADDRESS:
                //地址接口
                loadAddress();
                loadDataTypeList.remove(0);
                break;
        }
    }

    /**
     * Same dispatch as load but over the retry queue; an address retry that fails again appends
     * another address code, so retries continue every 10 s while it keeps failing.
     */
    private void loadSecond(){
        if (loadDataSecondTypeList == null || loadDataSecondTypeList.size() <= 0) return;
        int loadType = loadDataSecondTypeList.get(0);
        switch (loadType) {
            case InitDataType.TYPE_REFRESH_TOKEN:
                //刷新token
                refreshToken(null);
                loadDataSecondTypeList.remove(0);
                break;
            case InitDataType.TYPE_APP_INFO:
                //后台app版本信息
                loadAppInfo(InitDataType.TYPE_APP_INFO);
                loadDataSecondTypeList.remove(0);
                break;
            case InitDataType.TYPE_ADDRESS:
                //地址接口
                loadAddress();
                loadDataSecondTypeList.remove(0);
                break;
        }
    }

    /**
     * Also called directly by ConfigServiceImp.refreshAddress. The request runs on the io
     * scheduler, and the result is handled on the main thread, where the retry queue is touched.
     */
    public void loadAddress() {
        Network.getApi(IHuiDengApi.class)
                .getAddressData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GetAddressAreaListBean>>() {
                    @Override
                    public void call(ElroLorResult<GetAddressAreaListBean> result) {
                        // Status 1 means success: the area list is serialized with Gson and stored
                        // under address_data. Any other status, like an error below, appends a
                        // retry code.
                        if (result.status==1){
                            GetAddressAreaListBean addressAreaListBean = result.getData(new TypeToken<GetAddressAreaListBean>(){}.getType());
                            LogUtils.d("============",addressAreaListBean.getData().toString());
                            ShareDataManager.getInstance().save(HuiDengApplication.getInstance(),"address_data",new Gson().toJson(addressAreaListBean.getData()));
                        }else{
                            loadDataSecondTypeList.add(InitDataType.TYPE_ADDRESS);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadDataSecondTypeList.add(InitDataType.TYPE_ADDRESS);
                    }
                });
    }

    /**
     * 刷新token
     */
    public static void refreshToken(final YRequestCallback callback) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Without a stored refresh token, no request is sent, the result is false, and the
                // stored tokens are left untouched.
                if (TextUtil.isEmpty(ToKenUtil.getRefreshToken())) {
                    subscriber.onNext(false);
                    return;
                }
                Gson gson = new Gson();
                String url = UrlConstants.URL+ "/api/v1/account/refreshToken";
                // A new client with a 10 s connect timeout is built per call. The request is a
                // POST with an empty form body that carries the refresh token in the elrolor_token
                // header.
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
                Request request = new Request.Builder()
                        .url(HttpUrl.parse(url))
                        .addHeader("elrolor_token", ToKenUtil.getRefreshToken())
                        .post(new FormBody.Builder().build())
                        .build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    String json = new String(response.body().bytes());
                    LogUtils.w("refresh token response received");
                    if (response != null) {
                        ElroLorResult result = gson.fromJson(json, new TypeToken<ElroLorResult<TokenBean>>() {
                        }.getType());
                        // Success needs status 1 and non-null data; both the new refresh token and
                        // the new access token are then saved, and true is emitted.
                        if (result.status == 1 && result.data != null) {
                            LogUtils.w("refresh token success");
                            ToKenUtil.saveRefreshToken(((TokenBean) result.getData(TokenBean.class)).refresh_token_);
                            ToKenUtil.saveToken(((TokenBean) result.getData(TokenBean.class)).token_);
                            subscriber.onNext(true);
                            return;
                        } else {
                            // A rejected refresh, like any exception below, clears the token, the
                            // refresh token and the user info, leaving no stored session before
                            // false is emitted.
                            ToKenUtil.deleteToken();
                            ToKenUtil.deleteRefreshToken();
                            UserinfoUtil.deleteUserInfo();
                        }
                    }
                } catch (Exception e) {
                    ToKenUtil.deleteToken();
                    ToKenUtil.deleteRefreshToken();
                    UserinfoUtil.deleteUserInfo();
                }
                subscriber.onNext(false);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            if(callback!=null){
                                callback.onSuccess(null);
                            }
                        } else {
                            if(callback!=null){
                                callback.onFailed(0, "自动登录失败");
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(callback!=null){
                            callback.onException(throwable);
                        }
                    }
                });
    }

    /**
     * 下载app版本信息
     */
    private void loadAppInfo(final int type) {
        // The app type comes from the APP_TYPE manifest meta-data entry. An exception while
        // reading it, such as a missing meta-data bundle, falls back to android; a missing entry
        // inside a present bundle yields null instead.
        String appType=null;
        try {

            appType = HDLibrary.getLibrary().getContext().getPackageManager().getApplicationInfo(
                    HDLibrary.getLibrary().getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("APP_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
            appType="android";
        }
        Network.getApi(IAppInfoApi.class)
                .getAppVersion(ParamsAndResultUtil.getInstance().getBase64Params(appType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<AppInfoBean>>() {
                    @Override
                    public void call(ElroLorResult<AppInfoBean> result) {
                        // Only status 1 with non-null data is stored. Other results and errors are
                        // ignored and never re-queued, so app info is requested once per start.
                        if (result.status == 1) {
                            if (result.data != null) {
                                AppInfoBean bean = result.getData(new TypeToken<AppInfoBean>() {
                                }.getType());
                                Log.e("loadAppInfo","loadAppInfo result="+ bean.isNeed_update_());
                                saveAppInfo(bean);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Persists the bean as JSON under app_info, the key ConfigServiceImp.getServerAppInfoBean
     * reads, then compares versions.
     */
    private void saveAppInfo(AppInfoBean bean) {
        if (bean == null) return;
        Gson gson = new Gson();
        ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "app_info", gson.toJson(bean));
        CheckNewVersion(bean.getVersion());

    }

    /**
     * 判断当前app版本和服务器版本对比
     */
    private void CheckNewVersion(String version) {
        LogUtils.d("CheckNewVersion :  ", version);
        if (version == null) return;
        String currVersion = DevicesUtil.getVersion(HDLibrary.getLibrary().getContext());
        boolean isNewVersion = false;
        // Plain String.compareTo, character by character: server 2.1.0 against current 2.0.3 first
        // differs at the third character, 1 versus 0, so the result is positive and the
        // new-version branch runs. Either branch only logs.
        if (version.compareTo(currVersion) > 0) isNewVersion = true;
        if (isNewVersion) {
            //发现新版本
            LogUtils.d("CheckNewVersion :  ", "发现新版本");

        } else {
            LogUtils.d("CheckNewVersion :  ", "+++++++");
        }
    }


    /**
     * Holds the service through a WeakReference. Message 1 drives the first-round queue, and
     * message 2 drives the retry queue.
     */
    private class MyHandler extends Handler{
        WeakReference<DataAutoInitService> mActivity;
        MyHandler(DataAutoInitService dataAutoInitService){
            mActivity = new WeakReference<DataAutoInitService>(dataAutoInitService);
        }
        @Override
        public void handleMessage(Message msg) {
            DataAutoInitService dataAutoInitService = mActivity.get();
            switch (msg.what){
                case 1:
                    //执行load
                    if (dataAutoInitService.getCount()>0){
                        dataAutoInitService.load();
                        // Posts the next step 1 s later; the chain switches to message 2 when a
                        // tick finds the queue empty.
                        sendEmptyMessageDelayed(1,1000);
                    }else {
                        //尝试第二次请求
                        sendEmptyMessageDelayed(2,20000);
                    }
                    break;
                case 2:
                    // An empty retry queue ends this chain; message 2 is posted again only when a
                    // message-1 tick finds the first-round queue empty.
                    if (dataAutoInitService.getSecondCount() > 0) {
                        dataAutoInitService.loadSecond();
                        sendEmptyMessageDelayed(2, 10000);
                    }
                    break;
            }
        }
    }

}
