/*
 * A Retrofit service interface whose methods each issue a GET and return an RxJava Observable
 * emitting the body wrapped in ElroLorResult.
 */
package com.elrolor.hdbaselibrary.common;

import com.elrolor.hdbaselibrary.common.address_select.GetAddressAreaListBean;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.entity.ConfigBean;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 通用的 API
 */
public interface IBaseApi {
    /**
     * 获取上传 token
     */
    @GET("/api/v1/common/upload/getUploadToken")
    Observable<ElroLorResult<ConfigBean>> getUploadToken();

    /**
     * Sends no parameters and parses the response as GetAddressAreaListBean.
     */
    @GET("/api/v1/common/region/analysisRegion")
    Observable<ElroLorResult<GetAddressAreaListBean>> getAddressData();


}
