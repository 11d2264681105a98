/*
 * Client-side account service covering profile edits, addresses, wallet and withdrawal steps,
 * feedback, sign-in data, social account binding and image uploads. Each network method builds its
 * request, often as a HashMap of underscore-suffixed keys, sends it through
 * Network.getApi(IHuiDengApi.class), and in the success action either parses the payload with a
 * Gson TypeToken for onSuccess or hands the server message to onFailed. Profile-changing calls
 * such as the bind, unbind and show-price methods write the returned UserInformation through
 * UserinfoUtil.saveUserInfo, and getUserInfo and getUserId later read that stored profile. The
 * upload methods pass files to ImageUploadManager and only reshape its batch result into a URL
 * string, URL list or bean list. The getters at the end read ShareDataManager and make no request.
 */
package com.elrolor.huidenglibrary.userinfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.entity.BaseUrlBean;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.ImageUploadManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.userinfo.bean.AccountDetailBean;
import com.elrolor.huidenglibrary.userinfo.bean.AddressBean;
import com.elrolor.huidenglibrary.userinfo.bean.MineInfoBean;
import com.elrolor.huidenglibrary.userinfo.bean.MineScoreBean;
import com.elrolor.huidenglibrary.userinfo.bean.NoticeBean;
import com.elrolor.huidenglibrary.userinfo.bean.SaveApplyBean;
import com.elrolor.huidenglibrary.userinfo.bean.SearchApplyBean;
import com.elrolor.huidenglibrary.userinfo.bean.SignBean;
import com.elrolor.huidenglibrary.userinfo.bean.SignRulesBean;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.huidenglibrary.userinfo.bean.WalletBean;
import com.elrolor.yunshllibrary.storage.LogManager;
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
 * Implements UserInfoService by calling IHuiDengApi on the io scheduler and delivering results on
 * the Android main thread. Request maps are encoded with ParamsAndResultUtil.getBase64Params
 * before they are sent. Stream errors go to a ElroLorAction built with the same callback.
 */
public class UserInfoServiceImp implements UserInfoService {


