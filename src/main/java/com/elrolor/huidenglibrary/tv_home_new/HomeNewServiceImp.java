/*
 * Implements HomeNewService by calling the IHuiDengApi Retrofit interface through Network and
 * handing each result to a YRequestCallback. All three methods share one RxJava pipeline. The
 * request is subscribed on the io scheduler, and a doOnNext step calls getData with an explicit
 * Type on that thread. observeOn then switches to the Android main thread, where the subscriber
 * reports either onSuccess with getData() or onFailed with code 0 and the server message. Errors
 * in the stream go to an ElroLorAction built from the same callback. A null callback is allowed,
 * and results are then dropped.
 */
package com.elrolor.huidenglibrary.tv_home_new;

import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeNewServiceImp implements HomeNewService {
    @Override
    public void getListData(int listId, YRequestCallback<HomeNewDataResult> callback) {
        // getListData passes listId to the one-argument getTvHomeDataNew, while getHomeData uses
        // the no-argument overload; the two pipelines are otherwise identical.
        Network.getApi(IHuiDengApi.class)
                .getTvHomeDataNew(listId)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<HomeNewDataResult>>() {
                    @Override
                    public void call(ElroLorResult<HomeNewDataResult> tvHomeDataResultElroLorResult) {
                        // Runs on the io thread, only for successful results, before observeOn
                        // moves the later steps to the main thread.
                        if (tvHomeDataResultElroLorResult.isSuccess()) {
                            Type type = new TypeToken<HomeNewDataResult>() {
                            }.getType();
                            tvHomeDataResultElroLorResult.getData(type);

                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<HomeNewDataResult>>() {
                    @Override
                    public void call(ElroLorResult<HomeNewDataResult> tvHomeDataResultElroLorResult) {
                        // Runs on the main thread, so callbacks may touch views. A result the
                        // server marks unsuccessful becomes onFailed with code 0, while exceptions
                        // bypass this action and reach ElroLorAction, the onError handler of
                        // subscribe.
                        if (tvHomeDataResultElroLorResult.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(tvHomeDataResultElroLorResult.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, tvHomeDataResultElroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));

    }

    @Override
    public void getHomeData(YRequestCallback<HomeNewDataResult> callback) {
        Network.getApi(IHuiDengApi.class)
                .getTvHomeDataNew()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<HomeNewDataResult>>() {
                    @Override
                    public void call(ElroLorResult<HomeNewDataResult> tvHomeDataResultElroLorResult) {
                        if (tvHomeDataResultElroLorResult.isSuccess()) {
                            Type type = new TypeToken<HomeNewDataResult>() {
                            }.getType();
                            tvHomeDataResultElroLorResult.getData(type);

                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<HomeNewDataResult>>() {
                    @Override
                    public void call(ElroLorResult<HomeNewDataResult> tvHomeDataResultElroLorResult) {
                        if (tvHomeDataResultElroLorResult.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(tvHomeDataResultElroLorResult.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, tvHomeDataResultElroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 首页商品推荐
     *
     * @param count           显示数量
     * @param goodsSourceType 商品来源 0 商品标签 1 商品类型
     * @param goodsSourceVal  商品类型Id 或者商品标签Id
     * @param goodsSort       商品排序方式 1最新上架 2销量 3新品(7天内上架的新品) 4价格(由低到高) 5价格(由高到低)
     */
    @Override
    public void getHomeGoodsList(int count, int goodsSourceType, int goodsSourceVal, int goodsSort, YRequestCallback<PageDataBean<GoodsBean>> callback) {

        // Example: count 6, goodsSourceType 1, goodsSourceVal 12 and goodsSort 2 give showCount=6,
        // currentPage=1, goods_source_type_=1, goods_source_val_=12 and goods_sort_=2. currentPage
        // is fixed at 1, so only the first page of count items is requested.
        Map<String, Object> params = new HashMap<>();
        params.put("showCount", count);
        params.put("currentPage", 1);
        //商品来源 0 商品标签 1 商品类型
        params.put("goods_source_type_", goodsSourceType);
        params.put("goods_source_val_", goodsSourceVal);
        //商品排序方式 1最新上架 2销量 3新品(7天内上架的新品) 4价格(由低到高) 5价格(由高到低)
        params.put("goods_sort_", goodsSort);

        // The whole map travels as one argument, encoded by ParamsAndResultUtil.getBase64Params.
        Network.getApi(IHuiDengApi.class)
                .getTvHomeGoodsListNew(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<PageDataBean<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<GoodsBean>> pageDataBeanElroLorResult) {
                        if (pageDataBeanElroLorResult.isSuccess()) {
                            // TypeToken keeps the GoodsBean type argument of PageDataBean, which a
                            // plain class literal would lose to erasure.
                            Type type = new TypeToken<PageDataBean<GoodsBean>>() {
                            }.getType();
                            pageDataBeanElroLorResult.getData(type);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<GoodsBean>> pageDataBeanElroLorResult) {
                        // Uses the same success and failure split as the two page requests;
                        // onSuccess receives the PageDataBean of goods.
                        if (pageDataBeanElroLorResult.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(pageDataBeanElroLorResult.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, pageDataBeanElroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }
}
