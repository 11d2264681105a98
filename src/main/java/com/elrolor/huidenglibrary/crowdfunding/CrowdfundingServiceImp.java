/*
 * Sends four crowdfunding requests through IHuiDengApi and reports each outcome to a
 * YRequestCallback. Each method packs its arguments into a Base64 parameter string and starts the
 * request on the io scheduler. It calls the typed getData there, then moves to the main thread to
 * hand over either the data or the server message. Transport errors go to an ElroLorAction built
 * around the same callback. A null callback is allowed: the request is still sent and its outcome
 * is dropped.
 */
package com.elrolor.huidenglibrary.crowdfunding;

import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.crowdfunding.bean.CommentBean;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdFundingBean;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdfundingPageData;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CrowdfundingServiceImp implements CrowdfundingService {
    @Override
    public void getCrowdfundingDetail(long id, final YRequestCallback<CrowdFundingBean> callback) {
        // Here the id alone is encoded, as its decimal string, instead of a parameter map.
        com.elrolor.hdbaselibrary.retrofit.Network.getApi(IHuiDengApi.class)
                .getCrowdFundingDetail(ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(id)))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<CrowdFundingBean>>() {
                    @Override
                    public void call(ElroLorResult<CrowdFundingBean> result) {
                        if (result.isSuccess()) {
                            // The anonymous TypeToken subclass keeps the full generic type at run
                            // time, which a plain class literal would lose to erasure.
                            com.google.gson.reflect.TypeToken<CrowdFundingBean> typeToken = new com.google.gson.reflect.TypeToken<CrowdFundingBean>() {
                            };
                            // The return value is discarded and this step runs before observeOn.
                            // Any effect of the typed getData therefore lands on the result object
                            // while still on the io thread, before the main-thread subscriber
                            // calls getData.
                            result.getData(typeToken.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<CrowdFundingBean>>() {
                    @Override
                    public void call(ElroLorResult<CrowdFundingBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                // Runs on the main thread because of the preceding observeOn, so
                                // the callback may update views.
                                callback.onSuccess(result.getData());
                            }
                        } else {
                            if (callback != null) {
                                // Business failures always report code 0 with the server message;
                                // transport errors go to ElroLorAction instead.
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    @Override
    public void changeShareText(long id, String explain, final YRequestCallback<CrowdFundingBean> callback) {
        Map<String, Object> params = new HashMap<>();
        // The id and new text are sent together, and the reply is parsed as a CrowdFundingBean.
        params.put("id_", id);
        params.put("explain_", explain);
        com.elrolor.hdbaselibrary.retrofit.Network.getApi(IHuiDengApi.class)
                .updateCrowdfundingExplain(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<CrowdFundingBean>>() {
                    @Override
                    public void call(ElroLorResult<CrowdFundingBean> result) {
                        if (result.isSuccess()) {
                            com.google.gson.reflect.TypeToken<CrowdFundingBean> typeToken = new com.google.gson.reflect.TypeToken<CrowdFundingBean>() {
                            };
                            result.getData(typeToken.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<CrowdFundingBean>>() {
                    @Override
                    public void call(ElroLorResult<CrowdFundingBean> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.getData());
                            }
                        } else {
                            if (callback != null) {
                                // Same failure path as the detail request: code 0 with the server
                                // message.
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    @Override
    public void getCrowdfundingList(int currentPage, int status, String keyword, final YRequestCallback<CrowdfundingPageData> callback) {
        Map<String, Object> params = new HashMap<>();
        // A status of 0 or any negative value leaves status_ out, so the server receives no status
        // filter.
        if (status > 0) {//0为全部不用传,条件的时候如果status为0是全部,缺省大于0,然后定下
            params.put("status_", status);
        }
        // The page size is fixed at 20. For example, currentPage 2, status 0 and an empty keyword
        // send only currentPage=2 and showCount=20.
        params.put("currentPage", currentPage);
        params.put("showCount", 20);
        // A keyword that TextUtil reports as empty is left out rather than sent.
        if (TextUtil.isNotEmpty(keyword)) {
            params.put("keyword_", keyword);
        }
        com.elrolor.hdbaselibrary.retrofit.Network.getApi(IHuiDengApi.class)
                .getCrowdFundingList(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<CrowdfundingPageData>>() {
                    @Override
                    public void call(ElroLorResult<CrowdfundingPageData> result) {
                        if (result.isSuccess()) {
                            com.google.gson.reflect.TypeToken<CrowdfundingPageData> typeToken = new com.google.gson.reflect.TypeToken<CrowdfundingPageData>() {
                            };
                            // Same typed parse on the io thread, here for the whole page object.
                            result.getData(typeToken.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<CrowdfundingPageData>>() {
                    @Override
                    public void call(ElroLorResult<CrowdfundingPageData> result) {
                        if (result.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(result.getData());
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
    public void comment(long supporterId, String message, final YRequestCallback<List<CommentBean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("supporter_", supporterId);
        params.put("message_", message);
        // On success the callback receives the list of CommentBean taken from the reply to
        // replySupporter.
        com.elrolor.hdbaselibrary.retrofit.Network.getApi(IHuiDengApi.class)
                .replySupporter(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<List<CommentBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<CommentBean>> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {
                            // The token matters most here: without it the List would lose its
                            // CommentBean element type.
                            com.google.gson.reflect.TypeToken<List<CommentBean>> typeToken = new com.google.gson.reflect.TypeToken<List<CommentBean>>() {
                            };
                            listElroLorResult.getData(typeToken.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<CommentBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<CommentBean>> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(listElroLorResult.getData());
                            }
                        } else {
                            if (callback != null) {
                                // Reads the message field directly, with code 0 as in the other
                                // three methods.
                                callback.onFailed(0, listElroLorResult.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }
}
