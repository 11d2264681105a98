package com.elrolor.hdbaselibrary.common.appinfo;

import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * app 版本信息的 API
 */
public interface IAppInfoApi {

    /**
     * 获取最新版本信息
     *
     * @param kvs app 类型（android、tv、hdpad）经 Base64 编码
     */
    @GET("/api/v1/common/app/getAppVersion")
    Observable<ElroLorResult<AppInfoBean>> getAppVersion(@Query("encrypted_") String kvs);
}
