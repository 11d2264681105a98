/*
 * Implements the goods service over IHuiDengApi with Retrofit and RxJava. Each public method
 * builds a parameter map or an id string, usually base64-wraps it through ParamsAndResultUtil, and
 * subscribes, so that the request runs on the io scheduler and the result reaches the callback on
 * the main thread. Several calls decode the typed payload in a doOnNext step on the io thread, so
 * the main-thread subscriber can read getData() without a type. Home page, menu and shipping data
 * are also cached as JSON in ShareDataManager under fixed keys, and the local getters read those
 * caches back. The private parseData and parseDataPad flatten server sections into typed
 * HomePageLocalBean item lists.
 */
package com.elrolor.huidenglibrary.goods;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.HDContext;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResultNoBase64;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.cart.CartServiceImp;
import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.goods.entity.BrandBean;
import com.elrolor.huidenglibrary.goods.entity.CommentBean;
import com.elrolor.huidenglibrary.goods.entity.CommentTagBean;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.huidenglibrary.goods.entity.ExperienceRegionBean;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.huidenglibrary.goods.entity.FormatParamsBean;
import com.elrolor.huidenglibrary.goods.entity.GetGroupGoodsResult;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsServiceBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsSettingBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsTypeBean;
import com.elrolor.huidenglibrary.goods.entity.HomePageLocalBean;
import com.elrolor.huidenglibrary.goods.entity.HomepageResultBean;
import com.elrolor.huidenglibrary.goods.entity.HouseSettingData;
import com.elrolor.huidenglibrary.goods.entity.ListGoodsResultBean;
import com.elrolor.huidenglibrary.goods.entity.NevigationBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.goods.entity.SeckillActivityBean;
import com.elrolor.huidenglibrary.goods.entity.SendWayBean;
import com.elrolor.huidenglibrary.goods.entity.SubjectBean;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Goods service backed by IHuiDengApi. Each call is asynchronous: the request runs on the io
 * scheduler and callbacks are delivered on the Android main thread. Most methods post failures as
 * onFailed(0, message) and pass transport errors to ElroLorAction, which receives the same
 * callback.
 */
public class GoodsServiceImp implements GoodsService {

    /**
     * 获取首页列表
     * @param currentPage 当前页
     * @param callback 处理结果的回调接口
     */
    @Override
    public void getHomePageData(final int currentPage, final YRequestCallback<List<HomePageLocalBean>> callback) {
        // Passing null for both coordinates makes the four-argument overload skip the location
        // fields. The request then carries only the page number and the fixed page size of 25.
        getHomePageData(currentPage,null,null,callback);
    }

