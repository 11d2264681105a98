/*
 * Wraps the order, group-buy, after-sale, refund and wallet-payment requests behind the
 * OrderService interface, and reports each outcome through a YRequestCallback. Most methods follow
 * one pattern: they copy fields from a parameter bean into a map under the server's key names,
 * send it through Network.getApi(IHuiDengApi.class), read the typed payload from the
 * ElroLorResult, and then call onSuccess or onFailed with code 0. The only state is curPage and
 * pdb, which the paged order list keeps between getReflashOrders and getMoreOrders. Refund and
 * after-sale applications first upload any attachments through ImageUploadManager, then pass the
 * returned URLs to a private overload that builds the request. Every order-creation path also
 * calls CartServiceImp.getCartCountFromServer once the server accepts the order.
 */
package com.elrolor.huidenglibrary.order;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.entity.BaseUrlBean;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.hdbaselibrary.photovideo.ImageUploadManager;
import com.elrolor.hdbaselibrary.photovideo.bean.ImageUrlBean;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huidenglibrary.cart.CartServiceImp;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.goods.entity.CommentBean;
import com.elrolor.huidenglibrary.goods.entity.GroupOpenBean;
import com.elrolor.huidenglibrary.order.entity.AfterSaleOrderBean;
import com.elrolor.huidenglibrary.order.entity.AfterSaleOrderPageData;
import com.elrolor.huidenglibrary.order.entity.ApplyForSaleParams;
import com.elrolor.huidenglibrary.order.entity.GroupOrderPageDataBean;
import com.elrolor.huidenglibrary.order.entity.MyOrderPageDataBean;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.order.entity.OrderHeadData;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderLogBean;
import com.elrolor.huidenglibrary.order.entity.OrderPageDataBean;
import com.elrolor.huidenglibrary.order.entity.RefundApplyParams;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Order endpoints for this service: every request body is a map that ParamsAndResultUtil encodes
 * as Base64 before it goes to IHuiDengApi, and each reply is handed back on the Android main
 * thread. A ElroLorAction, built around the same callback, handles stream errors such as network
 * failures, so the result branches here only deal with replies the server actually returned.
 */
public class OrderServiceImp implements OrderService {

    /**
     * Log tag that payByWallet uses for the entries it writes before and after a wallet payment.
     */
    public static final String TAG = "OrderService";

    /**
     * Page number shared by getReflashOrders and getMoreOrders. It is 1-based. A refresh resets it
     * before the request is sent, while a load-more only advances it once its page has loaded.
     */
    private int curPage = 1;
    /**
     * Order page list built up across getOrders replies. It is created again on a refresh, or when
     * it is still null, and extended in place on a load-more, so callers receive the same instance
     * each time until the next refresh.
     */
    private PageDataBean pdb = null;

    /**
     * Returns the last page that loaded. After getReflashOrders it is already 1 before any reply
     * comes back, and a load-more raises it only inside the success branch.
     */
    @Override
    public int getCurPage() {
        return curPage;
    }

