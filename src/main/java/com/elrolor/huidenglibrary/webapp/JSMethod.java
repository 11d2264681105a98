/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. Getters hand the page
 * the token, the app version, the API base URL, the current user as JSON and the extra state
 * string given at construction. The two jsCallAppParam overloads take a numeric action code from
 * the page, wait 20 ms on an RxJava timer, switch to the Android main thread and then call one
 * OnJsInvokeListener callback, parsing params as JSON where the action needs data. Parse failures
 * are printed and dropped, and a null listener turns each action into a no-op.
 */
package com.elrolor.huidenglibrary.webapp;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean1;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class JSMethod {
    private String baseUrl;
    /**
     * Opaque state string that loadState returns to the page unchanged; it stays null when the
     * two-argument constructor is used.
     */
    private String extra;
    /**
     * Receiver of every dispatched action; it may be null, so each branch checks it before
     * calling.
     */
    private OnJsInvokeListener listener;


    /**
     * Reads ToKenUtil on every call instead of caching the value in this object.
     */
    @JavascriptInterface
    public String  loadToken(){
        return ToKenUtil.getToken();
    }

    public JSMethod(String baseUrl,OnJsInvokeListener listener) {
        this.baseUrl = baseUrl;
        this.listener = listener;
    }

    /**
     * Same as the two-argument constructor, but also keeps extra so loadState can return it to the
     * page.
     */
    public JSMethod(String baseUrl,String extra,OnJsInvokeListener listener) {
        this.baseUrl = baseUrl;
        this.listener = listener;
        this.extra = extra;
    }

    @JavascriptInterface
    public String loadVersion(){
        // Version string from DevicesUtil, looked up with the library's context.
        return DevicesUtil.getVersion(HDLibrary.getLibrary().getContext());
    }

    @JavascriptInterface
    public String  loadState() {
        return extra;
    }

    @JavascriptInterface
    public String  loadAPI() {
        return UrlConstants.URL;
    }

    @JavascriptInterface
    public String  loadUser(){
        // Serializes the user with Gson; when there is no user the page gets an empty string, not
        // null, so callers must treat "" as meaning no user.
        UserInformation userinfo = HDSDK.getService(UserInfoService.class).getUserInfo();
        if(userinfo != null){
            return new Gson().toJson(userinfo);
        }
        return "";
    }

    @JavascriptInterface
    public void jsCallAppParam(final int type){
        // JavaScript bridge calls arrive off the main thread; the 20 ms timer plus observeOn moves
        // the callback onto the Android main thread, where listener code that touches views can
        // run. This overload acts only on type 1 (back) and ignores every other code.
        Observable.timer(20, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if(type==1){
                            if(listener!=null){
                                listener.onBack();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // The empty onError handler means RxJava does not raise
                    // OnErrorNotImplementedException; the error is simply discarded.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @JavascriptInterface
    public void jsCallAppParam(final int type, final String params){
        // Uses the same main-thread hop as the one-argument overload; params is a JSON string
        // whose expected keys depend on type. Types 1, 4, 5, 7 to 10, 12, 16, 20 and 22 ignore
        // params, and codes with no branch do nothing.
        Observable.timer(20, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Type 0 with empty params matches no branch and does nothing. Example:
                        // {"pathname":"detail","query":"id=5"} gives BASE_WEBAPP_URL +
                        // "/detail?id=5".
                        if(type == 0 && TextUtil.isNotEmpty(params)){
                            try {
                                JSONObject jo = new JSONObject(params);
                                String url;
                                // pathname and query are required keys: getString throws if either
                                // is missing, and the outer catch then drops the whole request.
                                String pathname = jo.getString("pathname");    //页面名称
                                String query = jo.getString("query");       //页面参数
                                // title and state are optional; a missing key leaves them null,
                                // and onPageChange receives null.
                                String title = null;
                                try {
                                     title = jo.getString("title");         //页面标题
                                } catch (JSONException e) {

                                }
                                String state = null;
                                try {
                                     state = jo.getString("state");          //页面state
                                } catch (JSONException e) {

                                }
                                url = UrlConstants.BASE_WEBAPP_URL;
                                if(!TextUtils.isEmpty(pathname)){
                                    // Adds a slash only when it is missing, so "/cart" and "cart"
                                    // both give BASE_WEBAPP_URL + "/cart".
                                    if(pathname.startsWith("/")){
                                        url = url + pathname;
                                    }else{
                                        url = url + "/" + pathname;
                                    }
                                }
                                if(!TextUtils.isEmpty(query)){
                                    // The query is appended after "?" exactly as sent, without any
                                    // encoding.
                                    url = url+"?"+query;
                                }
                                if(listener!=null){
                                    listener.onPageChange(url,title,state);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(type==1){
                            if(listener!=null){
                                listener.onBack();
                            }
                        }else if(type==2){
                            try {
                                // Malformed params or a missing product key throws here and is
                                // caught below, so no callback runs.
                                JSONObject jo = new JSONObject(params);
                                String product =  jo.getString("product"); //商品数据
                                if(product!=null){
                                    // The product value is itself a JSON string, which Gson maps
                                    // onto GoodsBean; types 3, 6, 11, 13 and 17 decode it the same
                                    // way and differ only in the callback they call.
                                    GoodsBean bean = new Gson().fromJson(product, new TypeToken<GoodsBean>() {}.getType());
                                    if(listener!=null){
                                        listener.onAddToCart(bean);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(type==3){
                            try {
                                JSONObject jo = new JSONObject(params);
                                String product =  jo.getString("product"); //商品数据
                                if(product!=null){
                                    GoodsBean bean = new Gson().fromJson(product, new TypeToken<GoodsBean>() {}.getType());
                                    if(listener!=null){
                                        listener.onBuyNow(bean);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(type==4){
                            if(listener!=null){
                                listener.onGoHome();
                            }
                        }else if(type==6){
                            try {
                                JSONObject jo = new JSONObject(params);
                                String product =  jo.getString("product"); //商品数据
                                if(product!=null){
                                    GoodsBean bean = new Gson().fromJson(product, new TypeToken<GoodsBean>() {}.getType());
                                    if(listener!=null){
                                        listener.selectFormat(bean);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(type==5) {
                            if(listener!=null){
                                listener.contactCustomerService();
                            }
                        }else if(type==7){
                            if(listener!=null){
                                listener.changePassword();
                            }
                        }else if(type==8){
                            if(listener!=null){
                                listener.modifyBindPhone();
                            }
                        }else if(type==9){
                        if(listener!=null){
                            listener.logisticsInquiries();
                        }
                        }else if(type==10){
                        if(listener!=null){
                            listener.forWithdraw();
                        } }else if(type==11){
                            try {
                                JSONObject jo = new JSONObject(params);
                                String product =  jo.getString("product"); //商品数据
                                if(product!=null){
                                    GoodsBean bean = new Gson().fromJson(product, new TypeToken<GoodsBean>() {}.getType());
                                    if(listener!=null){
                                        listener.goodsShare(bean);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(type==12){
                            if(listener!=null){
                                listener.pageRequestError();
                            }
                        }else if(type==13){
                            try {
                                JSONObject jo = new JSONObject(params);
                                String product =  jo.getString("product"); //商品数据
                                if(product!=null){
                                    GoodsBean bean = new Gson().fromJson(product, new TypeToken<GoodsBean>() {}.getType());
                                    if(listener!=null){
                                        listener.favoriteGoods(bean);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(type==14){
                            try {
                                JSONObject jo = new JSONObject(params);
                                String product =  jo.getString("product"); //商品数据
                                if(listener!=null){
                                    // Unlike the other product actions, type 14 passes the raw
                                    // product string without decoding it.
                                    listener.loadProduct(product);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(type==17){
                            try {
                                JSONObject jo = new JSONObject(params);
                                String product =  jo.getString("product"); //商品数据
                                // groupId is cast through int, so it must arrive as a JSON integer
                                // that fits in an int. A larger or fractional number makes jo.get
                                // return Long or Double, the cast throws ClassCastException, it is
                                // caught below, and startGroup is not called.
                                long groupId = (int) jo.get("groupId");
                                if(product!=null){
                                    GoodsBean bean = new Gson().fromJson(product, new TypeToken<GoodsBean>() {}.getType());
                                    if(listener!=null){
                                        listener.startGroup(bean,groupId);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(type==16){
                            if(listener!=null){
                                listener.goSpecialSale();
                            }
                        }else if (type == 15){
                            try {
                                JSONObject jo = new JSONObject(params);
                                // Uses the same int cast as type 17. Ids of zero or below are
                                // dropped without calling joinGroup.
                                long groupId = (int) jo.get("groupId");
                                if(groupId>0 && listener!=null){
                                    listener.joinGroup(groupId);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(type == 18){
                            try {
                                JSONObject jo = new JSONObject(params);
                                // imgData is passed on as the raw string value, with no further
                                // decoding.
                                String imgData =  jo.getString("imgData"); //图片数据
                                if(imgData!=null){
                                    if(listener!=null){
                                        listener.lookBigImg(imgData);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(type == 19){
                            try {
                                JSONObject jo = new JSONObject(params);
                                boolean isShow =  jo.getBoolean("isShow");
                                if(listener!=null){
                                    // The listener receives the negation of isShow:
                                    // {"isShow":true} calls showTitle(false), and {"isShow":false}
                                    // calls showTitle(true).
                                    listener.showTitle(isShow?false:true);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if(type == 20){
                            if(listener!=null){
                                listener.goSeckill();
                            }
                        }else if(type == 21){
                            if(listener!=null){
                                // Types 21, 24 and 25 forward params unparsed, so the format of
                                // that string is up to the listener.
                                listener.goVR(params);
                            }
                        }else if(type == 22){
                            if(listener!=null){
                                listener.goExperienceShop();
                            }
                        }else if(type == 23){
                            try {
                                JSONObject jo = new JSONObject(params);
                                // Logs the raw params before parsing, so the payload shows in the
                                // log even when parsing fails.
                                LogUtils.d("type ==23     ", params);
                                String product =  jo.getString("product"); //商品数据
                                if(product!=null){
                                    // Same decoding as the GoodsBean actions, but the product is
                                    // mapped onto ExhibitsGoodsBean1.
                                    ExhibitsGoodsBean1 bean = new Gson().fromJson(product, new TypeToken<ExhibitsGoodsBean1>() {}.getType());
                                    if(listener!=null){
                                        listener.shareExperienceGoods(bean);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if (type==24) {
                                if (listener != null) {
                                    listener.contact(params);
                                }
                        } else if (type==25) {
                            if (listener != null) {
                                listener.goPartnerDetail(params);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // As in the one-argument overload, errors from the timer chain are discarded
                    // here.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }
}
