/*
 * Implements BannerService on the shared Retrofit API with RxJava. Each request sends its one
 * argument through getBase64Params, runs on the io scheduler and delivers results on the main
 * thread. The phone and pad variants differ only in the terminal code they pass to two private
 * helpers. Results go to the YRequestCallback when one is given: data from a successful result to
 * onSuccess, a failed result to onFailed, and stream errors to ElroLorAction. The list helper also
 * moves the banner with the highest id to the front before passing the list on.
 */
package com.elrolor.huidenglibrary.banner;

import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.common.IHuiDengApi;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BannerServiceImp implements BannerService {

    /**
     * Fire-and-forget: both the result and any error are ignored, so callers get no feedback.
     */
    @Override
    public void clickBanner(long bannerId) {
        Network.getApi(IHuiDengApi.class)
                .clickBanner(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(bannerId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> objectElroLorResult) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    public void getOpenBanner(YRequestCallback<BannerBean> callback) {
        getOpenBanner("1", callback);
    }

    @Override
    public void getOpenBannerPad(YRequestCallback<BannerBean> callback) {
        getOpenBanner("2", callback);
    }

    @Override
    public void getPopBannerList(YRequestCallback<List<BannerBean>> callback) {
        getPopBannerList("1", callback);
    }

    @Override
    public void getPopBannerListPad(YRequestCallback<List<BannerBean>> callback) {
        getPopBannerList("2", callback);
    }

    /**
     * 获取启动页
     *
     * @param terminal 1 表示手机，2表示pad
     * @param callback
     */
    private void getOpenBanner(String terminal, final YRequestCallback<BannerBean> callback) {
        Network.getApi(IHuiDengApi.class)
                .getOpenBanner(ParamsAndResultUtil.getInstance().getBase64Params(terminal))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<BannerBean>>() {
                    @Override
                    public void call(ElroLorResult<BannerBean> bannerBeanElroLorResult) {
                        // While still on the io scheduler, getData is called with the full generic
                        // type captured by the TypeToken. Its return value is dropped, and the
                        // subscriber on the main thread later calls the no-argument getData. The
                        // list helper below does the same.
                        TypeToken<BannerBean> typeToken = new TypeToken<BannerBean>() {
                        };
                        bannerBeanElroLorResult.getData(typeToken.getType());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<BannerBean>>() {
                    @Override
                    public void call(ElroLorResult<BannerBean> result) {
                        // A null callback is allowed; the response is then consumed without
                        // notifying anyone.
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.getData());
                            }
                        } else {
                            if (callback != null) {
                                // Server failures always report code 0 with the server message;
                                // network errors go through ElroLorAction.
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 获取轮播banenr列表(包含启动页)
     *
     * @param terminal 1 表示手机，2表示pad
     * @param callback
     */
    private void getPopBannerList(String terminal, final YRequestCallback<List<BannerBean>> callback) {
        Network.getApi(IHuiDengApi.class)
                .getPopBannerList(ParamsAndResultUtil.getInstance().getBase64Params(terminal))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<List<BannerBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<BannerBean>> listElroLorResult) {
                        TypeToken<List<BannerBean>> typeToken = new TypeToken<List<BannerBean>>() {
                        };
                        listElroLorResult.getData(typeToken.getType());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<BannerBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<BannerBean>> result) {
                        if (result.isSuccess()) {

                            // Null or empty data skips the reordering and reaches onSuccess
                            // unchanged.
                            List<BannerBean> bannerList = result.getData();
                            if (bannerList != null && bannerList.size() > 0) {
                                // A single pass swaps into index 0 any item whose id beats the
                                // current head, so the largest id ends first while the rest is
                                // only partly reordered. Ids [3,7,5,9] become [7,3,5,9] at i=1 and
                                // [9,3,5,7] at i=3. Equal ids never swap, so the first item
                                // holding the top id ends up first.
                                for (int i = 0; i < bannerList.size(); i++) {
                                    if (bannerList.get(i).getId_() > bannerList.get(0).getId_()) {
                                        BannerBean newBean = bannerList.get(0);
                                        bannerList.set(0, bannerList.get(i));
                                        bannerList.set(i, newBean);
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onSuccess(bannerList);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }
}