    /**
     * Sends the full creation field set, teambuy_ included, to the API's createTypeOrder call, and
     * parses the reply as a single OrderItemBean.
     */
    @Override
    public void createOrder(OrderCreateParamsBean params, YRequestCallback<OrderItemBean> callback) {
        // Stops with code 0 and no request when the bean is missing and someone is listening for
        // the result.
        if (params == null && callback != null) {
            callback.onFailed(0, "参数错误");
            return;
        }

        // taker_tel_ is filled from getTel_, while taker_phone_ comes from getTaker_phone_, so the
        // request carries both numbers. itemList holds the item params object itself, not a JSON
        // string.
        Map<String, Object> map = new HashMap<>();
        map.put("source_", params.getSource_());
        map.put("shipping_way_", params.getShipping_way_());
        map.put("pay_way_", params.getPay_way_());
        map.put("msg_", params.getMsg_());
        map.put("send_demand_", params.getSend_demand_());
        map.put("freight_way_", params.getFreight_way_());
        map.put("taker_name_", params.getTaker_name_());
        map.put("taker_phone_", params.getTaker_phone_());
        map.put("taker_address_", params.getTaker_address_());
        map.put("taker_detail_", params.getTaker_detail_());
        map.put("itemList", params.getItemParams());
        map.put("taker_province_", params.getTaker_province_());
        map.put("taker_city_", params.getTaker_city_());
        map.put("taker_district_", params.getTaker_district_());
        map.put("district_id_", params.getDistrict_id_());
        map.put("city_id_", params.getCity_id_());
        map.put("province_id_", params.getProvince_id_());
        map.put("taker_tel_", params.getTel_());
        map.put("teambuy_", params.getTeambuy_());
        // The request runs on the io scheduler. The reply is then switched to the main thread
        // before the subscriber sees it.
        Network.getApi(IHuiDengApi.class).createTypeOrder(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<OrderItemBean>>() {
                    // Runs the typed getData call on the io thread, before the hop to the main
                    // thread. Its return value is dropped here, and the subscriber later reads
                    // bean.getData() with no type.
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        // On success it first calls getCartCountFromServer with a null argument,
                        // which also happens when callback is null, and only then hands the order
                        // to the caller.
                        if (bean.isSuccess()) {
                            CartServiceImp.getCartCountFromServer(null);
                            if (callback != null) {
                                callback.onSuccess(bean.getData());
                            }
                        } else {
                            if (callback != null) {
                                // A reply the server rejected is always reported with code 0,
                                // carrying the server's own message text.
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Has the same fields as createOrder except teambuy_, and sends them to the API's createOrder
     * call. The reply is handled the same way, including the cart-count call on success.
     */
    @Override
    public void createNormalOrder(OrderCreateParamsBean params, YRequestCallback<OrderItemBean> callback) {
        if (params == null && callback != null) {
            callback.onFailed(0, "参数错误");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("source_", params.getSource_());
        map.put("shipping_way_", params.getShipping_way_());
        map.put("pay_way_", params.getPay_way_());
        map.put("msg_", params.getMsg_());
        map.put("send_demand_", params.getSend_demand_());
        map.put("freight_way_", params.getFreight_way_());
        map.put("taker_name_", params.getTaker_name_());
        map.put("taker_phone_", params.getTaker_phone_());
        map.put("taker_address_", params.getTaker_address_());
        map.put("taker_detail_", params.getTaker_detail_());
        map.put("itemList", params.getItemParams());
        map.put("taker_province_", params.getTaker_province_());
        map.put("taker_city_", params.getTaker_city_());
        map.put("taker_district_", params.getTaker_district_());
        map.put("district_id_", params.getDistrict_id_());
        map.put("city_id_", params.getCity_id_());
        map.put("province_id_", params.getProvince_id_());
        map.put("taker_tel_", params.getTel_());
        // Here the map goes to the createOrder endpoint, not createTypeOrder, which is the only
        // request difference from createOrder apart from the missing teambuy_.
        Network.getApi(IHuiDengApi.class).createOrder(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            CartServiceImp.getCartCountFromServer(null);
                            if (callback != null) {
                                callback.onSuccess(bean.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Builds neither teambuy_ nor taker_tel_. It adds at most one of activity_ or group_, and
     * sends the map to the createTypeOrder endpoint.
     */
    @Override
    public void createTypeOrder(OrderCreateParamsBean params, YRequestCallback<OrderItemBean> callback) {
        if (params == null && callback != null) {
            callback.onFailed(0, "参数错误");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("source_", params.getSource_());
        map.put("shipping_way_", params.getShipping_way_());
        map.put("pay_way_", params.getPay_way_());
        map.put("msg_", params.getMsg_());
        map.put("send_demand_", params.getSend_demand_());
        map.put("freight_way_", params.getFreight_way_());
        map.put("taker_name_", params.getTaker_name_());
        map.put("taker_phone_", params.getTaker_phone_());
        map.put("taker_address_", params.getTaker_address_());
        map.put("taker_detail_", params.getTaker_detail_());
        map.put("itemList", params.getItemParams());
        map.put("taker_province_", params.getTaker_province_());
        map.put("taker_city_", params.getTaker_city_());
        map.put("taker_district_", params.getTaker_district_());
        map.put("district_id_", params.getDistrict_id_());
        map.put("city_id_", params.getCity_id_());
        map.put("province_id_", params.getProvince_id_());
        // activity_ wins over group_. For example, with activity 5 and group 9 only activity_=5 is
        // sent. With both at 0, neither key is present.
        if (params.getActivity_() != 0) {
            map.put("activity_", params.getActivity_());
        } else if (params.getGroup_() != 0) {
            map.put("group_", params.getGroup_());
        }
        // The parse step, main-thread hop and cart-count call on success are the same as in the
        // other creation methods.
        Network.getApi(IHuiDengApi.class).createTypeOrder(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            CartServiceImp.getCartCountFromServer(null);
                            if (callback != null) {
                                callback.onSuccess(bean.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Fetches one group-buy by id. The payload is parsed into GroupOpenBean on the io thread, and
     * the bean is passed through unchanged.
     */
    @Override
    public void getGroupDetail(long groupId, YRequestCallback<GroupOpenBean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("id_", groupId);
        // goods_count_ is fixed at 20 and cannot be changed by the caller.
        map.put("goods_count_", 20);
        Network.getApi(IHuiDengApi.class).getGroupDetail(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<GroupOpenBean>>() {
                    @Override
                    public void call(ElroLorResult<GroupOpenBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<GroupOpenBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GroupOpenBean>>() {
                    @Override
                    public void call(ElroLorResult<GroupOpenBean> bean) {
                        if (bean.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(bean.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Builds the same map as getGroupDetail, with id_ and goods_count_ 20, but sends it to
     * getGroupDetailByOrder. Only the endpoint differs, so which kind of id is expected depends on
     * that endpoint.
     */
    @Override
    public void getGroupDetailByOrder(long groupId, YRequestCallback<GroupOpenBean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("id_", groupId);
        map.put("goods_count_", 20);
        Network.getApi(IHuiDengApi.class).getGroupDetailByOrder(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<GroupOpenBean>>() {
                    @Override
                    public void call(ElroLorResult<GroupOpenBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<GroupOpenBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GroupOpenBean>>() {
                    @Override
                    public void call(ElroLorResult<GroupOpenBean> bean) {
                        if (bean.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(bean.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Asks for one page of group-buy orders, 20 per page, for the page number the caller passes.
     * Unlike getOrders, it keeps no page state.
     */
    @Override
    public void getGroupOrderList(int currentPage, int status, String keyword, YRequestCallback<GroupOrderPageDataBean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("showCount", 20);
        // A status of 0 leaves status_ out of the request, so that value means no status filter.
        if (status != 0) {
            map.put("status_", status);
        }
        // A null or empty keyword is not sent at all, rather than being sent as an empty filter.
        if (TextUtil.isNotEmpty(keyword)) {
            map.put("keyword_", keyword);
        }
        Network.getApi(IHuiDengApi.class).getGroupOrder(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<GroupOrderPageDataBean>>() {
                    @Override
                    public void call(ElroLorResult<GroupOrderPageDataBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<GroupOrderPageDataBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<GroupOrderPageDataBean>>() {
                    @Override
                    public void call(ElroLorResult<GroupOrderPageDataBean> bean) {
                        if (bean.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(bean.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Uses a smaller field set than the other creation calls: goods_id_ and count_ take the place
     * of itemList, and there are no shipping, payment, message or freight fields.
     */
    @Override
    public void createScoreOrder(OrderCreateParamsBean params, YRequestCallback<OrderItemBean> callback) {
        if (params == null && callback != null) {
            callback.onFailed(0, "参数错误");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("source_", params.getSource_());
        // goods_id_ names a single product, so each request covers exactly one product in the
        // quantity count_.
        map.put("goods_id_", params.getGoods_id_());
        map.put("taker_name_", params.getTaker_name_());
        map.put("taker_phone_", params.getTaker_phone_());
        map.put("taker_address_", params.getTaker_address_());
        map.put("taker_detail_", params.getTaker_detail_());
        map.put("taker_province_", params.getTaker_province_());
        map.put("taker_city_", params.getTaker_city_());
        map.put("taker_district_", params.getTaker_district_());
        map.put("district_id_", params.getDistrict_id_());
        map.put("city_id_", params.getCity_id_());
        map.put("province_id_", params.getProvince_id_());
        // count_ is taken from the bean as it is, with no range check on this side.
        map.put("count_", params.getCount_());
        Network.getApi(IHuiDengApi.class).createScoreOrder(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            CartServiceImp.getCartCountFromServer(null);
                            if (callback != null) {
                                callback.onSuccess(bean.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Sends one goods review, which carries the rating, the text, image JSON and tags, tied to an
     * order item, goods and product.
     */
    @Override
    public void saveGoodsEvaluate(CommentBean params, YRequestCallback<CommentBean> callback) {
        if (params == null && callback != null) {
            callback.onFailed(0, "参数错误");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("order_item_", params.getOrder_item_());
        map.put("star_", params.getStar_());
        map.put("comment_", params.getComment_());
        map.put("goods_", params.getGoods_());
        map.put("product_", params.getProduct_());
        map.put("img_json_", params.getImg_json_());
        map.put("comment_tags_", params.getComment_tags_());
        // This chain has no doOnNext step, so the typed parse runs on the main thread inside the
        // subscriber.
        Network.getApi(IHuiDengApi.class).saveGoodsEvaluate(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<CommentBean>>() {
                    @Override
                    public void call(ElroLorResult<CommentBean> bean) {
                        // With no callback the reply is dropped entirely, and the typed parse is
                        // skipped as well.
                        if (callback != null) {
                            if (bean.isSuccess()) {
                                CommentBean bean1 = bean.getData(new TypeToken<CommentBean>() {
                                }.getType());
                                callback.onSuccess(bean1);
                            } else {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Sets curPage to 1 before the request goes out, so getCurPage reports 1 even while the reply
     * is still pending or if it fails.
     */
    @Override
    public void getReflashOrders(int role, int type, String keyword, YRequestCallback<PageDataBean> callback) {
        this.curPage = 1;
        getOrders(role, true, type, keyword, callback);
    }

    /**
     * Leaves curPage untouched. getOrders asks for curPage + 1 and stores that number only once
     * the page has loaded, so a failed load-more can simply be called again for the same page.
     */
    @Override
    public void getMoreOrders(int role, int type, String keyword, YRequestCallback<PageDataBean> callback) {
        getOrders(role, false, type, keyword, callback);
    }

    /**
     * Shared by the refresh and load-more paths. The local page is final, so the reply handler
     * commits the exact page that was asked for even if curPage has changed in the meantime.
     */
    private void getOrders(int role, final boolean isReflash, int type, String keyword, final YRequestCallback<PageDataBean> callback) {
        final int page;
        // Also setting curPage here repeats what getReflashOrders already did. It keeps the field
        // at 1 for any refresh that reaches this point.
        if (isReflash) {
            this.curPage = 1;
            page = 1;
        } else {
            // The next page is asked for, and curPage advances only when it loads. For example,
            // after pages 1 and 2 have been loaded, the next call asks for currentPage 3 with
            // showCount 30.
            page = this.curPage + 1;
        }

        Map<String, Object> map = new HashMap<>();
        // type_ is always sent, 0 included, while keyword_ is left out when the keyword is empty.
        map.put("type_", type);
        if (TextUtil.isNotEmpty(keyword)) {
            map.put("keyword_", keyword);
        }
        map.put("currentPage", page);
        map.put("showCount", PAGE_SIZE);

        // role picks the endpoint: 0 uses getOrders and 1 uses getCustomerOrders. Any other role
        // sends nothing and never calls the callback.
        if(role == 0){
            Network.getApi(IHuiDengApi.class).getOrders(ParamsAndResultUtil.getInstance().getBase64Params(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ElroLorResult<MyOrderPageDataBean>>() {
                        @Override
                        public void call(ElroLorResult<MyOrderPageDataBean> bean) {
                            // Success is judged by status == 1 here, not by isSuccess as in the
                            // creation methods.
                            if (bean.status == 1) {
                                // This local pdb shadows the field of the same name, which is why
                                // the shared list is reached through OrderServiceImp.this.pdb.
                                MyOrderPageDataBean pdb = bean.getData(new TypeToken<MyOrderPageDataBean>() {
                                }.getType());
                                // Collects the per-status counts, from all_ through
                                // wait_service_take_, into the header object that PageDataBean
                                // holds for the list's tabs.
                                OrderHeadData od = new OrderHeadData(pdb.getAll_(), pdb.getWait_pay_(), pdb.getHave_pay_(),
                                        pdb.getWait_send_(), pdb.getWait_take_(), pdb.getCompleted_(), pdb.getClosed_(),
                                        pdb.getRefund_(), pdb.getWait_service_send_(), pdb.getWait_service_take_());

                                // The header counts and total are used only when a new
                                // PageDataBean is created. On a load-more with an existing list,
                                // the od built above is not stored, so the first page's counts
                                // remain.
                                if (OrderServiceImp.this.pdb == null || isReflash) {
                                    OrderServiceImp.this.pdb = new PageDataBean(pdb.getTotalResult(), od);
                                }
                                // addDatas gets isReflash, so the list's own code decides whether
                                // to replace or append. The same instance is handed back on every
                                // success.
                                OrderServiceImp.this.pdb.addDatas(isReflash, pdb.getPdList());
                                // curPage advances only after a page has arrived and been added.
                                // For example, with curPage 2 a load-more asks for page 3 and sets
                                // curPage to 3 here.
                                OrderServiceImp.this.curPage = page;
                                if (callback != null) {
                                    callback.onSuccess(OrderServiceImp.this.pdb);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed(0, bean.message);
                                }
                            }
                        }
                    }, new ElroLorAction(callback, "获取失败"));
        } else if (role == 1){
            Network.getApi(IHuiDengApi.class).getCustomerOrders(ParamsAndResultUtil.getInstance().getBase64Params(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ElroLorResult<MyOrderPageDataBean>>() {
                        @Override
                        public void call(ElroLorResult<MyOrderPageDataBean> bean) {
                            if (bean.status == 1) {
                                MyOrderPageDataBean pdb = bean.getData(new TypeToken<MyOrderPageDataBean>() {
                                }.getType());
                                OrderHeadData od = new OrderHeadData(pdb.getAll_(), pdb.getWait_pay_(), pdb.getHave_pay_(),
                                        pdb.getWait_send_(), pdb.getWait_take_(), pdb.getCompleted_(), pdb.getClosed_(),
                                        pdb.getRefund_(), pdb.getWait_service_send_(), pdb.getWait_service_take_());

                                if (OrderServiceImp.this.pdb == null || isReflash) {
                                    OrderServiceImp.this.pdb = new PageDataBean(pdb.getTotalResult(), od);
                                }
                                OrderServiceImp.this.pdb.addDatas(isReflash, pdb.getPdList());
                                OrderServiceImp.this.curPage = page;
                                if (callback != null) {
                                    callback.onSuccess(OrderServiceImp.this.pdb);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed(0, bean.message);
                                }
                            }
                        }
                    }, new ElroLorAction(callback, "获取失败"));
        }

    }

    /**
     * Loads one order's detail. role 0 uses getOrderDetail and role 1 uses getCustomerOrderDetail,
     * and any other role does nothing.
     */
    @Override
    public void getOrderDetail(int role, long id, final YRequestCallback<OrderItemBean> callback) {
        if(role == 0){
            // The id is sent as a plain decimal string rather than a map, using the String
            // overload of getBase64Params.
            Network.getApi(IHuiDengApi.class).getOrderDetail(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(id)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                        @Override
                        public void call(ElroLorResult<OrderItemBean> bean) {
                            if (bean.status == 1) {
                                OrderItemBean obi = bean.getData(new TypeToken<OrderItemBean>() {
                                }.getType());
                                if (callback != null) {
                                    callback.onSuccess(obi);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed(0, bean.message);
                                }
                            }
                        }
                    }, new ElroLorAction(callback, "获取失败"));
        } else if(role == 1){
            // This customer branch uses the same string id and parse, only against the other
            // endpoint.
            Network.getApi(IHuiDengApi.class).getCustomerOrderDetail(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(id)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                        @Override
                        public void call(ElroLorResult<OrderItemBean> bean) {
                            if (bean.status == 1) {
                                OrderItemBean obi = bean.getData(new TypeToken<OrderItemBean>() {
                                }.getType());
                                if (callback != null) {
                                    callback.onSuccess(obi);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed(0, bean.message);
                                }
                            }
                        }
                    }, new ElroLorAction(callback, "获取失败"));
        }
    }

    /**
     * Cancels an order by id and returns the order bean from the reply, parsed on the main thread.
     * ElroLorAction gets its own text as well as the callback.
     */
    @Override
    public void cancelOrder(long id, final YRequestCallback<OrderItemBean> callback) {
        Network.getApi(IHuiDengApi.class).cancelOrder(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.status == 1) {
                            OrderItemBean cb = bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                            if (callback != null) {
                                callback.onSuccess(cb);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback, "操作失败"));
    }

    /**
     * Confirms receipt of an order by its id string. The handling is the same as cancelOrder,
     * including the typed parse on the main thread.
     */
    @Override
    public void confirmGoodsReceipt(long id, final YRequestCallback<OrderItemBean> callback) {
        Network.getApi(IHuiDengApi.class).confirmGoodsReceipt(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.status == 1) {
                            OrderItemBean cb = bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                            if (callback != null) {
                                callback.onSuccess(cb);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback, "操作失败"));
    }

    /**
     * Deletes an order by id, following the same status == 1 and parse pattern as cancelOrder.
     */
    @Override
    public void delOrder(long id, final YRequestCallback<OrderItemBean> callback) {
        Network.getApi(IHuiDengApi.class).delOrder(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.status == 1) {
                            OrderItemBean cb = bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                            if (callback != null) {
                                callback.onSuccess(cb);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback, "操作失败"));
    }

    /**
     * Attaches a note with optional image JSON to an order. fk_ carries the order id. The callback
     * is raw, so its result type is not checked.
     */
    @Override
    public void addOrderRemark(long orderId, String content, String imgJson, final YRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("fk_", orderId);
        map.put("content_", content);
        map.put("img_json_", imgJson);
        Network.getApi(IHuiDengApi.class).addOrderRemark(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<OrderLogBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<OrderLogBean>> bean) {
                        if (bean.status == 1) {
                            if (callback != null) {
                                // Success hands back the server's message text, not the
                                // List<OrderLogBean> payload, and the payload is never read here.
                                callback.onSuccess(bean.message);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback, "添加失败"));
    }

    /**
     * Refund entry point. With attachments present, the request is sent only after every upload
     * has finished and each one has returned a URL.
     */
    @Override
    public void applyRefund(final RefundApplyParams ap, final YRequestCallback<OrderItemBean> callback) {

        // A null or empty attachment list skips the upload and goes straight to the request with
        // no attachment_ key.
        if (ap.getAttachmentList() != null && ap.getAttachmentList().size() > 0) {
            ImageUploadManager.newInstance().startUpload(ap.getAttachmentList(), new ImageUploadManager.BaseCompleteCallBack() {
                @Override
                public void onAllComplete(List<BaseUrlBean> urlList) {
                    // Every file must come back with a URL. For example, with 3 attachments and 2
                    // URLs returned, the callback gets code 0 with the upload-failure text and no
                    // refund request is sent.
                    if (urlList.size() == ap.getAttachmentList().size()) {
                        List<ImageUrlBean> list = new ArrayList<>();
                        // Wraps each returned URL string in an ImageUrlBean, in the order the
                        // upload manager returned them, so Gson can later write them as a JSON
                        // array.
                        if (urlList != null && urlList.size() > 0) {
                            for (BaseUrlBean bub : urlList) {
                                ImageUrlBean iub = new ImageUrlBean(bub.getUrl_());
                                list.add(iub);
                            }
                        }
                        // The three-argument private overload builds and sends the actual refund
                        // request. The callback is passed on so its result reaches the caller.
                        applyRefund(ap, list, callback);
                    } else {
                        if (callback != null) {
                            callback.onFailed(0, "附件上传失败");
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onFailed(0, throwable.getMessage());
                    }
                }
            });
        } else {
            // null here makes the private overload leave attachment_ out of the map.
            applyRefund(ap, null, callback);
        }
    }

    /**
     * After-sale entry point. It follows the same upload-then-send flow and all-URLs-returned rule
     * as applyRefund, but finishes in the private applyForSale.
     */
    @Override
    public void applyForSale(final ApplyForSaleParams ap, final YRequestCallback callback) {

        if (ap.getAttachmentList() != null && ap.getAttachmentList().size() > 0) {
            ImageUploadManager.newInstance().startUpload(ap.getAttachmentList(), new ImageUploadManager.BaseCompleteCallBack() {
                @Override
                public void onAllComplete(List<BaseUrlBean> urlList) {
                    // As in applyRefund, a count mismatch between URLs and attachments fails the
                    // whole application before anything is sent.
                    if (urlList.size() == ap.getAttachmentList().size()) {
                        List<ImageUrlBean> list = new ArrayList<>();
                        if (urlList != null && urlList.size() > 0) {
                            for (BaseUrlBean bub : urlList) {
                                ImageUrlBean iub = new ImageUrlBean(bub.getUrl_());
                                list.add(iub);
                            }
                        }
                        applyForSale(ap, list, callback);
                    } else {
                        if (callback != null) {
                            callback.onFailed(0, "附件上传失败");
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onFailed(0, throwable.getMessage());
                    }
                }
            });
        } else {
            applyForSale(ap, null, callback);
        }
    }

    /**
     * 钱包支付
     */
    @Override
    public void payByWallet(final long orderId, String payPassword, final YRequestCallback<OrderItemBean> callback) {
        // Logs the order id before the request so a payment attempt can be matched with its
        // outcome line in the log.
        LogManager.getInstance().w(TAG, "调起订单钱包支付，id=" + orderId);

        Map<String, Object> map = new HashMap<>();
        // Only the lowercase MD5 of the payment password goes into the request map. The plain
        // password is never placed in it.
        map.put("password_", TextUtil.md5Lower(payPassword));
        map.put("order_", orderId);
        Network.getApi(IHuiDengApi.class).walletPay(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        // Both branches call the callback directly, so a non-null callback is
                        // required here. The outcome is logged after the callback returns.
                        if (bean.isSuccess()) {
                            callback.onSuccess(bean.getData());
                            LogManager.getInstance().w(TAG, "钱包支付成功，id=" + orderId);
                        } else {
                            callback.onFailed(0, bean.message);
                            LogManager.getInstance().w(TAG, "钱包支付失败，id=" + orderId);
                        }
                    }
                }, new ElroLorAction(callback, "钱包支付失败"));

    }

    /**
     * Convenience form with status 0 and no keyword, which forwards to the four-argument overload.
     */
    @Override
    public void getAfterSaleOrderList(int page, YRequestCallback<PageDataBean<AfterSaleOrderBean>> callback) {
        getAfterSaleOrderList(page, 0, null, callback);
    }

    /**
     * Loads one page of after-sale orders, 40 per page. Each call builds its own PageDataBean, so
     * no list is kept between pages here.
     */
    @Override
    public void getAfterSaleOrderList(int page, int status, String keyword, final YRequestCallback<PageDataBean<AfterSaleOrderBean>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", page);
        // showCount is fixed at 40, while the order lists use their own sizes.
        map.put("showCount", 40);
        if (TextUtil.isNotEmpty(keyword)) {
            map.put("keyword_", keyword);
        }
        // status_ is sent even when it is 0, unlike getGroupOrderList, which leaves status 0 out.
        map.put("status_", status);
        Network.getApi(IHuiDengApi.class).afterSaleList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<AfterSaleOrderPageData>>() {
                    @Override
                    public void call(ElroLorResult<AfterSaleOrderPageData> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<AfterSaleOrderPageData>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<AfterSaleOrderPageData>>() {
                    @Override
                    public void call(ElroLorResult<AfterSaleOrderPageData> bean) {
                        if (bean.isSuccess()) {
                            if (callback != null) {
                                // bean.getData() is read here untyped. The typed parse for it was
                                // done in doOnNext on the io thread.
                                AfterSaleOrderPageData pageData = bean.getData();
                                if (pageData != null) {
                                    PageDataBean<AfterSaleOrderBean> pb = new PageDataBean<>(pageData.getTotalResult(), pageData);
                                    // Fills a new PageDataBean in refresh mode, so the result
                                    // holds only this page's rows plus pageData as its header
                                    // object.
                                    pb.addDatas(true, pageData.getPdList());
                                    callback.onSuccess(pb);
                                } else {
                                    // A success reply with no payload still counts as success, and
                                    // it reaches the caller as a null result.
                                    callback.onSuccess(null);
                                }

                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Loads one after-sale order by its id string. The payload is parsed on the io thread and
     * passed through unchanged.
     */
    @Override
    public void getAfterSaleOrderDetail(long id, YRequestCallback<AfterSaleOrderBean> callback) {
        Network.getApi(IHuiDengApi.class).afterSaleDetail(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(id)))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<AfterSaleOrderBean>>() {
                    @Override
                    public void call(ElroLorResult<AfterSaleOrderBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<AfterSaleOrderBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<AfterSaleOrderBean>>() {
                    @Override
                    public void call(ElroLorResult<AfterSaleOrderBean> bean) {
                        if (bean.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(bean.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Closes an after-sale order by id, using the same request shape and reply handling as
     * getAfterSaleOrderDetail.
     */
    @Override
    public void finishAfterSale(long id, YRequestCallback<AfterSaleOrderBean> callback) {
        Network.getApi(IHuiDengApi.class).finishAfterSale(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(id)))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<AfterSaleOrderBean>>() {
                    @Override
                    public void call(ElroLorResult<AfterSaleOrderBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<AfterSaleOrderBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<AfterSaleOrderBean>>() {
                    @Override
                    public void call(ElroLorResult<AfterSaleOrderBean> bean) {
                        if (bean.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(bean.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Adds a note to an after-sale order, with fk_ as its id. Unlike addOrderRemark, success
     * returns the parsed List<OrderLogBean> payload rather than the message.
     */
    @Override
    public void addAfterSaleOrderRemark(long id, String content, YRequestCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("fk_", id);
        map.put("content_", content);
        Network.getApi(IHuiDengApi.class).addAfterSaleRemark(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<List<OrderLogBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<OrderLogBean>> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<List<OrderLogBean>>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<OrderLogBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<OrderLogBean>> bean) {
                        if (bean.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(bean.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Asks the server to extend an order's receipt deadline by order id, returning the updated
     * order bean on status == 1.
     */
    @Override
    public void prolongReceipt(long id, final YRequestCallback<OrderItemBean> callback) {
        Network.getApi(IHuiDengApi.class).prolongReceipt(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.status == 1) {
                            OrderItemBean cb = bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                            if (callback != null) {
                                callback.onSuccess(cb);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback, "操作失败"));
    }

    /**
     * Fetches an order's receiver data by id and returns it as an OrderItemBean, with the same
     * handling as cancelOrder.
     */
    @Override
    public void getOrderTakerById(long id, final YRequestCallback<OrderItemBean> callback) {
        Network.getApi(IHuiDengApi.class).getOrderTakerById(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.status == 1) {
                            OrderItemBean obi = bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                            if (callback != null) {
                                callback.onSuccess(obi);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback, "操作失败"));
    }

    /**
     * Looks up shipment tracking by carrier code and tracking number. The reply is passed back as
     * the raw data string, without parsing it into a bean.
     */
    @Override
    public void getLogisticInfo(String logisticCompanyCode, String logisticCode, final YRequestCallback<String> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("logistic_company_code_", logisticCompanyCode);
        map.put("logistic_code_", logisticCode);
        Network.getApi(IHuiDengApi.class).getLogisticInfo(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> bean) {
                        if (bean.status == 1) {
                            if (callback != null) {
                                // getDataStr gives the payload as text, so the caller must parse
                                // any structure it needs.
                                callback.onSuccess(bean.getDataStr());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback, "操作失败"));
    }

    /**
     * Saves an order's inside_remark_ by id_, returning the raw data string on status == 1.
     */
    @Override
    public void updateInsideRemark(long id, String insideRemark, YRequestCallback<String> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("id_", id);
        map.put("inside_remark_", insideRemark);
        Network.getApi(IHuiDengApi.class).updateInsideRemark(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> bean) {
                        if (bean.status == 1) {
                            if (callback != null) {
                                callback.onSuccess(bean.getDataStr());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback, "操作失败"));
    }

    /**
     * Sends no showCount, so the page size is whatever the searchList endpoint uses. The callback
     * is called without a null check, so it must be given.
     */
    @Override
    public void searchScoreOrderList(int status, int page, YRequestCallback<OrderPageDataBean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("status_", status);
        map.put("currentPage", page);
        Network.getApi(IHuiDengApi.class).searchList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderPageDataBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderPageDataBean> bean) {
                        if (bean.isSuccess()) {
                            OrderPageDataBean bean1 = bean.getData(new TypeToken<OrderPageDataBean>() {
                            }.getType());
                            // The typed parse runs here on the main thread, since this chain has
                            // no doOnNext step.
                            callback.onSuccess(bean1);
                        } else {
                            callback.onFailed(0, bean.message);
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * 买家确认收货
     */
    @Override
    public void finishReceipt(long id, String takerAttachment, String takerNote, final YRequestCallback<Object> callback) {
        // Sends the receiver's attachment string and note with the order id_. Both are forwarded
        // exactly as the caller supplies them.
        Map<String, Object> map = new HashMap<>();
        map.put("id_", id);
        map.put("taker_attachment_", takerAttachment);
        map.put("taker_note_", takerNote);
        Network.getApi(IHuiDengApi.class).finishReceipt(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> bean) {
                        if (bean.isSuccess()) {
                            // Success returns the integer 0, boxed as an Object, instead of the
                            // reply payload. Callers can rely only on onSuccess being called, not
                            // on its value.
                            callback.onSuccess(0);
                        } else {
                            callback.onFailed(0, bean.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * This is the sender-side counterpart of finishReceipt. It uses sender_ keys, reports success
     * as 0 in the same way, and requires a non-null callback.
     */
    @Override
    public void finishSend(long id, String senderAttachment, String senderNote, final YRequestCallback<Object> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("id_", id);
        map.put("sender_attachment_", senderAttachment);
        map.put("sender_note_", senderNote);
        Network.getApi(IHuiDengApi.class).finishSend(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> bean) {
                        if (bean.isSuccess()) {
                            callback.onSuccess(0);
                        } else {
                            callback.onFailed(0, bean.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * Uses the same taker_ fields as finishReceipt but sends them to saveAttachment. It reports
     * success as 0 and requires a non-null callback.
     */
    @Override
    public void saveAttachment(long id, String takerAttachment, String takerNote, final YRequestCallback<Object> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("id_", id);
        map.put("taker_attachment_", takerAttachment);
        map.put("taker_note_", takerNote);
        Network.getApi(IHuiDengApi.class).saveAttachment(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> bean) {
                        if (bean.isSuccess()) {
                            callback.onSuccess(0);
                        } else {
                            callback.onFailed(0, bean.message);
                        }
                    }
                }, new ElroLorAction(callback));
    }

    /**
     * The id is sent as a string, as with the other single-id calls. The reply is parsed on the
     * main thread, and the callback must not be null.
     */
    @Override
    public void confirmReceipt(long id, final YRequestCallback<OrderItemBean> callback) {
        Network.getApi(IHuiDengApi.class).confirmReceipt(ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            OrderItemBean bean1 = bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                            callback.onSuccess(bean1);
                        } else {
                            callback.onFailed(0, bean.message);
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Fetches an order by id through getById. Apart from the endpoint, the handling is the same as
     * confirmReceipt.
     */
    @Override
    public void getById(long id, final YRequestCallback<OrderItemBean> callback) {
        Network.getApi(IHuiDengApi.class).getById(ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            OrderItemBean bean1 = bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                            callback.onSuccess(bean1);
                        } else {
                            callback.onFailed(0, bean.message);
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Sends the product JSON string as it is, and returns the server's data string on success. The
     * callback must not be null.
     */
    @Override
    public void buildShareUrl(String productJson, YRequestCallback<String> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("product_json_", productJson);
        Network.getApi(IHuiDengApi.class).buildShareUrl(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> bean) {
                        if (bean.isSuccess()) {
                            callback.onSuccess(bean.getDataStr());
                        } else {
                            callback.onFailed(0, bean.message);
                        }
                    }

                }, new ElroLorAction(callback));
    }

    /**
     * Builds the after-sale request from the chosen order item, the reason type, the problem text,
     * the goods snapshot and the parts list. attachments is null when no files were chosen.
     */
    private void applyForSale(final ApplyForSaleParams ap, List<ImageUrlBean> attachments, final YRequestCallback callback) {

        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        // ap.getGoodsBean() is dereferenced for every goods field, so it has to be set before this
        // is called.
        map.put("order_item_", ap.getGoodsBean().getId_());
        map.put("order_", ap.getOrderId());

        map.put("reason_", ap.getType());
        map.put("remark_", ap.getProblem());
        if (attachments != null) {
            // The URLs go as one JSON string, which Gson builds from the ImageUrlBean list, and
            // the key is left out when attachments is null.
            map.put("attachment_", gson.toJson(attachments));
        }
        map.put("goods_name_", ap.getGoodsBean().getGoods_name_());
        map.put("price_", ap.getGoodsBean().getPrice_());
        map.put("format_", ap.getGoodsBean().getFormat_());
        map.put("main_img_", ap.getGoodsBean().getMain_img_());
        // The parts list is serialised even when it is null or empty, so itemList is always
        // present in the request.
        map.put("itemList", gson.toJson(ap.getPartsList()));
        Network.getApi(IHuiDengApi.class).applyForSale(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> bean) {
                        if (bean.isSuccess()) {
                            if (callback != null) {
                                // Success carries no payload, so the caller receives null.
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {

                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));

    }

    /**
     * Builds the refund request: order, reason, refund type, remark, the chosen items as JSON, the
     * amount, and optional bank details. attachments is null when no files were chosen.
     */
    private void applyRefund(final RefundApplyParams ap, List<ImageUrlBean> attachments, final YRequestCallback<OrderItemBean> callback) {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("order_", ap.getOrderId());
        map.put("reason_", ap.getReason());
        map.put("type_", ap.getRefundType());
        map.put("remark_", ap.getRemark());

        if (attachments != null) {
            map.put("attachment_", gson.toJson(attachments));
        }

        // The selected items are sent as one JSON string rather than as a nested map, in the same
        // way as the after-sale parts list.
        map.put("itemList", gson.toJson(ap.getSelectItemList()));
        map.put("money_", ap.getAmount());
        // Bank fields are added only for refund type 3. Any other type, such as 1, sends no
        // backer_name_, bank_name_ or bank_account_ keys.
        if (ap.getRefundType() == 3) {
            map.put("backer_name_", ap.getCardholder());
            map.put("bank_name_", ap.getBankName());
            map.put("bank_account_", ap.getCardNumber());
        }

        Network.getApi(IHuiDengApi.class).applyRefund(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            bean.getData(new TypeToken<OrderItemBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<OrderItemBean>>() {
                    @Override
                    public void call(ElroLorResult<OrderItemBean> bean) {
                        if (bean.isSuccess()) {
                            // Reads the payload untyped, since doOnNext has already run the typed
                            // parse on the io thread.
                            OrderItemBean cb = bean.getData();
                            if (callback != null) {
                                callback.onSuccess(cb);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(0, bean.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback));
    }
}
