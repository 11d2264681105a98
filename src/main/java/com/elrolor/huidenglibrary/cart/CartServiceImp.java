/*
 * Implements the cart operations as requests built from Network.getApi(IHuiDengApi.class).
 * Parameters are passed through ParamsAndResultUtil.getBase64Params, and where a typed body is
 * expected, getData is first called with a TypeToken on the io thread. On the main thread each
 * handler then calls onSuccess with the data, or onFailed with code 0 and the server message.
 * Removing or deleting items triggers getCartCountFromServer, which publishes the total through
 * HDLibrary and stores it under cart_count; getCartCount reads that stored value as a cache.
 * Fetching the cart also broadcasts its entry count on RxBus.
 */
package com.elrolor.huidenglibrary.cart;

import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.SubscriptionType;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.cart.bean.CartBean;
import com.elrolor.huidenglibrary.cart.bean.CartCountBean;
import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.huidenglibrary.cart.bean.GetLightResult;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.rxbus.SubscriptionBean;
import com.elrolor.yunshllibrary.storage.ShareDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Every request runs on the io scheduler and delivers callbacks on the main thread; network errors
 * go to ElroLorAction with the same callback.
 */
public class CartServiceImp implements CartService {
    public CartServiceImp() {
    }

    @Override
    public void getMineCartInfo(final YRequestCallback<CartBean> callback) {
        // Success here is tested as status 1, while the other methods use isSuccess.
        Network.getApi(IHuiDengApi.class).getCartInfo()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<CartBean>>() {
                    @Override
                    public void call(ElroLorResult<CartBean> result) {
                        // This typed getData call runs on the io thread, ahead of the no-argument
                        // getData that the main-thread handler reads.
                        result.getData(new TypeToken<CartBean>(){}.getType());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<CartBean>>() {
                    @Override
                    public void call(ElroLorResult<CartBean> result) {
                        if (result.status == 1) {
                            if (callback != null)
                                callback.onSuccess(result.getData());
                            // Only a non-empty cart broadcasts a cart-count change, carrying the
                            // number of entries in the item list; an empty cart sends nothing.
                            if (!result.getData().isCartItemEmpty()){
                                RxBus.getInstance().send(SubscriptionBean.createSendBean(SubscriptionType.TYPE_CHANGE_CART_COUNT, result.getData().getItemList().size()));
                            }
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    @Override
    public void removeToFavorites(List<CartItemBean> selectedItems, final YRequestCallback callback) {
        // An empty or null selection fails at once with code 0 and a message, and no request is
        // made. This also ensures the id string below has a trailing comma for deleteCharAt to
        // remove.
        if (selectedItems == null || selectedItems.size() == 0 ) {
         if (callback != null)
             callback.onFailed(0,"您没有选中任何商品");
         return;
        }
        // Ids are joined with commas and the last comma removed, so ids 3 and 7 give "3,7". That
        // string is what getBase64Params receives.
        StringBuilder arr = new StringBuilder();
        for (CartItemBean item :
                selectedItems) {
            arr.append(item.getId_()+",");
        }
        arr.deleteCharAt(arr.length()-1);//去除最后一个逗号
        Network.getApi(IHuiDengApi.class).removeCartItemToFavourites(
                ParamsAndResultUtil.getInstance().getBase64Params(arr.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                        if (result.isSuccess()) {
                            // A successful move refreshes the stored count with no callback of its
                            // own, and the caller's onSuccess then receives null.
                            getCartCountFromServer(null);
                            if (callback != null)
                                callback.onSuccess(null);
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    @Override
    public void deleteCartItem(List<CartItemBean> selectedItems, final YRequestCallback callback) {
        // Follows removeToFavorites step for step (same empty check, id string and count refresh)
        // but calls the deleteCartItem endpoint.
        if (selectedItems == null || selectedItems.size() == 0) {
            if (callback !=null)
                callback.onFailed(0,"您没有选中任何商品");
            return;
        }
        StringBuilder arr = new StringBuilder();
        for (CartItemBean item :
                selectedItems) {
            arr.append(item.getId_()+",");
        }
        arr.deleteCharAt(arr.length()-1);//去除最后一个逗号
        Network.getApi(IHuiDengApi.class).deleteCartItem(
                ParamsAndResultUtil.getInstance().getBase64Params(arr.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                        if (result.isSuccess()) {
                            getCartCountFromServer(null);
                            if (callback != null)
                                callback.onSuccess(null);
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    @Override
    public void updateCartItemNum(long id, int count, final YRequestCallback<CartItemBean> callback) {
        // Sends id_ and count_ for one cart line. Network errors go to an ElroLorAction that is
        // also given a text naming the item id.
        Map<String, Object> params = new HashMap<>();
        params.put("id_", id);
        params.put("count_", count);
        Network.getApi(IHuiDengApi.class).updateCartItemNum(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<CartItemBean>>() {
                    @Override
                    public void call(ElroLorResult<CartItemBean> result) {
                        // The typed getData call is made only for a successful result.
                        if (result.isSuccess()) {
                            result.getData(new TypeToken<CartItemBean>(){}.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<CartItemBean>>() {
                    @Override
                    public void call(ElroLorResult<CartItemBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback, "修改购物车数量失败 " + id));
    }

    @Override
    public void updateCartItemFormat(long id, int count, long product, final YRequestCallback<List<CartItemBean>> callback) {
        // Sends id_, count_ and product_, and passes the list of cart items returned by
        // updateCartItemFormatCount on to the callback.
        Map<String, Object> params = new HashMap<>();
        params.put("id_", id);
        params.put("count_", count);
        params.put("product_", product);
        Network.getApi(IHuiDengApi.class).updateCartItemFormatCount(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<List<CartItemBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<CartItemBean>> result) {
                        if (result.isSuccess()) {
                            result.getData(new TypeToken<List<CartItemBean>>(){}.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<CartItemBean>>>() {
            @Override
            public void call(ElroLorResult<List<CartItemBean>> result) {
                if (result.isSuccess()) {
                    if (callback != null)
                        callback.onSuccess(result.getData());
                } else {
                    if (callback != null)
                        callback.onFailed(0, result.message);
                }
            }
        }, new ElroLorAction(callback));

    }

    @Override
    public void updateCartItem(long id, int count, long product, final YRequestCallback<List<CartItemBean>> callback) {
        // Builds the same three parameters as updateCartItemFormat but sends them to
        // updateCartItemFormatNew.
        Map<String, Object> params = new HashMap<>();
        params.put("id_", id);
        params.put("count_", count);
        params.put("product_", product);

        Network.getApi(IHuiDengApi.class).updateCartItemFormatNew(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<List<CartItemBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<CartItemBean>> result) {
                        if (result.isSuccess()) {
                            result.getData(new TypeToken<List<CartItemBean>>(){}.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<CartItemBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<CartItemBean>> result) {
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));

    }

    @Override
    public void getCartCount(boolean isNetwork,YRequestCallback<Long> callback) {
        // The value saved under cart_count is used as a cache: a positive value with isNetwork
        // false is returned at once, otherwise the server is asked. For example, a stored 4
        // returns 4 immediately, while a stored 0 or isNetwork true always makes a request.
        long goodsCount = ShareDataManager.getInstance().getParaLong("cart_count");
        if (goodsCount > 0 && isNetwork == false){
            if (callback != null)
                callback.onSuccess(goodsCount);
        } else {
            getCartCountFromServer(callback);
        }
    }
    @Override
    public void getCartLight(YRequestCallback<GetLightResult>callback){

        // subscribeOn applies to the whole chain wherever it is placed, so this doOnNext still
        // runs on the io scheduler.
        Network.getApi(IHuiDengApi.class).getLightSource().doOnNext(new Action1<ElroLorResult<GetLightResult>>() {
            @Override
            public void call(ElroLorResult<GetLightResult> getLightResultElroLorResult) {
                if (getLightResultElroLorResult.isSuccess()){
                    getLightResultElroLorResult.getData(new TypeToken<GetLightResult>(){}.getType());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GetLightResult>>() {
            @Override
            public void call(ElroLorResult<GetLightResult> getLightResultElroLorResult) {
                if (getLightResultElroLorResult.isSuccess()){
                    if (callback !=null)
                        callback.onSuccess(getLightResultElroLorResult.getData());
                }else {
                    if (callback !=null){
                        callback.onFailed(0,getLightResultElroLorResult.message);
                    }
                }
            }
        },new ElroLorAction(callback));

    }

    /**
     * Static, so this class and other callers can refresh the count without an instance; a null
     * callback only updates the shared count.
     */
    public static void getCartCountFromServer(final YRequestCallback<Long> callback) {
        Network.getApi(IHuiDengApi.class).getCartCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<CartCountBean>>() {
                    @Override
                    public void call(ElroLorResult<CartCountBean> result) {
                        // A failed status or null data ends in onSuccess(0) rather than onFailed;
                        // only errors from the request itself reach ElroLorAction.
                        if (result.isSuccess()) {
                            CartCountBean cartCountBean = result.getData(new TypeToken<CartCountBean>(){}.getType());
                            if (cartCountBean != null) {
                                // The count is sent through HDLibrary and saved under cart_count,
                                // the key getCartCount reads, before the callback receives it.
                                HDLibrary.getLibrary().sendCartCount(cartCountBean.getGoods_count_());
                                ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "cart_count", cartCountBean.getGoods_count_());
                                if (callback != null)
                                    callback.onSuccess(Long.valueOf(cartCountBean.getGoods_count_()));
                            } else {
                                if (callback != null)
                                    callback.onSuccess(0l);
                            }
                        } else {
                            if (callback != null)
                                callback.onSuccess(0l);
                        }
                    }
                }, new ElroLorAction(callback));
    }
}
