/*
 * Implements PlanService by turning each call into one IHuiDengApi request from Network.getApi,
 * subscribing to it and passing the reply to the caller's YRequestCallback. Most methods encode
 * their arguments with ParamsAndResultUtil.getBase64Params and unpack the payload with a Gson
 * TypeToken; buildSimpleRegionTree sends no arguments and getWxacode sends its string as is. The
 * class holds no state, and each method returns as soon as the request is subscribed, so results
 * arrive later through the callback. The Subscription from subscribe is not kept, so a request
 * cannot be cancelled from here.
 */
package com.elrolor.huidenglibrary.plan;

import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResultNoBase64;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.plan.entity.CommunityBean;
import com.elrolor.huidenglibrary.plan.entity.PlanBean;
import com.elrolor.huidenglibrary.plan.entity.RegionBean;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Every call runs the request on the IO scheduler and delivers to the callback on the Android main
 * thread. A failed result reaches onFailed with code 0 and the server message, and stream errors
 * go to ElroLorAction.
 */
public class PlanServiceImp implements PlanService {
    /**
     * Sends the encoded filter map and decodes a page of plans on success. The request is made
     * even when callback is null; only delivery is skipped, because the null check runs inside the
     * subscriber.
     */
    @Override
    public void searchPlanList(Map<String, Object> param, final YRequestCallback<PageDataBean<PlanBean>> callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        api.searchPlanList(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<PlanBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<PlanBean>> subdb) {
                        if(callback!=null){
                            if(subdb.isSuccess()){
                                // The anonymous TypeToken subclass keeps the full generic type
                                // PageDataBean<PlanBean>, which erasure would otherwise lose, so
                                // Gson can build PlanBean elements instead of generic maps.
                                PageDataBean<PlanBean> category = subdb.getData(new TypeToken<PageDataBean<PlanBean>>(){}.getType());
                                callback.onSuccess(category);
                            }else
                                callback.onFailed(0,subdb.message);
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Sends the id through the String overload of getBase64Params and reads no payload from the
     * reply.
     */
    @Override
    public void deletePlanById(String param, final YRequestCallback callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        api.deletePlanById(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {

                    @Override
                    public void call(ElroLorResult<Object> objectElroLorResult) {
                        // Checks success before checking the callback, the reverse of the other
                        // methods; either order delivers nothing when callback is null.
                        if(objectElroLorResult.isSuccess()){
                            if(null!=callback){
                                // Success carries null, so callers can rely only on the call
                                // having succeeded, not on any returned data.
                                callback.onSuccess(null);
                            }
                        }else{
                            if(null!=callback){
                                callback.onFailed(0,objectElroLorResult.message);
                            }
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Requests a community page after forcing showCount, and decodes PageDataBean<CommunityBean>
     * the same way searchPlanList decodes its page.
     */
    @Override
    public void searchplanCommunityList(Map<String, Object> param, final YRequestCallback<PageDataBean<CommunityBean>> callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        // Writes into the caller's map, so the map must be mutable; an unmodifiable map throws
        // UnsupportedOperationException here, before any request is made. Any showCount the caller
        // set is replaced by the string "999", and the caller still sees that value afterwards.
        param.put("showCount","999");

        api.searchPlanCommunityList(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<CommunityBean>>>() {

                    @Override
                    public void call(ElroLorResult<PageDataBean<CommunityBean>> dbPageDataBeanElroLorResult) {
                        if(callback!=null){
                            if(dbPageDataBeanElroLorResult.isSuccess()){
                                PageDataBean<CommunityBean> category = dbPageDataBeanElroLorResult.getData(new TypeToken<PageDataBean<CommunityBean>>(){}.getType());
                                callback.onSuccess(category);
                            }else
                                callback.onFailed(0,dbPageDataBeanElroLorResult.message);
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Same flow as searchplanCommunityList but against addPlanLayoutList; the reply is also typed
     * as a page of CommunityBean.
     */
    @Override
    public void addPlanLayoutList(Map<String, Object> param, final YRequestCallback<PageDataBean<CommunityBean>> callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        // Mutates the caller's map exactly as searchplanCommunityList does.
        param.put("showCount","999");

        api.addPlanLayoutList(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<CommunityBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<CommunityBean>> subdb) {
                        if(callback!=null){
                            if(subdb.isSuccess()){
                                PageDataBean<CommunityBean> category = subdb.getData(new TypeToken<PageDataBean<CommunityBean>>(){}.getType());
                                callback.onSuccess(category);
                            }else
                                callback.onFailed(0,subdb.message);
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Same flow against addPlanStyleList, again decoded as PageDataBean<CommunityBean>.
     */
    @Override
    public void addPlanStyleList(Map<String, Object> param, final YRequestCallback<PageDataBean<CommunityBean>> callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        // Overwrites showCount in the caller's map, as the other list calls do.
        param.put("showCount","999");
        api.addPlanStyleList(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<CommunityBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<CommunityBean>> subdb) {
                        if(callback!=null){
                            if(subdb.isSuccess()){
                                PageDataBean<CommunityBean> category = subdb.getData(new TypeToken<PageDataBean<CommunityBean>>(){}.getType());
                                callback.onSuccess(category);
                            }else
                                callback.onFailed(0,subdb.message);
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Same forced-showCount page request, sent to searchPlanLayoutList.
     */
    @Override
    public void searchPlanLayoutList(Map<String, Object> param, final YRequestCallback<PageDataBean<CommunityBean>> callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        // The caller's map keeps this showCount after the call returns.
        param.put("showCount","999");

        api.searchPlanLayoutList(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<CommunityBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<CommunityBean>> subdb) {
                        if(callback!=null){
                            if(subdb.isSuccess()){
                                PageDataBean<CommunityBean> category = subdb.getData(new TypeToken<PageDataBean<CommunityBean>>(){}.getType());
                                callback.onSuccess(category);
                            }else
                                callback.onFailed(0,subdb.message);
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Same forced-showCount page request as searchPlanLayoutList; only the API method differs.
     */
    @Override
    public void searchPlanStyleList(Map<String, Object> param, final YRequestCallback<PageDataBean<CommunityBean>> callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        // Replaces any showCount the caller supplied, so a caller cannot choose a different value
        // through this method.
        param.put("showCount","999");
        api.searchPlanStyleList(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<CommunityBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<CommunityBean>> subdb) {
                        if(callback!=null){
                            if(subdb.isSuccess()){
                                PageDataBean<CommunityBean> category = subdb.getData(new TypeToken<PageDataBean<CommunityBean>>(){}.getType());
                                callback.onSuccess(category);
                            }else
                                callback.onFailed(0,subdb.message);
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Takes no parameters, so nothing is encoded; the reply decodes into a single RegionBean
     * rather than a page.
     */
    @Override
    public void buildSimpleRegionTree(final YRequestCallback<RegionBean> callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        api.buildSimpleRegionTree()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<RegionBean>>() {
                    @Override
                    public void call(ElroLorResult<RegionBean> result) {
                        if(callback!=null){
                            if(result.isSuccess()){
                                // For a non-generic class, this TypeToken yields the same Type as
                                // RegionBean.class.
                                RegionBean category = result.getData(new TypeToken<RegionBean>(){}.getType());
                                callback.onSuccess(category);
                            }else
                                callback.onFailed(0,result.message);
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Encodes the single string argument the way deletePlanById does and decodes the reply into
     * one PlanBean.
     */
    @Override
    public void getPlanById(String param, final YRequestCallback<PlanBean> callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        api.getPlanById(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PlanBean>>() {
                    @Override
                    public void call(ElroLorResult<PlanBean> result) {
                        if(callback!=null){
                            if(result.isSuccess()){
                                PlanBean category = result.getData(new TypeToken<PlanBean>(){}.getType());
                                callback.onSuccess(category);
                            }else
                                callback.onFailed(0,result.message);
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Unlike the other calls, skips the base64 handling on both the request and the reply.
     */
    @Override
    public void getWxacode(String param, final YRequestCallback<String> callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);
        Map<String ,String > _param = new HashMap<>();
        _param.put("url_",param);
        // param goes to the API as is, with no getBase64Params step.
        api.getWxacode(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResultNoBase64<String>>() {
                    @Override
                    public void call(ElroLorResultNoBase64<String> base) {
                        if(callback!=null){
                            if(base.isSuccess()){
                                // The reply's data string goes straight to onSuccess with no
                                // getData or TypeToken step; any further decoding is left to the
                                // callback.
                                callback.onSuccess(base.data);
                            }else
                                callback.onFailed(0,base.message);
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Uses the raw ElroLorResult type, so no payload class is decoded. Success passes whatever
     * getDataStr() returns to an untyped callback.
     */
    @Override
    public void like(Map<String, Object> param, final YRequestCallback callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        api.like(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult>() {

                    @Override
                    public void call(ElroLorResult result) {
                        if(callback!=null){
                            if(result.isSuccess()){
                                callback.onSuccess(result.getDataStr());
                            }else{
                                callback.onFailed(0,result.message);
                            }
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Encodes the plan fields and, on success, decodes the reply data into a PlanBean for the
     * callback.
     */
    @Override
    public void savePlan(Map<String, Object> param, final YRequestCallback<PlanBean> callback) {
        IHuiDengApi api = Network.getApi(IHuiDengApi.class);

        api.savePlan(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PlanBean>>() {
                    @Override
                    public void call(ElroLorResult<PlanBean> result) {
                        if(callback!=null){
                            if(result.isSuccess()){
                                PlanBean category = result.getData(new TypeToken<PlanBean>(){}.getType());
                                callback.onSuccess(category);
                            }else
                                callback.onFailed(0,result.message);
                        }
                    }
                },new ElroLorAction(callback));
    }
}