    /**
     * Sends a partial profile update for the given user id. When that id matches the locally
     * stored one, the cached profile is replaced before the callback sees the returned
     * UserInformation.
     */
    @Override
    public void updateUser(final long user_id, String nickname, String headerImg, double distributeScale, Boolean showPrice, String fields, final YRequestCallback yRequestCallback) {
        Map<String, Object> map = new HashMap<>();

        // id_ is always sent. The optional fields below are added only when the caller supplies a
        // value, so the server receives just the keys that are present.
        map.put("id_",user_id);
        // A null nickname or header image leaves its key out of the map instead of mapping it to
        // null.
        if (nickname!=null) {
            map.put("nickname_",nickname);
        }
        if (headerImg!=null) {
            map.put("header_img_",headerImg);
        }
        // -1 means "leave the scale alone": updateUser(5, null, null, -1, true, f, cb) sends only
        // id_, show_price_ and fields_.
        if (distributeScale != -1) {
            map.put("distribute_scale_",distributeScale);
        }
        LogUtils.d("updateUser  ", String.valueOf(showPrice));
        // Unlike the fields above, show_price_ and fields_ are put unconditionally, so a null
        // Boolean or null string still appears as a key with a null value.
        map.put("show_price_",showPrice);
        map.put("fields_",fields);
        Network.getApi(IHuiDengApi.class).updateUser(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            // The anonymous TypeToken subclass keeps the generic type at runtime,
                            // so getData can deserialize straight into UserInformation.
                            UserInformation information = elroLorResult.getData(new TypeToken<UserInformation>(){}.getType() );

                            //如果修改的是自己的信息，则更新保存在本地的信息
                            if (user_id == getUserId()) {
                                UserinfoUtil.saveUserInfo(information);
                            }

                            if (yRequestCallback!=null) {
                                yRequestCallback.onSuccess(information);
                            }
                        } else {
                            // Every onFailed call in this class passes code 0. A server-side
                            // refusal is told apart only by the message text in the response.
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                },new ElroLorAction(yRequestCallback));
    }

    /**
     * Fetches the profile of the logged-in user. Unlike updateUser and the bind calls, it hands
     * the data to the caller without writing it to local storage.
     */
    @Override
    public void getByLoginUser(final YRequestCallback<UserInformation> callback) {
        Network.getApi(IHuiDengApi.class).getByLoginUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            // The payload is parsed only when there is a callback to receive it.
                            if (callback!=null) {
                                UserInformation information = elroLorResult.getData(new TypeToken<UserInformation>(){}.getType());
                                callback.onSuccess(information);
                            }
                        } else {
                            callback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }


    /**
     * Uploads files and reduces the batch to one string. A single file yields its bare URL, while
     * several files yield a JSON array of URLs, so the shape of the result depends on the list
     * size.
     */
    @Override
    public void updataGetUploadToken(final List<UploadFileBean> userList, final YRequestCallback<String> yRequestCallback) {
        // startUpload receives the caller's callback and this listener. In the listener, only
        // onAllComplete turns the batch outcome into a success or failure for the callback.
        ImageUploadManager.newInstance().startUpload(userList, yRequestCallback, new ImageUploadManager.OnAllComplete() {
            @Override
            public void onAllComplete(List<BaseUrlBean> result) {
                LogUtils.w("onAllComplete");
                // For a multi-file batch, success requires exactly one result per input file.
                if (userList.size()>1) {
                    if (result.size()==userList.size()) {
                        List<String> urllist = new ArrayList<>();
                        if (result!=null && result.size()>0) {
                            // URLs are collected in the order the manager lists its results.
                            for (BaseUrlBean bean : result) {
                                urllist.add(bean.getUrl_());
                            }
                        }
                        String urlstr = null;
                        if (urllist.size()!=0) {
                            // Gson serialises the list as a JSON array string; for example, URLs
                            // u1 and u2 become ["u1","u2"].
                            urlstr = new Gson().toJson(urllist);
                        }

                        // urlstr is null only when the URL list is empty, which is reported with
                        // the plain upload-failed message.
                        if (urlstr!=null) {
                            yRequestCallback.onSuccess(urlstr);
                        } else {
                            yRequestCallback.onFailed(0,"图片上传失败");
                        }
                    } else {
                        // The suffix is the number of files with no result. For example, three
                        // files and two results give userList.size() - result.size() = 1, appended
                        // to the upload-failed text.
                        yRequestCallback.onFailed(0,"图片上传失败" + (userList.size() - result.size()) + "张");
                    }
                } else if (userList.size()==1) {
                    if (yRequestCallback!=null) {
                        // An empty result list for a single file means its upload failed.
                        if (result.isEmpty()) {
                            yRequestCallback.onFailed(0,"图片上传失败");
                        } else {
                            yRequestCallback.onSuccess(result.get(0).getUrl_());
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.w("onError " + e.getMessage());
                ToastUtil.showToast("上传出错");
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onUploading(int percent, double percent1) {
                LogUtils.w("onUploading " + percent1);
            }

            @Override
            public void onComplete(int id, String url) {
                LogUtils.w("onComplete " + id + ",path : " + url);
            }

            // A per-file failure logs the file id and code, then closes the LoadingDialog. It does
            // not call the callback itself.
            @Override
            public void onUploadFail(int id, int code) {
                LogUtils.w("onUploading " + id + ",what : " + code);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onStart(int percent) {
                LogUtils.w("onStart : " + percent);
            }
        });
    }

    /**
     * Same upload flow as updataGetUploadTokenForMore, but the caller receives the URL list itself
     * instead of its JSON text, and one file is handled the same way as many.
     */
    @Override
    public void updataGetUploadTokenForMore1(final List<UploadFileBean> userList,final YRequestCallback<List<String>> yRequestCallback) {
        ImageUploadManager.newInstance().startUpload(userList, yRequestCallback, new ImageUploadManager.OnAllComplete() {
            @Override
            public void onAllComplete(List<BaseUrlBean> result) {
                LogUtils.w("onAllComplete");
                // All-or-nothing rule: 4 files and 4 results succeed, while 4 files and 3 results
                // fail with the missing count 1 in the message.
                if (result.size()==userList.size()) {
                    List<String> urllist = new ArrayList<>();
                    if (result!=null && result.size()>0) {
                        for (BaseUrlBean bean : result) {
                            urllist.add(bean.getUrl_());
                        }
                    }
                    String urlstr = null;
                    if (urllist.size()!=0) {
                        urlstr = new Gson().toJson(urllist);
                    }

                    // The outcome depends only on whether any URL was collected. If the manager
                    // reports zero results for zero files, the list is empty and the generic
                    // failure is sent.
                    if (urllist.size()>0) {
                        yRequestCallback.onSuccess(urllist);
                    } else {
                        yRequestCallback.onFailed(0,"图片上传失败");
                    }
                } else {
                    yRequestCallback.onFailed(0,"图片上传失败" + (userList.size() - result.size()) + "张");
                }
            }

            // As in the other upload methods, errors close the dialog and show a toast without
            // calling the callback.
            @Override
            public void onError(Throwable e) {
                LogUtils.w("onError " + e.getMessage());
                ToastUtil.showToast("上传出错");
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onUploading(int percent, double percent1) {
                LogUtils.w("onUploading " + percent1);
            }

            @Override
            public void onComplete(int id, String url) {
                LogUtils.w("onComplete " + id + ",path : " + url);
            }

            @Override
            public void onUploadFail(int id, int code) {
                LogUtils.w("onUploading " + id + ",what : " + code);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onStart(int percent) {
                LogUtils.w("onStart : " + percent);
            }
        });
    }

    /**
     * Loads one page of notices. The page number goes under the key currentPage, which, like the
     * paging calls further down, has no trailing underscore.
     */
    @Override
    public void searchNoticeList(int currentPage, final YRequestCallback<PageDataBean<NoticeBean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage",currentPage);
        Network.getApi(IHuiDengApi.class)
                .searchNoticeList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<NoticeBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<NoticeBean>> result) {
                        if (result.isSuccess()) {
                            // The full parameterised type is captured so that the page items can
                            // be typed as NoticeBean rather than a raw PageDataBean.
                            PageDataBean<NoticeBean> page = result.getData(new TypeToken<PageDataBean<NoticeBean>>(){}.getType());
                            if (callback != null) {
                                callback.onSuccess(page);
                            }
                        } else {
                            callback.onFailed(0,result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }


    /**
     * Uploads files and returns a JSON array of their URLs for any count. Unlike
     * updataGetUploadToken, a single file here still yields a one-element array such as ["u1"].
     */
    @Override
    public void updataGetUploadTokenForMore(final List<UploadFileBean> userList, final YRequestCallback<String> yRequestCallback) {
        ImageUploadManager.newInstance().startUpload(userList, yRequestCallback, new ImageUploadManager.OnAllComplete() {
            @Override
            public void onAllComplete(List<BaseUrlBean> result) {
                LogUtils.w("onAllComplete");
                // Count check first: 2 files with 2 results go on to build the string, while 2
                // files with 1 result fail with the suffix 1.
                if (result.size()==userList.size()) {
                    List<String> urllist = new ArrayList<>();
                    if (result!=null && result.size()>0) {
                        for (BaseUrlBean bean : result) {
                            urllist.add(bean.getUrl_());
                        }
                    }
                    String urlstr = null;
                    // Serialised with Gson; for URLs a and b, the callback receives the string
                    // ["a","b"].
                    if (urllist.size()!=0) {
                        urlstr = new Gson().toJson(urllist);
                    }

                    if (urlstr!=null) {
                        yRequestCallback.onSuccess(urlstr);
                    } else {
                        yRequestCallback.onFailed(0,"图片上传失败");
                    }
                } else {
                    // A partial batch delivers no URLs at all, even for the files that did upload.
                    yRequestCallback.onFailed(0,"图片上传失败" + (userList.size() - result.size()) + "张");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.w("onError " + e.getMessage());
                ToastUtil.showToast("上传出错");
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onUploading(int percent, double percent1) {
                LogUtils.w("onUploading " + percent1);
            }

            @Override
            public void onComplete(int id, String url) {
                LogUtils.w("onComplete " + id + ",path : " + url);
            }

            @Override
            public void onUploadFail(int id, int code) {
                LogUtils.w("onUploading " + id + ",what : " + code);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onStart(int percent) {
                LogUtils.w("onStart : " + percent);
            }
        });
    }


    /**
     * Uploads files and wraps each returned URL in an ExhibitsGoodsBean.GoodsImgListBean, so the
     * result can go wherever a list of that type is expected.
     */
    @Override
    public void updataGetUploadTokenForMoreUrl(final List<UploadFileBean> userList, final YRequestCallback<List<ExhibitsGoodsBean.GoodsImgListBean>> yRequestCallback) {
        ImageUploadManager.newInstance().startUpload(userList, yRequestCallback, new ImageUploadManager.OnAllComplete() {
            @Override
            public void onAllComplete(List<BaseUrlBean> result) {
                LogUtils.w("onAllComplete");
                // The same count rule as the other upload methods: one result per input file, or
                // the whole batch fails.
                if (result.size()==userList.size()) {
                    List<ExhibitsGoodsBean.GoodsImgListBean> urllist = new ArrayList<>();
                    if (result!=null && result.size()>0) {
                        for (BaseUrlBean bean : result) {
                            // Only url_ is set on each new bean; every other field keeps its
                            // default value.
                            ExhibitsGoodsBean.GoodsImgListBean g = new ExhibitsGoodsBean.GoodsImgListBean();
                            g.setUrl_(bean.getUrl_());
                            urllist.add(g);
                        }
                    }

                    // An empty bean list, possible only when both lists are empty, reports the
                    // generic upload-failed message.
                    if (urllist.size()>0) {
                        yRequestCallback.onSuccess(urllist);
                    } else {
                        yRequestCallback.onFailed(0,"图片上传失败");
                    }
                } else {
                    // No partial list is delivered; the caller learns only how many files are
                    // missing.
                    yRequestCallback.onFailed(0,"图片上传失败" + (userList.size() - result.size()) + "张");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.w("onError " + e.getMessage());
                ToastUtil.showToast("上传出错");
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onUploading(int percent, double percent1) {
                LogUtils.w("onUploading " + percent1);
            }

            @Override
            public void onComplete(int id, String url) {
                LogUtils.w("onComplete " + id + ",path : " + url);
            }

            @Override
            public void onUploadFail(int id, int code) {
                LogUtils.w("onUploading " + id + ",what : " + code);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onStart(int percent) {
                LogUtils.w("onStart : " + percent);
            }
        });
    }


    /**
     * Fetches the sign-in rules. No request body is sent, and the parsed SignRulesBean goes to the
     * callback when one is given.
     */
    @Override
    public void getRulesSetting(final YRequestCallback<SignRulesBean> callback) {
        Network.getApi(IHuiDengApi.class)
                .getRulesSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<SignRulesBean>>() {
                    @Override
                    public void call(ElroLorResult<SignRulesBean> result) {
                        if (result.isSuccess()) {
                            SignRulesBean data = result.getData(new TypeToken<SignRulesBean>(){}.getType());
                            if (callback!=null) {
                                callback.onSuccess(data);
                            }
                        } else {
                            callback.onFailed(0,result.message);
                        }
                    }
                },new ElroLorAction(callback));
    }

    /**
     * Fetches the address list. No parameters are sent, and the payload is parsed as
     * List<AddressBean> through the TypeToken so that the elements are typed.
     */
    @Override
    public void getAddress(final YRequestCallback<List<AddressBean>> yRequestCallback) {
        Network.getApi(IHuiDengApi.class)
                .getAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<AddressBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<AddressBean>> result) {
                        if (result.isSuccess()) {
                            List<AddressBean> list = result.getData(new TypeToken<List<AddressBean>>(){}.getType());
                            if (yRequestCallback!=null) {
                                yRequestCallback.onSuccess(list);
                            }
                        } else {
                            yRequestCallback.onFailed(0,result.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /**
     * Creates or edits an address through the editOrSaveAddress endpoint. It follows the same id
     * rule as editOrSaveAddressNew but sends no region ids, region names or tel_.
     */
    @Override
    public void editOrSaveAddress(long id, String name, String phone, String address, String detail, Boolean isDefault,String createTime, final YRequestCallback<AddressBean> yRequestCallback) {
        Map<String, Object> map = new HashMap<>();
        // An id of 0 marks a new address, and id_ and create_time_ are then left out. An edit must
        // pass the original id and creation time; for example, id 12 sends both keys and id 0
        // sends neither.
        if (id != 0) {
            map.put("id_",id);
            map.put("create_time_",createTime);
        }
        // user_ is the raw stored id string from UserinfoUtil, not the parsed long that getUserId
        // returns.
        map.put("user_",UserinfoUtil.getUserId());
        map.put("name_",name);
        map.put("phone_",phone);
        map.put("address_",address);
        map.put("detail_",detail);
        // isDefault is a boxed Boolean and is put as given, including null.
        map.put("is_default_",isDefault);
        Network.getApi(IHuiDengApi.class)
                .editOrSaveAddress(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<AddressBean>>() {
                    @Override
                    public void call(ElroLorResult<AddressBean> elroLorResult) {
                        AddressBean addressBean = elroLorResult.getData(new TypeToken<AddressBean>(){}.getType());
                        if (elroLorResult.isSuccess()) {
                            yRequestCallback.onSuccess(addressBean);
                        } else {
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /**
     * 新增地址或者编辑地址信息(新增省市县区)
     */
    @Override
    public void editOrSaveAddressNew(long id, String name, String phone, String address, String takerProvince,
                                     String taker_city,String taker_district,long provinceId, long cityId,
                                     long districtId, String detail,
                                     Boolean isDefault, String createTime, String tel, final YRequestCallback<AddressBean> yRequestCallback) {
        // Posts to the same endpoint as editOrSaveAddress, adding province, city and district ids
        // and names plus tel_. The id rule is unchanged, so id 0 still creates a new record.
        Map<String, Object> map = new HashMap<>();
        if (id != 0) {
            map.put("id_",id);
            map.put("create_time_",createTime);
        }
        // The three region ids are always sent, including 0 when the caller has none. Only id_ and
        // create_time_ depend on the id.
        map.put("district_id_",districtId);
        map.put("city_id_",cityId);
        map.put("province_id_",provinceId);
        map.put("user_",UserinfoUtil.getUserId());
        map.put("name_",name);
        map.put("phone_",phone);
        map.put("address_",address);
        map.put("detail_",detail);
        map.put("is_default_",isDefault);
        map.put("taker_province_",takerProvince);
        map.put("taker_city_",taker_city);
        map.put("taker_district_",taker_district);
        map.put("tel_",tel);
        Network.getApi(IHuiDengApi.class)
                .editOrSaveAddress(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<AddressBean>>() {
                    @Override
                    public void call(ElroLorResult<AddressBean> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            // Here the payload is parsed only on the success branch, and the
                            // callback is called without a null check.
                            AddressBean addressBean = elroLorResult.getData(new TypeToken<AddressBean>(){}.getType());
                            yRequestCallback.onSuccess(addressBean);
                        } else {
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /**
     * Deletes one address. The id is converted to a string and encoded on its own rather than
     * inside a map, and the response payload, a list of AddressBean, goes to the callback.
     */
    @Override
    public void deteleAddress(long id, final YRequestCallback yRequestCallback) {
        Network.getApi(IHuiDengApi.class)
                .deteleAddress(ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<AddressBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<AddressBean>> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            List<AddressBean> list = elroLorResult.getData(new TypeToken<List<AddressBean>>(){}.getType());
                            yRequestCallback.onSuccess(list);
                        } else {
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /**
     * Fetches the default address. Success is decided by status == 1 rather than isSuccess, and
     * the callback receives the value of the untyped getData().
     */
    @Override
    public void getDefaultAddress(final YRequestCallback<AddressBean> callback) {
        Network.getApi(IHuiDengApi.class)
                .getDefaultAddress()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<AddressBean>>() {
                    @Override
                    public void call(ElroLorResult<AddressBean> bean) {
                        AddressBean data = bean.getData(new TypeToken<AddressBean>() {
                        }.getType());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<AddressBean>>() {
                    @Override
                    public void call(ElroLorResult<AddressBean> elroLorResult) {
                        // Both branches skip a null callback, so this call can be made without
                        // one.
                        if (elroLorResult.status==1){
                            if (callback!=null)
                                callback.onSuccess(elroLorResult.getData());
                        }else {
                            if (callback!=null)
                                callback.onFailed(0,elroLorResult.message);
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Sets or clears the default flag on one address, sending id_ and is_default_. The returned
     * address list is parsed and handed to the callback.
     */
    @Override
    public void setDefault(long id, boolean isDefault, final YRequestCallback<List<AddressBean>> yRequestCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("id_",id);
        map.put("is_default_",isDefault);
        Network.getApi(IHuiDengApi.class)
                .setDefalut(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<AddressBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<AddressBean>> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            List<AddressBean> list = elroLorResult.getData(new TypeToken<List<AddressBean>>(){}.getType());
                            yRequestCallback.onSuccess(list);
                        } else {
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /** 获取详情
     */
    @Override
    public void getFundDetail(final YRequestCallback<WalletBean> yRequestCallback) {
        // No request body is sent. A successful payload is parsed as WalletBean and passed to the
        // callback.
        Network.getApi(IHuiDengApi.class)
                .getFundDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<WalletBean>>() {
                    @Override
                    public void call(ElroLorResult<WalletBean> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            WalletBean list = elroLorResult.getData(new TypeToken<WalletBean>(){}.getType());
                            yRequestCallback.onSuccess(list);
                        } else {
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /**
     * @param money 提现金额
     * @param name 提现姓名
     * @param account 提现账号
     * @param bank 提现银行
     */
    @Override
    public void saveApply(final Double money, String name, String account, String bank, final YRequestCallback yRequestCallback) {
        // Builds the withdrawal request from amount, name, account and bank. The boxed Double is
        // put as given, so a null amount stays null in the map.
        Map<String, Object> map = new HashMap<>();
        map.put("money_",money);
        map.put("name_",name);
        map.put("account_",account);
        map.put("bank_",bank);
        Network.getApi(IHuiDengApi.class)
                .saveApply(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<SaveApplyBean>>() {
                    @Override
                    public void call(ElroLorResult<SaveApplyBean> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            // The callback is raw-typed, so the SaveApplyBean is passed without a
                            // generic check at the call site.
                            SaveApplyBean list = elroLorResult.getData(new TypeToken<SaveApplyBean>(){}.getType());
                            yRequestCallback.onSuccess(list);
                        } else {
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /** 提现记录
     * @param currentPage 当前页码
     */
    @Override
    public void searchapplyList(int type, int currentPage, final YRequestCallback<SearchApplyBean<SaveApplyBean>> yRequestCallback) {
        // Pages through withdrawal records, sending only currentPage. The nested generic
        // SearchApplyBean<SaveApplyBean> is captured whole so that each item deserialises as
        // SaveApplyBean.
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage",currentPage);
        Network.getApi(IHuiDengApi.class)
                .searchApplyList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<SearchApplyBean<SaveApplyBean>>>() {
                    @Override
                    public void call(ElroLorResult<SearchApplyBean<SaveApplyBean>> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            SearchApplyBean<SaveApplyBean> list = elroLorResult.getData(new TypeToken<SearchApplyBean<SaveApplyBean>>(){}.getType());
                            yRequestCallback.onSuccess(list);
                        } else {
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /** 获取账户明细
     */
    @Override
    public void searchAccountDetailList(int type, int currentPage, final YRequestCallback<SearchApplyBean<AccountDetailBean>> yRequestCallback) {
        // The same paging request shape as searchapplyList, sent to the account-detail endpoint
        // with the items typed as AccountDetailBean.
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage",currentPage);
        Network.getApi(IHuiDengApi.class)
                .searchAccountDetailList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<SearchApplyBean<AccountDetailBean>>>() {
                    @Override
                    public void call(ElroLorResult<SearchApplyBean<AccountDetailBean>> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            SearchApplyBean<AccountDetailBean> list = elroLorResult.getData(new TypeToken<SearchApplyBean<AccountDetailBean>>(){}.getType());
                            yRequestCallback.onSuccess(list);
                        } else {
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    @Override
    public void addFeedback(String name, String contact, String content, String attachment, final YRequestCallback yRequestCallback) {
        // Submits feedback with four string fields. attachment_ is sent as a single string value.
        Map<String, Object> map = new HashMap<>();
        map.put("name_",name);
        map.put("contact_",contact);
        map.put("content_",content);
        map.put("attachment_",attachment);
        Network.getApi(IHuiDengApi.class)
                .addFeedback(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            // Success carries no payload for the caller, so the integer 0 is
                            // passed as the success value.
                            yRequestCallback.onSuccess(0);
                        } else {
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /**
     * Parses the stored user id as a long. A missing or non-numeric value falls back to 0: "42"
     * gives 42, while null, "" or "4a" give 0, because Long.parseLong throws NumberFormatException
     * for each of them.
     */
    @Override
    public long getUserId() {
        long id = 0;
        String userId = UserinfoUtil.getUserId();
        try {
            id = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            // The exception is only printed, so callers receive 0 rather than an error.
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Fetches a share URL. The payload is read as plain text with getDataStr instead of being
     * parsed by Gson.
     */
    @Override
    public void getShareUrl(final YRequestCallback callback) {
        Network.getApi(IHuiDengApi.class)
                .getShareUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> result) {
                        if (result.isSuccess()) {
                            String url = result.getDataStr();
                            if (callback!=null) {
                                callback.onSuccess(url);
                            }
                        } else {
                            // Both branches check for a null callback here, so a share-URL request
                            // may be made without one.
                            if (callback!=null) {
                                callback.onFailed(0,result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Binds a WeChat account using the given code, which is encoded on its own as a bare string
     * rather than inside a map.
     */
    @Override
    public void weixinBind(String code, final YRequestCallback<UserInformation> callback) {
        LogManager.getInstance().w("UserInfoService", "调起微信绑定");
        Network.getApi(IHuiDengApi.class)
                .weixinBind(ParamsAndResultUtil.getInstance().getBase64Params(code))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if (result.isSuccess()) {
                            UserInformation info = result.getData(new TypeToken<UserInformation>(){}.getType());
                            //保存用户信息
                            UserinfoUtil.saveUserInfo(info);
                            LogManager.getInstance().w("UserInfoService", "微信绑定成功 " + info.getPhone_());
                        } else {
                            // The failure is logged here and reported to the callback again on the
                            // main thread below.
                            LogManager.getInstance().w("UserInfoService", "微信绑定失败 " + result.message);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        // The callback receives the untyped getData() value, while the profile
                        // saved above came from the TypeToken parse.
                        if (result.isSuccess()) {
                            if (callback!=null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback!=null)
                                callback.onFailed(0,result.message);
                        }
                    }
                }, new ElroLorAction(callback, "微信绑定失败"));
    }

    /**
     * Binds a QQ account by openid. Unlike weixinBind, the id is wrapped in a map under the key
     * openid, which has no trailing underscore.
     */
    @Override
    public void qqBind(String openId, final YRequestCallback<UserInformation> callback) {
        LogManager.getInstance().w("UserInfoService", "调起QQ绑定");
        Map<String, Object> param = new HashMap<>();
        param.put("openid", openId);
        Network.getApi(IHuiDengApi.class)
                .qqBind(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        // The same save-then-callback order as weixinBind: the returned profile is
                        // stored on the io thread before the callback runs on the main thread.
                        if (result.isSuccess()) {
                            UserInformation info = result.getData(new TypeToken<UserInformation>(){}.getType());
                            //保存用户信息
                            UserinfoUtil.saveUserInfo(info);
                            LogManager.getInstance().w("UserInfoService", "QQ绑定成功 " + info.getPhone_());
                        } else {
                            LogManager.getInstance().w("UserInfoService", "QQ绑定失败 " + result.message);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if (result.isSuccess()) {
                            if (callback!=null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback!=null)
                                callback.onFailed(0,result.message);
                        }
                    }
                }, new ElroLorAction(callback, "QQ绑定失败"));
    }

    /**
     * Removes the QQ binding through the shared unBind endpoint. The only request difference from
     * weixinUnBind is the string passed, "2" here and "1" there.
     */
    @Override
    public void qqUnBind(final YRequestCallback<UserInformation> callback) {
        LogManager.getInstance().w("UserInfoService", "调起QQ解除绑定");
        Network.getApi(IHuiDengApi.class)
                .unBind(ParamsAndResultUtil.getInstance().getBase64Params("2"))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if (result.isSuccess()) {
                            // The profile returned after unbinding replaces the stored one, so
                            // later getUserInfo reads return it.
                            UserInformation info = result.getData(new TypeToken<UserInformation>(){}.getType());
                            //保存用户信息
                            UserinfoUtil.saveUserInfo(info);
                            LogManager.getInstance().w("UserInfoService", "QQ解除绑定成功 " + info.getPhone_());
                        } else {
                            LogManager.getInstance().w("UserInfoService", "QQ解除绑定失败 " + result.message);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if (result.isSuccess()) {
                            if (callback!=null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback!=null)
                                callback.onFailed(0,result.message);
                        }
                    }
                }, new ElroLorAction(callback, "QQ解除绑定失败"));
    }

    /**
     * Mirror of qqUnBind, with "1" as the unBind argument and WeChat wording in the log lines and
     * in the ElroLorAction message.
     */
    @Override
    public void weixinUnBind(final YRequestCallback<UserInformation> callback) {
        LogManager.getInstance().w("UserInfoService", "调起微信解除绑定");
        Network.getApi(IHuiDengApi.class)
                .unBind(ParamsAndResultUtil.getInstance().getBase64Params("1"))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if (result.isSuccess()) {
                            // Stored on the io thread before the callback fires, as in the other
                            // bind and unbind calls.
                            UserInformation info = result.getData(new TypeToken<UserInformation>(){}.getType());
                            //保存用户信息
                            UserinfoUtil.saveUserInfo(info);
                            LogManager.getInstance().w("UserInfoService", "微信解除绑定成功 " + info.getPhone_());
                        } else {
                            LogManager.getInstance().w("UserInfoService", "微信解除绑定失败 " + result.message);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> result) {
                        if (result.isSuccess()) {
                            if (callback!=null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback!=null)
                                callback.onFailed(0,result.message);
                        }
                    }
                }, new ElroLorAction(callback, "微信解除绑定失败"));
    }

    /**
     * Rebuilds the cached profile from the JSON stored under user_info. An empty or absent value
     * returns null, so callers must handle null.
     */
    @Override
    public UserInformation getUserInfo() {
        String userStr = ShareDataManager.getInstance().getPara("user_info");
        if (TextUtil.isNotEmpty(userStr)) {
            // fromJson is not wrapped in a try, so malformed stored JSON surfaces as a Gson
            // exception to the caller.
            UserInformation info = new Gson().fromJson(userStr,new TypeToken<UserInformation>(){}.getType());
            return info;
        }
        return null;
    }

    /**
     * Returns the stored user_phone value directly, with none of the empty check that getUserInfo
     * applies.
     */
    @Override
    public String getLoginPhone() {
        return ShareDataManager.getInstance().getPara("user_phone");
    }

    /**
     * Returns the stored nick_name value as read, which may be null or empty.
     */
    @Override
    public String getNickName() {
        return ShareDataManager.getInstance().getPara("nick_name");
    }

    /**
     * Delegates to UserinfoUtil.updateUserInfo. No request is sent.
     */
    @Override
    public void updateUserInfo(UserInformation information) {
        UserinfoUtil.updateUserInfo(information);
    }

    /**
     * Fetches a MineInfoBean with no request body and passes the parsed value to the callback.
     */
    @Override
    public void getMainInfo(final YRequestCallback<MineInfoBean> yRequestCallback) {
        Network.getApi(IHuiDengApi.class)
                .getMainInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<MineInfoBean>>() {
                    @Override
                    public void call(ElroLorResult<MineInfoBean> elroLorResult) {
                        if (elroLorResult.isSuccess()) {
                            MineInfoBean list = elroLorResult.getData(new TypeToken<MineInfoBean>(){}.getType());
                            yRequestCallback.onSuccess(list);
                        } else {
                            yRequestCallback.onFailed(0,elroLorResult.message);
                        }
                    }
                }, new ElroLorAction(yRequestCallback));
    }

    /**
     * True only when the stored password_status_ reads exactly 1; any other number counts as
     * having no payment password.
     */
    @Override
    public boolean havePayPass() {
        return ShareDataManager.getInstance().getParaLong("password_status_") == 1;
    }

    /**
     * Pre-checks a withdrawal amount. On success, the whole ElroLorResult is handed to the
     * callback rather than its parsed data.
     */
    @Override
    public void checkCashApply(double money, final YRequestCallback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("money_", money);
        Network.getApi(IHuiDengApi.class)
                .checkCashApply(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                        if (result.isSuccess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Requests a withdrawal verification code, with the phone encoded alone. String.valueOf turns
     * a null phone into the text "null".
     */
    @Override
    public void sendCashApplyCode(String phone, final YRequestCallback<Object> callback) {
        Network.getApi(IHuiDengApi.class)
                .sendCashApplyCode(ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(phone)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                        if (result.isSuccess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Verifies the code together with the phone and amount in one map. As in the other cash-apply
     * calls, success passes the whole result object.
     */
    @Override
    public void checkCashApplyCode(String phone, String code, double money, final YRequestCallback<Object> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("phone_", phone);
        param.put("code_", code);
        param.put("money_", money);
        Network.getApi(IHuiDengApi.class)
                .checkCashApplyCode(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                        if (result.isSuccess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Fetches a MineScoreBean with no request body and passes the parsed value to the callback.
     */
    @Override
    public void getMyScore(final YRequestCallback<MineScoreBean> callback) {
        Network.getApi(IHuiDengApi.class)
                .getMyScore()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<MineScoreBean>>() {
                    @Override
                    public void call(ElroLorResult<MineScoreBean> result) {
                        if (result.isSuccess()) {
                            MineScoreBean data = result.getData(new TypeToken<MineScoreBean>() {
                            }.getType());
                            callback.onSuccess(data);
                        } else {
                            callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Reads sign-in data without performing a sign-in. sign below posts the sign-in and returns
     * the same SignBean shape.
     */
    @Override
    public void getMySignf(final YRequestCallback<SignBean> callback) {
        Network.getApi(IHuiDengApi.class)
                .getMySign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<SignBean>>() {
                    @Override
                    public void call(ElroLorResult<SignBean> result) {
                        if (result.isSuccess()) {
                            SignBean data = result.getData(new TypeToken<SignBean>() {
                            }.getType());
                            callback.onSuccess(data);
                        } else {
                            callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Performs the sign-in with no request body. The response payload is parsed as SignBean.
     */
    @Override
    public void sign(final YRequestCallback<SignBean> callback) {
        Network.getApi(IHuiDengApi.class)
                .sign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<SignBean>>() {
                    @Override
                    public void call(ElroLorResult<SignBean> result) {
                        if (result.isSuccess()) {
                            SignBean data = result.getData(new TypeToken<SignBean>() {
                            }.getType());
                            callback.onSuccess(data);
                        } else {
                            callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Changes the show-price setting together with the account password. On success, the returned
     * profile is stored locally and then passed to the callback.
     */
    @Override
    public void updateShowPrice(boolean showPrice, String password, final YRequestCallback<UserInformation> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("show_price_", showPrice);
        // The password is hashed with TextUtil.md5Lower before it goes into the map, so the map
        // never holds the plain text.
        map.put("password_", TextUtil.md5Lower(password));
        Network.getApi(IHuiDengApi.class)
                .updateShowPrice(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<UserInformation>>() {
                    @Override
                    public void call(ElroLorResult<UserInformation> elroLorResult) {
                        // The whole handler, including the local save, is skipped when callback is
                        // null. A call without a callback changes the server but not the cached
                        // profile.
                        if (callback != null) {
                            if (elroLorResult.isSuccess()) {
                                UserInformation information = elroLorResult.getData(new TypeToken<UserInformation>() {
                                }.getType());
                                // Saving before onSuccess lets the callback read the new
                                // show_price_ state through getUserInfo straight away.
                                UserinfoUtil.saveUserInfo(information);
                                callback.onSuccess(information);
                            } else {
                                callback.onFailed(0, elroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));

    }

}