    /**
     * Fetches one page of home sections, caches page 1 in raw form, and hands the callback the
     * phone list built by parseData. Coordinates are optional: both must be non-empty, or neither
     * is sent. Exceptions go straight to onException rather than through ElroLorAction. A failure
     * response goes to onFailed with code 0.
     */
    @Override
    public void getHomePageData(final int currentPage,String longitude,String latitude, final YRequestCallback<List<HomePageLocalBean>> callback) {
        Map<String ,Object> map = new HashMap<>();
        // The page size is fixed at 25 sections for the phone call. The pad variant asks for 40,
        // so the same page number does not request the same sections on both.
        map.put("showCount",25);
        map.put("currentPage",currentPage);
        // Both coordinates are required together. With longitude "120.1" and an empty latitude,
        // neither field is sent and the request goes out without a location.
        if (TextUtil.isNotEmpty(longitude) && TextUtil.isNotEmpty(latitude)){
            map.put("longitude_",longitude);
            map.put("latitude_",latitude);
        }
        // The map is wrapped by getBase64Params before it becomes the request argument. The
        // ElroLorResult<ListGoodsResultBean> type in the callbacks below must match what
        // getHomeInfo declares in IHuiDengApi.
        Network.getApi(IHuiDengApi.class)
                .getHomeInfo(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<ListGoodsResultBean>>() {
                    @Override
                    public void call(ElroLorResult<ListGoodsResultBean> result) {
                        // The typed getData call below runs here on the io thread and its return
                        // value is discarded. It is made for its effect on result: the
                        // subscriber's later no-argument getData() calls read that typed data.
                        if(result.isSuccess()) {
                            result.getData(new TypeToken<ListGoodsResultBean>() {}.getType());
                            // Only the first page is cached, so the stored copy is the top of the
                            // home page. Pages 2, 3 and so on are delivered but not saved, and
                            // each page-1 load replaces the previous cache.
                            if (currentPage == 1) {
                                // The raw server sections are stored, not the parsed local items,
                                // so getLocalHomePageData can run them through parseData again
                                // later. This write happens on the io thread before the callback
                                // fires.
                                saveHomePageData(result.getData().getDatas());
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<ListGoodsResultBean>>() {
                    // parseData runs here on the main thread. Only the decode and the cache write
                    // were done on the io thread.
                    @Override
                    public void call(ElroLorResult<ListGoodsResultBean> result) {
                        // parseData returns null when the server sends an empty or missing section
                        // list. A successful page with no sections therefore reaches onSuccess as
                        // null rather than as an empty list.
                        if(result.isSuccess()) {
                            if(callback != null)callback.onSuccess(parseData(result.getData().getDatas()));
                        }
                        else {
                            // The server's status code is not passed on: failures in this method
                            // are reported with code 0 and the server's message text.
                            if(callback != null)callback.onFailed(0, result.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Transport and parsing exceptions end up here, including any exception
                        // thrown inside doOnNext while decoding or caching.
                        if(callback != null)callback.onException(e);
                    }
                });
    }

    /**
     * Pad counterpart of the home page call. It sends no coordinates, requests 40 sections per
     * page from a different endpoint, and builds the result with parseDataPad. It writes page 1 to
     * the same homepage_info cache key as the phone call, so whichever of the two last loaded page
     * 1 owns the cached copy.
     */
    @Override
    public void getPadHomePageData(final int currentPage, final YRequestCallback<List<HomePageLocalBean>> callback) {
        Map<String ,Object> map = new HashMap<>();
        map.put("showCount",40);
        map.put("currentPage",currentPage);
        Network.getApi(IHuiDengApi.class)
                .getPadHomeInfo(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<ListGoodsResultBean>>() {
                    @Override
                    public void call(ElroLorResult<ListGoodsResultBean> result) {
                        if(result.isSuccess()) {
                            result.getData(new TypeToken<ListGoodsResultBean>() {}.getType());
                            if (currentPage == 1) {
                                // This is the same cache key the phone method uses.
                                // getLocalHomePageData and getPadLocalHomePageData therefore both
                                // read what the pad endpoint returned, if it ran last.
                                saveHomePageData(result.getData().getDatas());
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<ListGoodsResultBean>>() {
                    @Override
                    public void call(ElroLorResult<ListGoodsResultBean> result) {
                        if(result.isSuccess()) {
                            // parseDataPad yields an empty list, not null, when sections exist but
                            // none matches a handled kind. It returns null only for a null or
                            // empty section list.
                            if(callback != null)callback.onSuccess(parseDataPad(result.getData().getDatas()));
                        }
                        else {
                            if(callback != null)callback.onFailed(0, result.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if(callback != null)callback.onException(e);
                    }
                });
    }
    /**
     * Builds the phone list from the cached page-1 sections without a network call. It returns
     * null when nothing is cached, and also when the cache holds an empty list, because parseData
     * returns null for that. A malformed cache string makes Gson throw out of the private
     * getHomePageData, which does not catch JsonSyntaxException.
     */
    @Override
    public List<HomePageLocalBean> getLocalHomePageData() {
        List<HomepageResultBean> result = getHomePageData();
        if(result!=null) {
            List<HomePageLocalBean> localResult = parseData(result);
            return localResult;
        }
        return null;
    }

    /**
     * Reads the same cache as getLocalHomePageData, parsed for the pad layout. The cached sections
     * may have come from either the phone or the pad endpoint, since both save under
     * homepage_info.
     */
    @Override
    public List<HomePageLocalBean> getPadLocalHomePageData() {
        List<HomepageResultBean> result = getHomePageData();
        if(result!=null) {
            List<HomePageLocalBean> localResult = parseDataPad(result);
            return localResult;
        }
        return null;
    }

    /**
     * Adds one goods item, with optional format parameters, to the given user's cart. Without a
     * stored token, or with user_ equal to 0, it reports 401 through HDLibrary.sendNoLogin and
     * returns at once, so the callback receives nothing on that path. On success it also asks
     * CartServiceImp to refresh the cart count from the server.
     */
    @Override
    public void addToCart(final long user_, final long goods_, List<FormatParamsBean> formatParamsBeans, final YRequestCallback callback) {
        final String KEY = ToKenUtil.getToken();
        if(TextUtil.isEmpty(KEY) || user_ == 0){
            HDLibrary.getLibrary().sendNoLogin(401);
            return;
        }

        final Map<String, Object> map = new HashMap<>();
        map.put("user_", user_);
        map.put("goods_", goods_);

        // The format list goes into the map as objects, not as a pre-serialized string. It is
        // omitted when null or empty, so an item without formats sends only user_ and goods_.
        if(formatParamsBeans != null && formatParamsBeans.size() > 0) {
            map.put("pdListJson", formatParamsBeans);
        }

        // doOnNext is listed before subscribeOn, but subscribeOn moves the subscription to the io
        // scheduler. As long as the Retrofit observable emits on the thread it is subscribed on,
        // the decode still runs off the main thread.
        Network.getApi(IHuiDengApi.class)
                .addToCart(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .doOnNext(new Action1<ElroLorResult<List<CartItemBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<CartItemBean>> result) {
                        // haveData() guards the typed decode, so a successful response without a
                        // payload skips it.
                        if(result.isSuccess() && result.haveData()) {
                            result.getData(new TypeToken<List<CartItemBean>>() {}.getType());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<CartItemBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<CartItemBean>> result) {
                        // Success here is tested by status == 1 rather than isSuccess(). The cart
                        // count refresh is started with a null callback, so its outcome is not
                        // observed, and it starts before this callback's onSuccess.
                        if(result.status == 1) {
                            CartServiceImp.getCartCountFromServer(null);
                            if(callback != null) callback.onSuccess(result.getData());
                        }
                        else {
                            callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * tradeJson is sent as given, without base64 wrapping. The response is therefore read through
     * ElroLorResultNoBase64.data, not through getData.
     */
    @Override
    public void addCartBatch(final String tradeJson, final YRequestCallback<List<Object>> callback) {
        Network.getApi(IHuiDengApi.class)
                .addCartBatch(tradeJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResultNoBase64<List<Object>>>() {
                    @Override
                    public void call(ElroLorResultNoBase64<List<Object>> base) {
                        // As in addToCart, success means status == 1. A successful batch also
                        // triggers the cart count refresh with no callback.
                        if(base.status == 1) {
                            CartServiceImp.getCartCountFromServer(null);
                            if(callback != null) callback.onSuccess(base.data);
                        }
                        else {
                            callback.onFailed(0, base.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    @Override
    public void getGoodsDetail(final long goodsId, final YRequestCallback<GoodsBean> callback) {
        // The id becomes its decimal string, and that string, not a map, is base64-wrapped.
        // getTypeGoodsDetail and getTypeGoodsById send their ids the same way.
        Network.getApi(IHuiDengApi.class)
                .getGoodsDetail(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(goodsId)))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<GoodsBean>>() {
                    @Override
                    public void call(ElroLorResult<GoodsBean> result) {
                        // This is the same io-thread typed decode as the home page calls. It is
                        // skipped for failure responses, whose data the subscriber does not read.
                        if(result.isSuccess()) result.getData(new TypeToken<GoodsBean>() {}.getType());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GoodsBean>>() {
                    @Override
                    public void call(ElroLorResult<GoodsBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback != null) callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * goodsId is a boxed Long, and Long.toString(long) unboxes it. A null id therefore throws
     * NullPointerException on the caller's thread before any request is built.
     */
    @Override
    public void getTypeGoodsById(Long goodsId, final YRequestCallback<GoodsBean> callback) {
        Network.getApi(IHuiDengApi.class)
                .getTypeGoodsById(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(goodsId)))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<GoodsBean>>() {
                    @Override
                    public void call(ElroLorResult<GoodsBean> result) {
                        if(result.isSuccess()) result.getData(new TypeToken<GoodsBean>() {}.getType());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GoodsBean>>() {
                    @Override
                    public void call(ElroLorResult<GoodsBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback != null) callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Same shape as getGoodsDetail, but against the getTypeGoodsDetail endpoint. The decode, the
     * success check and the failure reporting are identical.
     */
    @Override
    public void getTypeGoodsDetail(final long goodsId, final YRequestCallback<GoodsBean> callback) {
        Network.getApi(IHuiDengApi.class)
                .getTypeGoodsDetail(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(goodsId)))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<GoodsBean>>() {
                    @Override
                    public void call(ElroLorResult<GoodsBean> result) {
                        if(result.isSuccess()) result.getData(new TypeToken<GoodsBean>() {}.getType());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GoodsBean>>() {
                    @Override
                    public void call(ElroLorResult<GoodsBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback != null) callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }
    /**
     * Serves the navigation menu cache first: a non-empty cached menu goes to onSuccess
     * synchronously on the caller's thread, and a network fetch follows regardless. A successful
     * fetch refreshes the cache and calls onSuccess a second time, so the callback can receive two
     * deliveries. Failure responses and errors are dropped: onFailed and onException are not
     * called by this method.
     */
    @Override
    public void getHomePageMenuData(final YRequestCallback<List<NevigationBean>> callback) {
        List<NevigationBean> result = getLocalMenuData();
        // A null or empty cached list skips the early delivery. On a first run the callback
        // therefore fires at most once, after the server answers successfully.
        if(result != null && result.size() > 0) {
            if(callback != null) {
                callback.onSuccess(result);
            }
        }
        // listMainNavigation takes no parameters, so nothing is base64-wrapped for this request.
        Network.getApi(IHuiDengApi.class)
                .listMainNavigation()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<List<NevigationBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<NevigationBean>> result) {
                        if (result.isSuccess()) {
                            // The fetch time is saved as milliseconds since the epoch under
                            // get_menu_item_time. No method in this class reads it back.
                            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(),"get_menu_item_time",System.currentTimeMillis());
                            // The decoded list is re-serialized with Gson and stored under
                            // home_menu_item, the key getLocalMenuData reads. An empty list is
                            // stored as "[]", which reads back as an empty list that the size
                            // check then ignores.
                            List<NevigationBean> menuBean = result.getData(new TypeToken<List<NevigationBean>>() {}.getType());
                            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "home_menu_item",new Gson().toJson(menuBean));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<NevigationBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<NevigationBean>> result) {
                        // A failure response is ignored as well, so the callback, which may
                        // already hold the cached menu, is not told about it.
                        if(result.isSuccess()) {
                            if(callback != null) {
                                callback.onSuccess(result.getData());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are swallowed, so after a network failure the callback holds only the
                    // cached menu, if there was one.
                    @Override
                    public void call(Throwable e) {
                    }
                });
    }
    /**
     * Pad menu, with the same flow as getHomePageMenuData but against listMainNavigationByPad. It
     * reads and writes the same home_menu_item and get_menu_item_time keys, so the cached menu
     * served first is whichever endpoint saved last, phone or pad.
     */
    @Override
    public void getHomePageMenuDataPad(final YRequestCallback<List<NevigationBean>> callback) {
        List<NevigationBean> result = getLocalMenuData();
        if(result != null && result.size() > 0) {
            if(callback != null) {
                callback.onSuccess(result);
            }
        }
        Network.getApi(IHuiDengApi.class)
                .listMainNavigationByPad()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<List<NevigationBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<NevigationBean>> result) {
                        if (result.isSuccess()) {
                            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(),"get_menu_item_time",System.currentTimeMillis());
                            List<NevigationBean> menuBean = result.getData(new TypeToken<List<NevigationBean>>() {}.getType());
                            ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "home_menu_item",new Gson().toJson(menuBean));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<NevigationBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<NevigationBean>> result) {
                        if(result.isSuccess()) {
                            if(callback != null) {
                                callback.onSuccess(result.getData());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                });
    }

    /**
     * Reads the cached menu JSON. It returns null when the stored string is empty, and also when
     * the string is not valid JSON, because JsonSyntaxException is caught and only printed.
     */
    private List<NevigationBean> getLocalMenuData(){
        List<NevigationBean> res = null;
        try {
            String locationItems = ShareDataManager.getInstance().getPara("home_menu_item");
            if(TextUtil.isNotEmpty(locationItems)) {
                Gson gson = new Gson();
                // The TypeToken carries the generic List<NevigationBean> type, which Gson needs in
                // order to build NevigationBean elements rather than generic maps.
                res =  gson.fromJson(locationItems, new TypeToken<List<NevigationBean>>() {}.getType());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 点击首页导航上报导航id
     */
    @Override
    public void clickNevigation(long navigationId) {
        // Reports the tap as fire-and-forget. The response and any error are ignored and there is
        // no callback, so the caller gets no confirmation.
        Network.getApi(IHuiDengApi.class)
                .clickNavigation(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(navigationId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {

                    }
                });
    }

    /**
     * 通过专题id获取专题数据
     */
    @Override
    public void getSubjectDetail(final long subjectId, final YRequestCallback<SubjectBean> callback) {
        // Subject details follow the same decode-in-doOnNext pattern as getGoodsDetail, with the
        // id sent as a base64-wrapped decimal string.
        Network.getApi(IHuiDengApi.class)
                .getSubjectDetail(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(subjectId)))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<SubjectBean>>() {
                    @Override
                    public void call(ElroLorResult<SubjectBean> result) {
                        if(result.isSuccess()) result.getData(new TypeToken<SubjectBean>() {}.getType());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<SubjectBean>>() {
                    @Override
                    public void call(ElroLorResult<SubjectBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback != null) callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 保存主页数据
     */
    private void saveHomePageData(List<HomepageResultBean> data){
        // Serializes the whole section list with Gson. A null list is written as the text "null",
        // which getHomePageData later parses back to null.
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        // The full JSON is logged at warning level on each page-1 load, so a large home page
        // produces a large log entry.
        LogUtils.w(jsonString);
        ShareDataManager.getInstance().save(HDLibrary.getLibrary().getContext(), "homepage_info",jsonString);
    }

    /**
     * Reads the cached sections back and returns null when nothing is stored. A Gson exception
     * from a malformed string is not caught here and reaches getLocalHomePageData or
     * getPadLocalHomePageData.
     */
    private List<HomepageResultBean> getHomePageData(){
        String locationItems = ShareDataManager.getInstance().getPara("homepage_info");
        if(TextUtil.isNotEmpty(locationItems)) {
            List<HomepageResultBean> lsItems = null;
            Gson gson = new Gson();
            // The TypeToken carries List<HomepageResultBean>, so Gson rebuilds each element as a
            // HomepageResultBean and not as a generic map.
            lsItems =  gson.fromJson(locationItems, new TypeToken<List<HomepageResultBean>>() {}.getType());
            return lsItems;
        }
        return null;
    }

    /**
     * 手机模式的首页预处理
     */
    private List<HomePageLocalBean> parseData(List<HomepageResultBean> datas){
        // Null or empty input returns null, not an empty list. Both getLocalHomePageData and the
        // home page callback see null in that case.
        if(datas == null || datas.size() == 0) return null;
        // Each server section becomes zero, one or several local items, each tagged with an
        // integer item type. parseDataPad gives different numbers to the same kind of section, for
        // example 3 here and 7 there for image banners.
        List<HomePageLocalBean> result = new ArrayList<>();
        // The is* checks are tried in order and only the first match counts, so a section that
        // passes two checks is handled as the earlier kind. A section matching none of them
        // produces no item.
        for(HomepageResultBean bean : datas) {
            // A banner section with a null or empty list is dropped. A non-empty one becomes a
            // single type 1 item carrying the height, interval and spacing.
            if(bean.isBanner()) {//广告
                if(bean.getBannerList() != null && bean.getBannerList().size() > 0){
                    HomePageLocalBean newItem = new HomePageLocalBean<>(1, bean.getBannerList());
                    newItem.setBannerHeight(bean.getHeight_());
                    newItem.setInterval(bean.getInterval_());
                    newItem.setSpace(bean.getSpace_());
                    result.add(newItem);
                }
            }
            else if(bean.isImageBanner()) {//图片广告
                // Image banners become type 3 items and carry a line limit from limit_count_
                // instead of an interval. Empty lists are dropped as with banners.
                if(bean.getImgBannerList()!=null && bean.getImgBannerList().size() > 0){
                    HomePageLocalBean newItem = new HomePageLocalBean<>(3, bean.getImgBannerList());
                    newItem.setBannerHeight(bean.getHeight_());
                    newItem.setSpace(bean.getSpace_());
                    newItem.setLineLimit(bean.getLimit_count_());
                    result.add(newItem);
                }
            }
            else if(bean.isNevigation()) {//导航
                // Navigation sections are added without checking the list, so a null or empty
                // navigation list still yields a type 2 item. Here the spacing goes through the
                // constructor rather than through setSpace.
                HomePageLocalBean newItem = new HomePageLocalBean<List<NevigationBean>>(2, bean.getSpace_(), bean.getNavigationList());
                result.add(newItem);
            }
            else if(bean.isGoods()) {
                if (bean.isDisplay_title_()) {
                    // The title is a separate type 6 item, added only when the subject has at
                    // least one goods item. Its spacing is forced to 0, and the section's own
                    // spacing is passed to the goods items below instead.
                    if (bean.getSubject() != null && bean.getSubject().getGoodsList() != null && bean.getSubject().getGoodsList().size() > 0) {
                        HomePageLocalBean title = new HomePageLocalBean<SubjectBean>(6, bean.getSubject());
                        title.setName(bean.getName_());
                        title.setSpace(0);
                        result.add(title);
                    }
                }

                // A display_type_ of 2 expands the subject with item type 4. Every other display
                // type, 0 and 1 included, uses type 5. The subject's getData does the splitting
                // into items, and a null result adds nothing.
                if(bean.getDisplay_type_() == 2) {//组类目
                    if(bean.getSubject() != null) {
                        List<HomePageLocalBean> list = bean.getSubject().getData(4, bean.getSpace_());
                        if(list != null) {
                            result.addAll(list);
                        }
                    }
                }
                else {//非组类目
                    if (bean.getSubject() != null) {
                        List<HomePageLocalBean> list = bean.getSubject().getData(5, bean.getSpace_());
                        if (list != null) {
                            result.addAll(list);
                        }
                    }
                }
            }
            else if(bean.isGroupGoods()){//拼团商品专区
                // A group-buy section with an empty or null list adds nothing, not even its title.
                // Otherwise a type 9 title item with a null payload precedes the items from
                // getGroupLocalList.
                if(bean.getGroupGoodsList() != null && bean.getGroupGoodsList().size() > 0){
                    HomePageLocalBean title = new HomePageLocalBean<SubjectBean>(9, null);
                    title.setName(bean.getName_());
                    title.setSpace(0);
                    result.add(title);

                    // getGroupLocalList builds the items from the section itself. A null return
                    // leaves only the title in the result, and a non-null one has its count logged
                    // under the tag GoodsService.
                    List<HomePageLocalBean> list=bean.getGroupLocalList();
                    if (list !=null) {
                        LogUtils.w("GoodsService","拼团商品总数:"+list.size());
                        result.addAll(list);
                    }
                }
            }else if(bean.isNearbyStore()){//临近体验馆
                // The nearest-store item, type 11, is added even when getNearnestExperience()
                // returns null, so a type 11 item can carry a null payload.
                HomePageLocalBean newItem = new HomePageLocalBean<>(11, bean.getNearnestExperience());
                newItem.setName(bean.getName_());
                newItem.setSpace(bean.getSpace_());
                result.add(newItem);
            }else if (bean.isSpecialSaleGoods()){//限时特价
                // A special-sale section produces two items: a type 8 title with a null payload
                // and spacing 0, then a type 7 item holding the on-sale goods list, even when that
                // list is null or empty.
                HomePageLocalBean title = new HomePageLocalBean<SubjectBean>(8, null);
                title.setName(bean.getName_());
                title.setSpace(0);
                result.add(title);

                HomePageLocalBean newItem = new HomePageLocalBean<List<GoodsBean>>(7, bean.getOnsaleGoodsList());
                newItem.setName(bean.getName_());
                newItem.setSpace(bean.getSpace_());
                result.add(newItem);

            }
            else if(bean.isSecKillGoods()){
                // Only activities for which isSecKillNext or isSecKillNow is true are kept. For
                // example, from three activities where one is neither, the type 13 item holds the
                // other two in their original order. If none survives, the section adds nothing.
                List<SeckillActivityBean> seckillBeanlist=new ArrayList<>();
                if(bean.getSeckillActivityList()!=null && bean.getSeckillActivityList().size()>0){
                    for(int i=0;i<bean.getSeckillActivityList().size();i++){
                        if(bean.getSeckillActivityList().get(i).isSecKillNext()||bean.getSeckillActivityList().get(i).isSecKillNow()){
                            seckillBeanlist.add(bean.getSeckillActivityList().get(i));
                        }
                    }
                    if(seckillBeanlist.size()>0){
                        HomePageLocalBean newItem = new HomePageLocalBean<List<SeckillActivityBean>>(13, seckillBeanlist);
                        newItem.setName(bean.getName_());
                        newItem.setSpace(bean.getSpace_());
                        result.add(newItem);
                    }
                }
            }
        }
        // serverSize counts server sections, not local items, and is set only on the first item.
        // Three sections that expand to seven items still give 3. If every section was dropped,
        // the empty list is returned with no size set.
        if (!result.isEmpty()) result.get(0).setServerSize(datas.size());
        return result;
    }

    /**
     * pad模式的首页预处理
     */
    private List<HomePageLocalBean> parseDataPad(List<HomepageResultBean> datas){
        // The pad layout handles fewer section kinds and makes one item per section. Group-buy,
        // nearby-store, special-sale and seckill sections match no branch here and are dropped,
        // and serverSize is not set.
        if(datas == null || datas.size() == 0) return null;
        List<HomePageLocalBean> result = new ArrayList<>();
        for(HomepageResultBean bean : datas) {
            if(bean.isBanner()) {//广告
                // Unlike parseData, banners are added even when the banner list is null or empty.
                HomePageLocalBean newItem = new HomePageLocalBean<>(1, bean.getBannerList());
                newItem.setBannerHeight(bean.getHeight_());
                newItem.setInterval(bean.getInterval_());
                newItem.setSpace(bean.getSpace_());
                result.add(newItem);
            }
            else if(bean.isImageBanner()) {//图片广告
                // Image banners are type 7 on pad against 3 on phone, and here too the list is not
                // checked before the item is added.
                HomePageLocalBean newItem = new HomePageLocalBean<>(7, bean.getImgBannerList());
                newItem.setBannerHeight(bean.getHeight_());
                newItem.setSpace(bean.getSpace_());
                newItem.setLineLimit(bean.getLimit_count_());
                result.add(newItem);
            }
            else if(bean.isNevigation()) {//导航
                // The navigation item has the same form as on phone: type 2, with the spacing
                // passed through the constructor. The log line below reads the list's size, so it
                // relies on getNavigationList() returning a non-null list.
                HomePageLocalBean newItem = new HomePageLocalBean<List<NevigationBean>>(2, bean.getSpace_(), bean.getNavigationList());
                result.add(newItem);
                LogUtils.w("功能导航类型，数据长度："+bean.getNavigationList().size());
            }
            else if(bean.isGoods()) {
                // Each goods display type maps to one whole-subject item: 1 gives type 3, 2 gives
                // type 4, 3 gives type 5, and any other value gives type 6. The subject is not
                // expanded into goods items as on phone, and a null subject adds nothing.
                if(bean.getDisplay_type_() == 1) {//楼层模式
                    if(bean.getSubject() != null) {
                        HomePageLocalBean newItem = new HomePageLocalBean<SubjectBean>(3, bean.getSpace_(), bean.getSubject());
                        newItem.setName(bean.getName_());
                        result.add(newItem);
                    }
                }
                else if(bean.getDisplay_type_() == 2) {//组分类模式
                    if(bean.getSubject() != null) {
                        HomePageLocalBean newItem = new HomePageLocalBean<SubjectBean>(4, bean.getSpace_(), bean.getSubject());
                        newItem.setName(bean.getName_());
                        result.add(newItem);
                    }
                }
                else if(bean.getDisplay_type_() == 3) {//组分类模式
                    if(bean.getSubject() != null) {
                        HomePageLocalBean newItem = new HomePageLocalBean<SubjectBean>(5, bean.getSpace_(), bean.getSubject());
                        newItem.setName(bean.getName_());
                        result.add(newItem);
                    }
                }
                else {//文字分类模式
                    if(bean.getSubject() != null) {
                        HomePageLocalBean newItem = new HomePageLocalBean<SubjectBean>(6, bean.getSpace_(), bean.getSubject());
                        newItem.setName(bean.getName_());
                        result.add(newItem);
                    }
                }
            }
        }
        // Returns an empty list, not null, when sections exist but none produced an item.
        return result;
    }

    /**
     * Fetches a page of favorites, sending only currentPage, so the page size is left to the
     * server. The callback is used without a null check, so it must be non-null.
     */
    @Override
    public void searchGoodsCollect(int currentPage,final YRequestCallback<PageDataBean<GoodsBean>> yRequestCallback){
        Map<String,Object> map = new HashMap<>();
        map.put("currentPage",currentPage);
        Network.getApi(IHuiDengApi.class)
                .getFavoriteGoods(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<GoodsBean>> result) {
                        if (result.isSuccess()) {
                            // Unlike getGoodsDetail, the typed decode happens here on the main
                            // thread, and its return value is delivered directly.
                            PageDataBean<GoodsBean> data = result.getData(new TypeToken<PageDataBean<GoodsBean>>() {}.getType());
                            yRequestCallback.onSuccess(data);
                        } else {
                            yRequestCallback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /**
     * Fetches a page of viewing history, with the same request and decode pattern as
     * searchGoodsCollect. The callback must be non-null here as well.
     */
    @Override
    public void getMyGoodsViewLog(int currentPage,final YRequestCallback<PageDataBean<GoodsBean>> yRequestCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        Network.getApi(IHuiDengApi.class).getMyGoodsViewLog(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<GoodsBean>> result) {
                        if (result.isSuccess()) {
                            PageDataBean<GoodsBean> data = result.getData(new TypeToken<PageDataBean<GoodsBean>>() {}.getType());
                            yRequestCallback.onSuccess(data);
                        } else {
                            yRequestCallback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /**
     * The server's answer comes on the main thread, after this method has returned, so it is handed
     * to the callback.
     */
    @Override
    public void deleteMyGoodsViewLog(final YRequestCallback<Object> callback) {
        // Clears the viewing history. The raw data field goes to onSuccess without a typed decode,
        // and the callback must be non-null.
        Network.getApi(IHuiDengApi.class).deleteMyGoodsViewLog()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                        if (result.isSuccess()) {
                            callback.onSuccess(result.data);
                        } else {
                            callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    @Override
    public void favoriteGoods(long goodsId,final YRequestCallback callback){
        // On success the callback gets null and any payload in the response is discarded. A null
        // callback is allowed in both branches.
        Network.getApi(IHuiDengApi.class)
                .favoriteGoods(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(goodsId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    @Override
    public void deleteGoodsFavorite(long goodsId,final YRequestCallback callback) {
        // Removes a favorite, with the same contract as favoriteGoods: null on success, and a null
        // callback is tolerated.
        Network.getApi(IHuiDengApi.class)
                .deleteGoodsFavorite(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(goodsId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Gets delivery options from the house settings. A successful response is cached under
     * ship_way on the io thread, and its send-way list goes to the callback. A failure response
     * falls back to the cache: a stored ship_way string is parsed as a SendWayBean list and
     * reported as success, so cached and fresh data look alike. Only an empty cache leads to
     * onFailed.
     */
    @Override
    public void getShipWay(final YRequestCallback<List<SendWayBean>> callback) {
        Network.getApi(IHuiDengApi.class)
                .getHouseSetting()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<HouseSettingData>>() {
                    @Override
                    public void call(ElroLorResult<HouseSettingData> result) {
                        if(result.isSuccess()) {
                            HouseSettingData bean = result.getData(new TypeToken<HouseSettingData>(){}.getType());
                            // What is stored is getShip_way_(). The fallback below parses this
                            // stored value as a JSON list of SendWayBean.
                            ShareDataManager.getInstance().save(HDContext.getLibrary().getContext(), "ship_way", bean.getShip_way_());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<HouseSettingData>>() {
                    @Override
                    public void call(ElroLorResult<HouseSettingData> result) {
                        if (result.isSuccess()) {
                            if(callback != null) {
                                callback.onSuccess(result.getData().getSendWayList());
                            }
                        } else {
                            // This fallback runs only for a failure response. A transport error
                            // goes straight to ElroLorAction and never reads the cache.
                            String shipwayJson = ShareDataManager.getInstance().getPara("ship_way");
                            if(TextUtil.isNotEmpty(shipwayJson)) {
                                List<SendWayBean> lsBeans = null;
                                Gson gson = new Gson();
                                // A Gson exception from a malformed cached string is not caught
                                // here. RxJava routes an exception thrown inside this subscriber
                                // to the error action.
                                lsBeans =  gson.fromJson(shipwayJson, new TypeToken<List<SendWayBean>>() {}.getType());
                                if(callback != null) {
                                    callback.onSuccess(lsBeans);
                                }
                            }
                            else {
                                if(callback != null) callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }


    @Override
    public void searchOfflineExperienceList(String keyWord,final YRequestCallback<PageDataBean<ExperienceStoreBean>> callback) {
        // The keyword is passed as is, with no base64 wrapping and no page number. All deliveries
        // sit inside a null check, so a null callback is allowed.
        Network.getApi(IHuiDengApi.class)
                .searchOfflineExperienceList(keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<ExperienceStoreBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<ExperienceStoreBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                PageDataBean<ExperienceStoreBean> data = result.getData(new TypeToken<PageDataBean<ExperienceStoreBean>>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 获取体验馆信息
     */
    @Override
    public void getByExperienceId(final YRequestCallback<ExperienceStoreBean> callback) {
        // Fetches the experience store with no parameters. A successful response without data is
        // reported as onSuccess(null).
        Network.getApi(IHuiDengApi.class)
                .getByExperienceId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<ExperienceStoreBean>>() {
                    @Override
                    public void call(ElroLorResult<ExperienceStoreBean> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                if(result.getData()!=null){
                                    // The typed call's return value is what gets delivered. The
                                    // no-argument getData() just above serves only as a presence
                                    // check.
                                    ExperienceStoreBean data = result.getData(new TypeToken<ExperienceStoreBean>() {}.getType());
                                    callback.onSuccess(data);
                                }else{
                                    callback.onSuccess(null);
                                }
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 保存我的体验馆申请
     */
    @Override
    public void saveMyExperienceApply(final ExperienceStoreBean storeBean, final YRequestCallback<String> callback) {
        // Copies thirteen fields from storeBean into the request map: address parts, coordinates,
        // opening times, phone and images. storeBean must be non-null, because its getters run
        // immediately on the caller's thread.
        Map<String, Object> map = new HashMap<>();
        map.put("province_", storeBean.getProvince_());
        map.put("province_name_", storeBean.getProvince_name_());
        map.put("city_", storeBean.getCity_());
        map.put("city_name_", storeBean.getCity_name_());
        map.put("county_", storeBean.getCounty_());
        map.put("county_name_", storeBean.getCounty_name_());
        map.put("address_", storeBean.getAddress_());
        map.put("longitude_", storeBean.getLongitude_());
        map.put("latitude_", storeBean.getLatitude_());
        map.put("start_time_", storeBean.getStart_time_());
        map.put("end_time_", storeBean.getEnd_time_());
        map.put("phone_", storeBean.getPhone_());
        map.put("imgs_", storeBean.getImgs_());
        // id_ is sent only when it is non-zero, so a bean with id 0 goes out without an id field
        // while any other id is included.
        if(storeBean.getId_()!=0){
           map.put("id_", storeBean.getId_());
        }
        Network.getApi(IHuiDengApi.class)
                .saveMyExperienceApply(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> result) {
                        if(callback != null) {
                            if (result.isSuccess()) {
                                // On success the response string is discarded and null is
                                // reported.
                                callback.onSuccess(null);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     *获取拼团商品
     */
    @Override
    public void getGroupGoods(int currentPage,final YRequestCallback<GetGroupGoodsResult> callback) {
        // Fetches group-buy goods in pages of 20, decoded in doOnNext on the io thread like
        // getGoodsDetail.
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("showCount",20);
        Network.getApi(IHuiDengApi.class)
                .searchGroupGoodsList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<GetGroupGoodsResult>>() {
                    @Override
                    public void call(ElroLorResult<GetGroupGoodsResult> result) {
                        if(result.isSuccess()) result.getData(new TypeToken<GetGroupGoodsResult>() {}.getType());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GetGroupGoodsResult>>() {
                    @Override
                    public void call(ElroLorResult<GetGroupGoodsResult> result) {
                        if (result.isSuccess()) {
                            if (callback != null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback != null) callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }
    /**
     * 体验馆商品
     */
    @Override
    public void searchofflineExperienceGoodsList(long id , int currentPage , final YRequestCallback<PageDataBean<GoodsBean>> callback) {
        // Fetches a page of a store's goods, with a fixed size of 22 and the store id under id_.
        // The lowercase "offline" in the name separates this method from
        // searchOfflineExperienceGoodsList further down, which returns ExhibitsGoodsBean pages.
        Map<String, Object> map = new HashMap<>();
        map.put("id_", id);
        map.put("showCount",22);
        map.put("currentPage", currentPage);
        Network.getApi(IHuiDengApi.class)
                .searchofflineExperienceGoodsList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<GoodsBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                PageDataBean<GoodsBean> data = result.getData(new TypeToken<PageDataBean<GoodsBean>>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }


    /**
     * 采购单详情商品列表
     */
    @Override
    public void searchBuyList(long id, int currentPage, final YRequestCallback<PageDataBean<GoodsBean>> callback) {
        // Sends the list id as id_ plus currentPage only, so the page size is left to the server.
        Map<String, Object> map = new HashMap<>();
        map.put("id_", id);
        map.put("currentPage", currentPage);
        Network.getApi(IHuiDengApi.class)
                .searchBuyList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<GoodsBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                PageDataBean<GoodsBean> data = result.getData(new TypeToken<PageDataBean<GoodsBean>>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 采购篮添加商品
     */
    @Override
    public void addExperience(long goodsId, final YRequestCallback<GoodsBean> callback) {
        // String.valueOf(long) gives the decimal id string that is base64-wrapped. The response is
        // decoded into a GoodsBean on the main thread.
        Network.getApi(IHuiDengApi.class)
                .addExperience(ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(goodsId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GoodsBean>>() {
                    @Override
                    public void call(ElroLorResult<GoodsBean> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                GoodsBean data = result.getData(new TypeToken<GoodsBean>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 采购篮删除商品
     */
    @Override
    public void cancelExperience(long goodsId, final YRequestCallback<GoodsBean> callback) {
        // Same request and result handling as addExperience, against the cancelExperience
        // endpoint.
        Network.getApi(IHuiDengApi.class)
                .cancelExperience(ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(goodsId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GoodsBean>>() {
                    @Override
                    public void call(ElroLorResult<GoodsBean> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                GoodsBean data = result.getData(new TypeToken<GoodsBean>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 采购篮评论列表
     */
    @Override
    public void searchEvaluateList(long id, int currentPage, final YRequestCallback<PageDataBean<CommentBean>> callback) {
        // Here the id goes under experience_id_, not under id_ as in the other store calls. Pages
        // hold 22 comments.
        Map<String, Object> map = new HashMap<>();
        map.put("experience_id_", id);
        map.put("currentPage", currentPage);
        map.put("showCount", 22);
        Network.getApi(IHuiDengApi.class)
                .searchEvaluateList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<CommentBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<CommentBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                PageDataBean<CommentBean> data = result.getData(new TypeToken<PageDataBean<CommentBean>>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 采购篮评论
     */
    @Override
    public void saveEvaluate(CommentBean commentBean, final YRequestCallback<CommentBean> callback) {
        // Only experience_, star_ and comment_ are sent; other CommentBean fields are not.
        // commentBean must be non-null. On success the callback receives null, not the saved
        // comment.
        Map<String, Object> map = new HashMap<>();
        map.put("experience_", commentBean.getExperience_());
        map.put("star_", commentBean.getStar_());
        map.put("comment_", commentBean.getComment_());
        Network.getApi(IHuiDengApi.class)
                .saveEvaluate(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<CommentBean>>() {
                    @Override
                    public void call(ElroLorResult<CommentBean> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                callback.onSuccess(null);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 查询特价商品列表
     */
    @Override
    public void searchOnsaleGoodsList(int currentPage, final YRequestCallback<PageDataBean<GoodsBean>> callback) {
        // Sends only currentPage for the on-sale list, so the page size is left to the server.
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        Network.getApi(IHuiDengApi.class)
                .searchOnsaleGoodsList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<GoodsBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                PageDataBean<GoodsBean> data = result.getData(new TypeToken<PageDataBean<GoodsBean>>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 获取所有采购篮评论标签
     */
    @Override
    public void listAllCommentTag(final YRequestCallback<List<CommentTagBean>> callback) {
        // Fetches all comment tags in one list, without paging parameters.
        Network.getApi(IHuiDengApi.class)
                .listAllCommentTag()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<CommentTagBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<CommentTagBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                List<CommentTagBean> data = result.getData(new TypeToken<List<CommentTagBean>>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 获取体验馆分区信息
     */
    @Override
    public void getExperienceRegion(final YRequestCallback<ExperienceRegionBean> callback) {
        // Fetches region info with no parameters; the typed decode happens on the main thread.
        Network.getApi(IHuiDengApi.class)
                .getExperienceRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<ExperienceRegionBean>>() {
                    @Override
                    public void call(ElroLorResult<ExperienceRegionBean> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                ExperienceRegionBean data = result.getData(new TypeToken<ExperienceRegionBean>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 获取限时特价信息
     */
    @Override
    public void limitActivityList(final YRequestCallback<List<SeckillActivityBean>> callback) {
        // Keeps only activities that are now or next, with three outcomes. A null or empty list
        // gives onSuccess(null). A list with at least one kept activity gives that filtered list.
        // A non-empty list in which none is now or next gives no callback at all, neither success
        // nor failure.
        Network.getApi(IHuiDengApi.class)
                .limitActivityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<SeckillActivityBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<SeckillActivityBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                List<SeckillActivityBean> data = result.getData(new TypeToken<List<SeckillActivityBean>>() {
                                }.getType());
                                // Example: from five activities where two are now, one is next and
                                // two are neither, the callback receives the three kept ones in
                                // their original order.
                                List<SeckillActivityBean> showdata=new ArrayList<>();
                                if (data!=null && data.size()>0){
                                    for (int i=0;i<data.size();i++) {
                                        if (data.get(i).isSecKillNext()||data.get(i).isSecKillNow()){
                                            showdata.add(data.get(i));
                                        }
                                    }
                                    if (showdata.size()>0){
                                        callback.onSuccess(showdata);
                                    }
                                }else{
                                    callback.onSuccess(null);
                                }

                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 获取拼团专区信息
     */
    @Override
    public void teambuyActivityList(int currentPage, final YRequestCallback<List<SeckillActivityBean>> callback) {
        // Sends currentPage with a page size of 20, then filters the page exactly as
        // limitActivityList does, with the same three outcomes. A page whose activities are all
        // neither now nor next produces no callback.
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("showCount", 20);
        Network.getApi(IHuiDengApi.class)
                .teambuyActivityList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<SeckillActivityBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<SeckillActivityBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                List<SeckillActivityBean> data = result.getData(new TypeToken<List<SeckillActivityBean>>() {}.getType());
                                List<SeckillActivityBean> showdata=new ArrayList<SeckillActivityBean>();
                                if (data!=null && data.size()>0){
                                    for (int i=0;i<data.size();i++) {
                                        if (data.get(i).isSecKillNext()||data.get(i).isSecKillNow()){
                                            showdata.add(data.get(i));
                                        }
                                    }
                                    if (showdata.size()>0){
                                        callback.onSuccess(showdata);
                                    }
                                }else{
                                    callback.onSuccess(null);
                                }
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Fetches the full goods type list. An empty list is turned into null before onSuccess, so a
     * successful response carrying no types reaches the callback as null.
     */
    @Override
    public void getGoodsTypeList(final YRequestCallback<List<GoodsTypeBean>> callback) {
        Network.getApi(IHuiDengApi.class)
                .getGoodsTypeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<GoodsTypeBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<GoodsTypeBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                List<GoodsTypeBean> data = result.getData(new TypeToken<List<GoodsTypeBean>>() {}.getType());
                                if(data != null && data.size() > 0) {
                                    callback.onSuccess(data);
                                }
                                else {
                                    callback.onSuccess(null);
                                }
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Fetches the brand list, with the same empty-to-null rule as getGoodsTypeList.
     */
    @Override
    public void getTypeBrandList(final YRequestCallback<List<BrandBean>> callback) {
        Network.getApi(IHuiDengApi.class)
                .getTypeBrandList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<BrandBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<BrandBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                List<BrandBean> data = result.getData(new TypeToken<List<BrandBean>>() {}.getType());
                                if(data != null && data.size() > 0) {
                                    callback.onSuccess(data);
                                }
                                else {
                                    callback.onSuccess(null);
                                }
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Image search sends the url and page number unwrapped and reads ElroLorResultNoBase64.data
     * directly. Success is checked with isSuccess() here, unlike addCartBatch, which checks status
     * == 1.
     */
    @Override
    public void searchListByImage(String url, int currentPage, final YRequestCallback<List<GoodsBean>> callback) {
        Network.getApi(IHuiDengApi.class)
                .searchListByImage(url, currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResultNoBase64<List<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResultNoBase64<List<GoodsBean>> base) {
                        if (callback != null) {
                            if (base.isSuccess()) {
                                callback.onSuccess(base.data);
                            } else {
                                callback.onFailed(0, base.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 展示展台商品列表
     */
    @Override
    public void searchExhibitGoodsList(long id, int currentPage, final YRequestCallback<PageDataBean<ExhibitsGoodsBean>> callback) {
        // Fetches exhibit goods by id_ and currentPage; the page size is left to the server.
        Map<String, Object> map = new HashMap<>();
        map.put("id_", id);
        map.put("currentPage", currentPage);
        Network.getApi(IHuiDengApi.class)
                .searchExhibitGoodsList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<ExhibitsGoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<ExhibitsGoodsBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                PageDataBean<ExhibitsGoodsBean> data = result.getData(new TypeToken<PageDataBean<ExhibitsGoodsBean>>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 展台按款商品列表
     */
    @Override
    public void searchOfflineExperienceGoodsList(long id, int currentPage, final YRequestCallback<PageDataBean<ExhibitsGoodsBean>> callback) {
        // Same parameters and result type as searchExhibitGoodsList, against a different endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("id_", id);
        map.put("currentPage", currentPage);
        Network.getApi(IHuiDengApi.class)
                .searchOfflineExperienceGoodsList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<ExhibitsGoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<ExhibitsGoodsBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                PageDataBean<ExhibitsGoodsBean> data = result.getData(new TypeToken<PageDataBean<ExhibitsGoodsBean>>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 展台添加商品
     */
    @Override
    public void saveExhibitGoods(ExhibitsGoodsBean bean, final YRequestCallback<ExhibitsGoodsBean> callback) {
        // The whole bean is serialized to JSON with a default Gson, which leaves out null fields.
        // That string, not a map, is base64-wrapped, so every non-null field of the bean is sent.
        Network.getApi(IHuiDengApi.class)
                .saveExhibitGoods(ParamsAndResultUtil.getInstance().getBase64Params(new Gson().toJson(bean)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<ExhibitsGoodsBean>>() {
                    @Override
                    public void call(ElroLorResult<ExhibitsGoodsBean> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                ExhibitsGoodsBean data = result.getData(new TypeToken<ExhibitsGoodsBean>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * 展台删除商品
     */
    @Override
    public void deleteExhibitGoodsById(Long id, final YRequestCallback<Object> callback) {
        // id is a boxed Long passed to String.valueOf(Object), so a null id is sent as the text
        // "null" instead of throwing as it does in getTypeGoodsById.
        Network.getApi(IHuiDengApi.class)
                .deleteExhibitGoodsById(ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                // The raw data field is handed on without a typed decode.
                                callback.onSuccess(result.data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Settings are cached under goodssetting as Gson JSON, but only inside the callback null
     * check. A call with a null callback fetches the settings without updating the cache. The save
     * runs on the main thread, before onSuccess.
     */
    @Override
    public void getGoodsSetting(final YRequestCallback<GoodsSettingBean> callback) {
        Network.getApi(IHuiDengApi.class)
                .getGoodsSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GoodsSettingBean>>() {
                    @Override
                    public void call(ElroLorResult<GoodsSettingBean> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                GoodsSettingBean data = result.getData(new TypeToken<GoodsSettingBean>() {}.getType());
                                ShareDataManager.getInstance().save(HDContext.getLibrary().getContext(), "goodssetting", new Gson().toJson(data));
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * goodsId + "" gives the same decimal string that Long.toString gives in the other id-based
     * calls.
     */
    @Override
    public void getGoodsServiceNote(long goodsId, final YRequestCallback<List<GoodsServiceBean>> callback) {
        Network.getApi(IHuiDengApi.class)
                .getGoodsServiceNote(ParamsAndResultUtil.getInstance().getBase64Params(goodsId +""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<GoodsServiceBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<GoodsServiceBean>> result) {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                // The list is delivered as decoded, whether empty or null, unlike
                                // getGoodsTypeList, which maps an empty list to null.
                                List<GoodsServiceBean> data = result.getData(new TypeToken<List<GoodsServiceBean>>() {}.getType());
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * The caller's map is base64-wrapped and sent as is, so paging and filters are entirely up to
     * the caller. The callback must be non-null.
     */
    @Override
    public void searchTVGoodsList(Map<String, Object> map, final YRequestCallback<PageDataBean<GoodsBean>> yRequestCallback) {
        Network.getApi(IHuiDengApi.class)
                .searchTVGoodsList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<GoodsBean>> result) {
                        if (result.isSuccess()) {
                            PageDataBean<GoodsBean> data = result.getData(new TypeToken<PageDataBean<GoodsBean>>() {}.getType());
                            yRequestCallback.onSuccess(data);
                        } else {
                            yRequestCallback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }
}
