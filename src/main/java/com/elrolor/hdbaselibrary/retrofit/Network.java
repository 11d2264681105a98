package com.elrolor.hdbaselibrary.retrofit;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：Network.getApi(XXXApi.class) 得到接口的实现。
 * Retrofit 按 UrlConstants.URL 创建一次后复用；切换地址后调用 setRetrofitNull，下次请求时按新的地址重建。
 */
public class Network {

    private static final String TAG = "Network";

    private static final int TIME_OUT = 15;

    private static Retrofit retrofit;

    public static <T> T getApi(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * 清理旧的 Retrofit。url 为刚设置的新地址（UrlConstants.URL），重建时读取的也是 UrlConstants.URL。
     */
    public static synchronized void setRetrofitNull(String url) {
        LogUtils.w(TAG, "reset retrofit, new url: " + url);
        retrofit = null;
    }

    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            TokenInterceptor interceptor = new TokenInterceptor();
            interceptor.setListener(new TokenInterceptor.RequestStatusListener() {
                @Override
                public void onStart(String url) {
                    LogUtils.w(TAG, "request start: " + url);
                }

                @Override
                public void onComplete(String url) {
                    LogUtils.w(TAG, "request complete: " + url);
                }

                @Override
                public void onError(String url) {
                    LogUtils.w(TAG, "request error: " + url);
                }
            });
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl(UrlConstants.URL))
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Retrofit 要求 baseUrl 以 / 结尾
     */
    private static String baseUrl(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
