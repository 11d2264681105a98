/*
 * Sends the distribution requests through Network.getApi(IHuiDengApi.class) and reports each reply
 * to a YRequestCallback: in most methods status 1 goes to onSuccess, any other status goes to
 * onFailed with code 0 and the server message, and request errors go to an ElroLorAction. Each
 * public refresh or load-more method calls one of four private loaders. A loader builds a
 * parameter map with a page number and PAGE_SIZE, then merges the reply into pdb. Those loaders
 * share curPage and pdb across every list kind, so a load-more continues whichever list loaded
 * last; refresh a list before loading more of it.
 */
package com.elrolor.huidenglibrary.distribution;

import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.distribution.entity.DistributorApplyBean;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerDetailBean;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerDetailHeadData;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerDetailPageData;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerHeadData;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerPageDataBean;
import com.elrolor.huidenglibrary.order.entity.OrderPageDataBean;
import com.elrolor.yunshllibrary.storage.LogManager;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DistributionServiceImp implements DistributionService {

    /**
     * Tag for the warning line that applyDistributor writes through LogManager.
     */
    public static final String TAG = "DistributionService";

    /**
     * Page index starts at 1. Refresh sets it back to 1, and each load-more that succeeds adds one,
     * so the third load after a refresh asks for page 4.
     */
    private int curPage = 1;

    /**
     * Accumulated page data of the list loaded last. A refresh, or the first load while it is
     * null, replaces it; a load-more adds to the existing object, so onSuccess receives the same
     * instance again and a caller keeping a reference sees it grow.
     */
    private PageDataBean pdb = null;


    /**
     * 申请加盟
     * @param code  服务商邀请码
     * @param callback
     */
    @Override
    public void applyDistributor(String code, final YRequestCallback callback) {
        // Writes the invitation code to the log at warn level before the request is sent.
        LogManager.getInstance().w(TAG, "服务商推荐码 : " + code);
        // The request runs on an RxJava IO thread and the result is observed on the Android main
        // thread, so callbacks may update views directly.
        Network.getApi(IHuiDengApi.class).applyDistributor(ParamsAndResultUtil.getInstance().getBase64Params(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<DistributorApplyBean>>() {
                    @Override
                    public void call(ElroLorResult<DistributorApplyBean> result) {
                        // status 1 means success. Any other status goes to onFailed with code 0
                        // and the server message. Network or parse errors go to ElroLorAction.
                        if (result.status == 1) {
                            // A null callback is accepted here and in every method below; nothing
                            // is then reported, though the loaders still update curPage and pdb.
                            if (callback != null)
                                callback.onSuccess(result.getData());
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback,"申请加盟出错"));
    }


    /**
     * 查看分销商/合伙人概况的详情
     * @param callback
     */
    @Override
    public void getDistributorOrPartnerDetail(final YRequestCallback callback) {
        Network.getApi(IHuiDengApi.class).getDistributorOrPartnerDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<DistributorOrPartnerDetailBean>>() {
                    @Override
                    public void call(ElroLorResult<DistributorOrPartnerDetailBean> result) {
                        if (result.status == 1) {
                            if (callback != null) {
                                // The full type is handed to getData through a TypeToken so the
                                // data field is read as a DistributorOrPartnerDetailBean; this
                                // overview request touches neither curPage nor pdb.
                                DistributorOrPartnerDetailBean detailBean = result.<DistributorOrPartnerDetailBean>getData(new TypeToken<DistributorOrPartnerDetailBean>() {
                                }.getType());//获取data对应的实体类
                                callback.onSuccess(detailBean);
                            }
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback,"获取详情失败"));
    }

    /**
     * 刷新或加载更多分销商/合伙人列表
     * @param isReflash  true：刷新数据 false：加载更多数据
     * @param type  若type等于1为分销商，等于2为合伙人
     */
    private void getDistributorOrPartner(final boolean isReflash, int type, final YRequestCallback callback) {
        // This method moves the page itself, and only once the page has loaded, so a failed
        // load-more asks for the same page again.
        final int page = isReflash ? 1 : curPage + 1;
        // Example: a load-more right after a successful partner refresh sends type_=2,
        // currentPage=2 and showCount=20 through getBase64Params.
        Map<String,Object> map = new HashMap<>();
        map.put("type_", type);//1分销商，2合伙人
        map.put("currentPage", page);
        map.put("showCount", PAGE_SIZE);
        Network.getApi(IHuiDengApi.class).getMyDistributeOrPartnerDetail(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<DistributorOrPartnerPageDataBean>>() {
                    @Override
                    public void call(ElroLorResult<DistributorOrPartnerPageDataBean> result) {
                        if (result.status == 1) {
                            // curPage moves only here, on the main thread and after status 1. Two
                            // load-mores started before either returns both ask for the same page
                            // and both add it, so wait for each callback before the next call.
                            curPage = page;
                            DistributorOrPartnerPageDataBean data = result.<DistributorOrPartnerPageDataBean>getData(new TypeToken<DistributorOrPartnerPageDataBean>() {
                            }.getType());
                            // The header, built from code_ and num_, is made on every reply but
                            // only kept when pdb is created below, so load-more pages do not
                            // change it.
                            DistributorOrPartnerHeadData headData = new DistributorOrPartnerHeadData(data.getCode_(),data.getNum_());
                            // pdb is rebuilt only on refresh or when null; a load-more after some
                            // other list was loaded adds these items to that list's holder and
                            // keeps its total and header.
                            if(pdb == null || isReflash) {
                                pdb = new PageDataBean(data.getTotalResult(), headData);
                            }
                            // isReflash is passed on with the items, and the updated holder, not
                            // this page alone, is what onSuccess receives.
                            pdb.addDatas(isReflash,data.getPdList());
                            if (callback != null)
                                callback.onSuccess(pdb);
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback,"获取失败"));
    }

    /**
     * This method moves the page itself, once the page has loaded. Callers must not change
     * curPage as well, or a page would be skipped.
     */
    private void getDistributionOrder(final boolean isReflash, int type, final YRequestCallback callback) {
        final int page = isReflash ? 1 : curPage + 1;
        Map<String,Object> map = new HashMap<>();
        // Type 0 means all and sends no type_ key, so a refresh then carries only currentPage=1
        // and showCount=20.
        if(type!=0)//0全部
            map.put("type_", type);//1直接订单，2间接订单
        map.put("currentPage", page);
        map.put("showCount", PAGE_SIZE);
        Network.getApi(IHuiDengApi.class).getDistributionOrder(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderPageDataBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderPageDataBean> result) {
                        if (result.status == 1) {
                            curPage = page;
                            OrderPageDataBean data = result.<OrderPageDataBean>getData(new TypeToken<OrderPageDataBean>() {
                            }.getType());
                            if(pdb == null || isReflash) {
                                // Order pages have no header, so the holder is created with null
                                // as its second argument.
                                pdb = new PageDataBean(data.getTotalResult(), null);
                            }
                            pdb.addDatas(isReflash,data.getPdList());
                            if (callback != null)
                                callback.onSuccess(pdb);
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback,"获取失败"));
    }

    /**
     * Loads one page of commission records filtered by status, with the same page rule, response
     * type and pdb handling as getDistributionOrder.
     */
    private void getDistributionCommission(final boolean isReflash,int status, final YRequestCallback callback) {
        final int page = isReflash ? 1 : curPage + 1;
        Map<String,Object> map = new HashMap<>();
        // Status 0 sends no distribute_status_ key; any other value, including -1, is sent as
        // given.
        if(status!=0)//0全部
            map.put("distribute_status_", status);//-1提现中 0全部 1未提现 2提现成功
        map.put("currentPage", page);
        map.put("showCount", PAGE_SIZE);
        Network.getApi(IHuiDengApi.class).getDistributionOrder(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderPageDataBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderPageDataBean> result) {
                        if (result.status == 1) {
                            curPage = page;
                            OrderPageDataBean data = result.<OrderPageDataBean>getData(new TypeToken<OrderPageDataBean>() {
                            }.getType());
                            if(pdb == null || isReflash) {
                                pdb = new PageDataBean(data.getTotalResult(), null);
                            }
                            pdb.addDatas(isReflash,data.getPdList());
                            if (callback != null)
                                callback.onSuccess(pdb);
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback,"获取失败"));
    }

    /**
     * 刷新或加载更多某个分销商/合伙人的明细
     * @param userId  分销商或合伙人id
     * @param type  1查看订单，2查看佣金
     * @param callback
     */
    private void getDistributorOrPartnerDetail(final boolean isReflash,long userId, int type, final YRequestCallback callback) {
        final int page = isReflash ? 1 : curPage + 1;
        Map<String,Object> map = new HashMap<>();
        // user_ is always sent, type_ only when type is not 0; example: orders of user 7 on a
        // refresh send type_=1, user_=7, currentPage=1 and showCount=20.
        if(type!=0)
            map.put("type_", type);
        map.put("user_", userId);
        map.put("currentPage", page);
        map.put("showCount", PAGE_SIZE);
        Network.getApi(IHuiDengApi.class).getDistributorOrPartnerDetail(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<DistributorOrPartnerDetailPageData>>() {
                    @Override
                    public void call(ElroLorResult<DistributorOrPartnerDetailPageData> result) {
                        if (result.status == 1) {
                            curPage = page;
                            DistributorOrPartnerDetailPageData data = result.<DistributorOrPartnerDetailPageData>getData(new TypeToken<DistributorOrPartnerDetailPageData>() {
                            }.getType());
                            // The header holds the header image, nickname, phone and distribute
                            // scale from this reply; as in the other loaders, only the reply that
                            // creates pdb sets it.
                            DistributorOrPartnerDetailHeadData headData = new DistributorOrPartnerDetailHeadData(data.getHeader_img_(),
                                    data.getNickname_(), data.getPhone_(), data.getDistribute_scale_());
                            if(pdb == null || isReflash) {
                                pdb = new PageDataBean(data.getTotalResult(), headData);
                            }
                            pdb.addDatas(isReflash,data.getPdList());
                            if (callback != null)
                                callback.onSuccess(pdb);
                        } else {
                            if (callback != null)
                                callback.onFailed(0, result.message);
                        }
                    }
                }, new ElroLorAction(callback,"获取失败"));
    }

    /**
     * 刷新分销商列表
     * @param callback
     */
    @Override
    public void getReflashDistributor(YRequestCallback callback) {
        // curPage is reset before the request as well as on success, so if this refresh fails a
        // following load-more asks for page 2 and adds it to whatever pdb held before.
        curPage = 1;
        getDistributorOrPartner(true,1,callback);
    }

    /**
     * 加载更多分销商列表
     * @param callback
     */
    @Override
    public void getMoreDistributor(YRequestCallback callback) {
        // the page number is advanced inside getDistributorOrPartner
        getDistributorOrPartner(false,1,callback);
    }

    /**
     *  刷新某个分销商的明细
     * @param userId  分销商id
     * @param type  1查看订单，2查看佣金
     * @param callback
     */
    @Override
    public void getReflashDistributorDetail(long userId, int type, YRequestCallback callback) {
        curPage = 1;
        // Distributor and partner detail both go through the same private loader; the id passed
        // decides whose records come back.
        getDistributorOrPartnerDetail(true,userId,type,callback);
    }

    /**
     * 加载更多某个分销商的明细
     * @param userId  分销商id
     * @param type  1查看订单，2查看佣金
     * @param callback
     */
    @Override
    public void getMoreDistributorDetail(long userId, int type, YRequestCallback callback) {
        // the page number is advanced inside getDistributorOrPartnerDetail
        getDistributorOrPartnerDetail(false,userId,type,callback);
    }

    /**
     * 刷新合伙人列表
     * @param callback
     */
    @Override
    public void getReflashPartner(YRequestCallback callback) {
        curPage = 1;
        getDistributorOrPartner(true,2,callback);
    }

    /**
     * 加载更多合伙人列表
     * @param callback
     */
    @Override
    public void getMorePartner(YRequestCallback callback) {
        // the page number is advanced inside getDistributorOrPartner
        getDistributorOrPartner(false,2,callback);
    }

    /**
     * 刷新某个合伙人的明细
     * @param userId  合伙人id
     * @param type  1查看订单，2查看佣金
     * @param callback
     */
    @Override
    public void getReflashPartnerDetail(long userId, int type, YRequestCallback callback) {
        curPage = 1;
        // Same request as getReflashDistributorDetail; nothing here marks the user as a partner.
        getDistributorOrPartnerDetail(true,userId,type,callback);
    }

    /**
     * 加载更多某个合伙人的明细
     * @param userId  合伙人id
     * @param type  1查看订单，2查看佣金
     * @param callback
     */
    @Override
    public void getMorePartnerDetail(long userId, int type, YRequestCallback callback) {
        // the page number is advanced inside getDistributorOrPartnerDetail
        getDistributorOrPartnerDetail(false,userId,type,callback);
    }

    /**
     * 刷新我的（合伙人）分销订单
     * @param type  0全部，1直接订单，2间接订单
     * @param callback
     */
    @Override
    public void getReflashDistributionOrder(final int type, YRequestCallback callback) {
        // This refresh does not reset curPage first; it becomes 1 only when the reply succeeds, so
        // after a failed refresh a load-more asks for the page after the earlier one.
        getDistributionOrder(true,type,callback);
    }

    /**
     * 加载更多我的（合伙人）分销订单
     * @param type  0全部，1直接订单，2间接订单
     * @param callback
     */
    @Override
    public void getMoreDistributionOrder(int type, YRequestCallback callback) {
        // Asks for curPage + 1 of the order list; curPage may come from a different list if
        // another was loaded since.
        getDistributionOrder(false,type,callback);
    }

    /**
     * 刷新我的（合伙人）分销佣金
     * @param status  -1提现中 0全部 1未提现 2提现成功
     * @param callback
     */
    @Override
    public void getReflashDistributionCommission(final int status, YRequestCallback callback) {
        // As with the other list refreshes, curPage is set to 1 before the request, so it stays 1
        // even if this call fails.
        curPage = 1;
        getDistributionCommission(true,status,callback);
    }

    /**
     * 加载更多我的（合伙人）分销佣金
     * @param status  -1提现中 0全部 1未提现 2提现成功
     * @param callback
     */
    @Override
    public void getMoreDistributionCommission(int status, YRequestCallback callback) {
        // the page number is advanced inside getDistributionCommission
        getDistributionCommission(false,status,callback);
    }

    /**
     * 搜索客户列表
     * @param type 类型
     * @param page 当前页码 如 1，2，3 ...
     * @param callback
     */
    @Override
    public void searchClientList(long type,int page, final YRequestCallback<DistributorOrPartnerPageDataBean> callback) {
        // Paging here is driven by the page argument alone: no showCount is sent, and curPage and
        // pdb are neither read nor changed, so searches do not disturb the other lists.
        Map<String, Object> param = new HashMap<>();
        param.put("type_",type);
        param.put("currentPage",page);
        Network.getApi(IHuiDengApi.class).searchClientList(ParamsAndResultUtil.getInstance().getBase64Params(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<DistributorOrPartnerPageDataBean>>() {
                    @Override
                    public void call(ElroLorResult<DistributorOrPartnerPageDataBean> result) {
                        if (callback != null) {
                            // Success is decided by isSuccess() here instead of status == 1, and a
                            // null callback skips reading the reply at all.
                            if (result.isSuccess()) {
                                DistributorOrPartnerPageDataBean data = result.<DistributorOrPartnerPageDataBean>getData(new TypeToken<DistributorOrPartnerPageDataBean>() {
                                }.getType());


                                // The raw reply bean is passed on, not accumulated, so the caller
                                // merges pages itself.
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(0, result.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }



}
