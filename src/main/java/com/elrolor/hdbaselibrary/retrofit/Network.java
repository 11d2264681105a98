/*
 * Lazily builds one Retrofit, with an OkHttp client carrying TokenInterceptor, Gson conversion and
 * RxJava call adapters, and hands out API implementations from it. getRetrofit and setRetrofitNull
 * are both synchronized on the class, so a clear and a rebuild cannot interleave. After a clear,
 * the next getApi rebuilds from the current UrlConstants.URL.
 */
package com.elrolor.hdbaselibrary.retrofit;

import com.elrolor.hdbaselibrary.common.UrlConstants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：Network.getApi(XXXApi.class) 得到接口的实现。
 * Retrofit 按 UrlConstants.URL 创建一次后复用；切换地址后调用 setRetrofitNull，下次请求时按新的地址重建。
 */
public class Network {

    private static Retrofit retrofit;

    public static <T> T getApi(Class<T> service) {
        // Each call creates a new service proxy from the current Retrofit.
        return getRetrofit().create(service);
    }

    /**
     * 清理旧的 Retrofit。url 为刚设置的新地址（UrlConstants.URL），重建时读取的也是 UrlConstants.URL。
     */
    public static synchronized void setRetrofitNull(String url) {
        retrofit = null;
    }

    private static synchronized Retrofit getRetrofit() {
        // The client and the base URL are read only when building, so a new UrlConstants.URL takes
        // effect only after the field is cleared.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new TokenInterceptor())
                    .build();
            // Retrofit 要求 baseUrl 以 / 结尾，手动输入的地址可能没有
            String url = UrlConstants.URL.endsWith("/") ? UrlConstants.URL : UrlConstants.URL + "/";
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
