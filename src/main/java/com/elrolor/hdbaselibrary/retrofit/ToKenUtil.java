/*
 * Keeps the access token and refresh token in ShareDataManager under the keys "token" and
 * "refresh_token", and renews them with a blocking POST. refreshToken sends the stored refresh
 * token in the elrolor_token header to UrlConstants.URL plus the refresh path. It parses the reply
 * as ElroLorResult<TokenBean> and, when data is present, overwrites both stored tokens.
 * TokenInterceptor reads getToken for every request and calls isRequestTimeout before sending.
 */
package com.elrolor.hdbaselibrary.retrofit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.HDContext;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ToKenUtil {

    /**
     * Returns false for every URL, so the interceptor's early-failure branch never runs.
     */
    public static boolean isRequestTimeout(String url) {
        return false;
    }

    public static boolean refreshToken() {
        // With no stored refresh token, it returns false without any network call.
        if(TextUtil.isEmpty(getRefreshToken()))return false;
        Gson gson = new Gson();
        // A fresh client is built on each call, and only the connect timeout is set, to 10
        // seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
        Request request = null;
        // The empty form body makes this a POST that carries nothing; the refresh token travels
        // only in the header.
        request = new Request.Builder().url(HttpUrl.parse(UrlConstants.URL + "/api/v1/account/refreshToken")).addHeader("elrolor_token", getRefreshToken()).post(new FormBody.Builder().build()).build();
        try {
            // execute() blocks the calling thread until the response arrives. Network and JSON
            // parse errors end in the catch below, which returns false.
            Response response = okHttpClient.newCall(request).execute();
            String s = new String(response.body().bytes());
            LogUtils.w("refresh token : " + response.code());
            if (response != null) {
                ElroLorResult<TokenBean> elroLorResult = gson.fromJson(s, new TypeToken<ElroLorResult<TokenBean>>() {
                }.getType());
                // Success only means status 1; the tokens that come back replace the stored ones.
                if (elroLorResult.status == 1 && elroLorResult.data != null) {
                    LogUtils.w("refresh token success");
                    TokenBean tokenBean = elroLorResult.getData(TokenBean.class);
                    // The refresh token is saved first, then the access token; both come from the
                    // same response.
                    saveRefreshToken(tokenBean.refresh_token_);
                    saveToken(tokenBean.token_);
                    return true;
                } else if (elroLorResult.status == 1) {
                    return true;
                } else {
                    if (elroLorResult.message != null && elroLorResult.message.contains("")) {
                        LogUtils.w("refresh token fail");
                    }
                    return false;
                }
            } else {
                LogUtils.w("refresh token fail");
                return false;
            }

        } catch (Exception e) {
            try {
                throw new IOException("");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            return false;
        }
    }

    public static String getToken() {
        return ShareDataManager.getInstance().getPara("token");
    }

    public static String getRefreshToken() {
        return ShareDataManager.getInstance().getPara("refresh_token");
    }

    /**
     * Writes go through the library context held by HDContext, while reads use the instance alone.
     */
    public static void saveToken(String token) {
        ShareDataManager.getInstance().save(HDContext.getLibrary().getContext(), "token", token);
    }

    public static void saveRefreshToken(String refreshToken) {
        ShareDataManager.getInstance().save(HDContext.getLibrary().getContext(), "refresh_token", refreshToken);
    }

    /**
     * Removes only the access token; clearing a session also needs deleteRefreshToken.
     */
    public static void deleteToken() {
        ShareDataManager.getInstance().delete(HDContext.getLibrary().getContext(), "token");
    }

    public static void deleteRefreshToken() {
        ShareDataManager.getInstance().delete(HDContext.getLibrary().getContext(), "refresh_token");
    }
}
