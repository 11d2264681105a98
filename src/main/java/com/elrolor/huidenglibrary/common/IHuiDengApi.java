/*
 * Declares the Retrofit service contract through which the app reaches its shop backend: account
 * login and security, goods and scenes, cart, orders and after-sale, payment, distribution,
 * points, cloud plans and offline experience stores. Retrofit builds the implementation from the
 * annotations alone, so each method becomes one HTTP request whose verb, path and parameters come
 * from its annotations. Every method returns an rx Observable of a result wrapper. That wrapper is
 * ElroLorResultNoBase64 for the three routes whose paths contain noDecode and ElroLorResult for
 * all others. Most request data is passed as one string the caller has already built, sent as an
 * encrypted_ form field or query parameter. The interface holds no state, and any order between
 * calls is left to the callers.
 */
package com.elrolor.huidenglibrary.common;

import com.elrolor.hdbaselibrary.common.address_select.GetAddressAreaListBean;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResultNoBase64;
import com.elrolor.huidenglibrary.banner.BannerBean;
import com.elrolor.huidenglibrary.cart.bean.CartBean;
import com.elrolor.huidenglibrary.cart.bean.CartCountBean;
import com.elrolor.huidenglibrary.cart.bean.CartItemBean;
import com.elrolor.huidenglibrary.cart.bean.GetLightResult;
import com.elrolor.huidenglibrary.crowdfunding.bean.CommentBean;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdFundingBean;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdfundingPageData;
import com.elrolor.huidenglibrary.deploylight.bean.ListAllTypeBean;
import com.elrolor.huidenglibrary.deploylight.bean.ListSceneAreaBean;
import com.elrolor.huidenglibrary.deploylight.bean.ListSceneBean;
import com.elrolor.huidenglibrary.distribution.entity.DistributorApplyBean;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerDetailBean;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerDetailPageData;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerPageDataBean;
import com.elrolor.huidenglibrary.goods.entity.BrandBean;
import com.elrolor.huidenglibrary.goods.entity.CommentTagBean;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.huidenglibrary.goods.entity.ExperienceRegionBean;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.huidenglibrary.goods.entity.GetGroupGoodsResult;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsServiceBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsSettingBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsTypeBean;
import com.elrolor.huidenglibrary.goods.entity.GroupOpenBean;
import com.elrolor.huidenglibrary.goods.entity.HouseSettingData;
import com.elrolor.huidenglibrary.goods.entity.ListGoodsResultBean;
import com.elrolor.huidenglibrary.goods.entity.NevigationBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.goods.entity.SeckillActivityBean;
import com.elrolor.huidenglibrary.goods.entity.SubjectBean;
import com.elrolor.huidenglibrary.oauth.entity.BankBean;
import com.elrolor.huidenglibrary.order.entity.AfterSaleOrderBean;
import com.elrolor.huidenglibrary.order.entity.AfterSaleOrderPageData;
import com.elrolor.huidenglibrary.order.entity.GroupOrderPageDataBean;
import com.elrolor.huidenglibrary.order.entity.MyOrderPageDataBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderLogBean;
import com.elrolor.huidenglibrary.order.entity.OrderPageDataBean;
import com.elrolor.huidenglibrary.order.pay.WXPayParamsBean;
import com.elrolor.huidenglibrary.order.pay.bean.PayCodeBean;
import com.elrolor.huidenglibrary.plan.entity.CommunityBean;
import com.elrolor.huidenglibrary.plan.entity.PlanBean;
import com.elrolor.huidenglibrary.plan.entity.RegionBean;
import com.elrolor.huidenglibrary.screen.entity.GetScreenDataResult;
import com.elrolor.huidenglibrary.tv_home_new.HomeNewDataResult;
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

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Used only as the template from which Retrofit creates a proxy, so adding a method needs just an
 * HTTP verb annotation, a path and annotated parameters. A path that starts with a slash resolves
 * against the host root, while one without it resolves against the base URL's path. For a base URL
 * whose path is /app/, "api/v1/account/login" becomes /app/api/v1/account/login but
 * "/api/v1/base/user/updateUser" becomes /api/v1/base/user/updateUser. With the RxJava adapter, a
 * returned Observable sends nothing until it is subscribed.
 */
public interface IHuiDengApi {
    /**
     * Sends the phone number as the phone_ query parameter of a GET, so the value appears in the
     * request URL rather than in a body. Although the Java parameter is called kvs, only this one
     * value is sent. The result declares Object as its data type, so callers get the status of the
     * wrapper but no typed bean.
     */
    @GET("api/v1/account/resetCode")
    Observable<ElroLorResult<Object>> resetCode(@Query("phone_") String kvs);

    /**
     * Marked FormUrlEncoded, so the single string is sent in the POST body as the encrypted_ form
     * field. Building and encoding that string is the caller's job, because nothing here alters
     * it. On success the wrapper carries a UserInformation, the same result type that login and
     * the binding calls return.
     */
    @FormUrlEncoded
    @POST("api/v1/account/resetPassword")
    Observable<ElroLorResult<UserInformation>> resetPassword(@Field("encrypted_") String kvs);

    /**
     * Posts the caller-built credential string as the encrypted_ form field and receives a
     * UserInformation. The same field name and result type are shared with checkRegistCode,
     * wechatLogin and qqLogin, so all four differ only in their endpoint path. If the string is
     * null, Retrofit leaves the field out of the form body instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("api/v1/account/login")
    Observable<ElroLorResult<UserInformation>> login(@Field("encrypted_") String kvs);


    //注册验证验证码
    @FormUrlEncoded
    @POST("api/v1/account/checkRegistCode")
    Observable<ElroLorResult<UserInformation>> checkRegistCode(@Field("encrypted_") String kvs);


//    第三方登录
    @FormUrlEncoded
    @POST("api/v1/account/weixinLogin")
    Observable<ElroLorResult<UserInformation>> wechatLogin(@Field("encrypted_") String kvs);

    //    微信绑定
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/security/weixinBinding")
    Observable<ElroLorResult<UserInformation>> weixinBind(@Field("code_") String code);

    //    qq绑定
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/security/qqBinding")
    Observable<ElroLorResult<UserInformation>> qqBind(@Field("encrypted_") String code);

//    第三方登录
    @FormUrlEncoded
    @POST("api/v1/account/qqLogin")
    Observable<ElroLorResult<UserInformation>> qqLogin(@Field("encrypted_") String kvs);

    /**
     * Despite its name, this method posts to the checkBindingCode endpoint under account. The
     * caller-built string goes in the encrypted_ form field, and the result is a UserInformation.
     * The path is relative, so it resolves under the base URL's path in the same way as the other
     * account routes above.
     */
    @FormUrlEncoded
    @POST("api/v1/account/checkBindingCode")
    Observable<ElroLorResult<UserInformation>> bindToServer(@Field("encrypted_") String kvs);

    //发送绑定安全验证码
    @GET("api/v1/buyer/mine/security/invokeApply")
    Observable<ElroLorResult<Object>> invokeApply(@Query("api_") String kvs);

    //    * 设置密码获取验证码
    @GET("api/v1/buyer/mine/security/sendSetPasswordCode")
    Observable<ElroLorResult<String>> getSetPasswordCode(@Query("phone_") String kvs);

    //    验证设置密码的验证码
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/security/checkSetPasswordCode")
    Observable<ElroLorResult<String>> checkSetPasswordCode(@Field("encrypted_") String kvs);


//    绑定银行卡获取验证码
    @GET("api/v1/buyer/mine/security/sendBindingBankCode")
    Observable<ElroLorResult<String>> getBindBankCode(@Query("phone_") String phone);

//    根据卡号获取银行信息
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/security/getBankNameByCart")
    Observable<ElroLorResult<BankBean>> getBankName(@Field("bank_account_") String card);

    /**
     * The value named verificationCode is still sent in the encrypted_ form field rather than
     * under a code-specific name. The caller therefore has to put it in whatever encoded form that
     * field expects. The reply data is typed as a plain String.
     */
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/security/checkBankInfo")
    Observable<ElroLorResult<String>> checkBankInfo(@Field("encrypted_") String verificationCode);  //传入bindingBankCode验证码

    /**
     * This method has no parameters and no FormUrlEncoded marker, so Retrofit sends a POST that
     * carries no form fields. The bank card to cancel is not named in the request, so the server
     * has to pick it from the request's own context, such as the logged-in session. The reply data
     * is a String.
     */
    @POST("api/v1/buyer/mine/security/cancelBankCart")
    Observable<ElroLorResult<String>> unRegisterBank();

    /**
     * Posts the caller-built string in the encrypted_ form field to checkBindingBankCode and
     * receives String data. It sits beside getBindBankCode, which requests a code by phone, and
     * checkBankInfo, which also sends its value in an encrypted_ field.
     */
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/security/checkBindingBankCode")
    Observable<ElroLorResult<String>> checkBindingBankCode(@Field("encrypted_") String verificationCode);

    /**
     * Unlike most security calls, this sends its argument as a plain type_ form field, not inside
     * encrypted_. The caller therefore passes the raw type value directly. The reply carries a
     * refreshed UserInformation.
     */
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/security/unBinding")
    Observable<ElroLorResult<UserInformation>> unBind(@Field("type_") String type);

    //    将客户关联到业主(扫码注册后随后调用一遍)  （业主和客户端）
    @GET("api/v1/account/bindingCode")
    Observable<ElroLorResult<Object>> bindingCode(@Query("phone_") String kvs);

//    验证手机是否已绑定
    @GET("api/v1/account/checkPhone")
    Observable<ElroLorResult<String>> checkPhone(@Query("phone_") String phone);

    /**
     * 客户端注册结束调用一次
     */
    @FormUrlEncoded
    @POST("api/v1/account/buildUserInfo")
    Observable<ElroLorResult<UserInformation>> buildUserInfo(@Field("encrypted_") String code);

    //更新价格显示设置
    @FormUrlEncoded
    @POST("/api/v1/base/user/updateShowPrice")
    Observable<ElroLorResult<UserInformation>> updateShowPrice(@Field("encrypted_") String kvs);

    //更新用户信息
    @FormUrlEncoded
    @POST("/api/v1/base/user/updateUser")
    Observable<ElroLorResult<UserInformation>> updateUser(@Field("encrypted_") String kvs);

    /**
     * Sends the phone number as the phone_ query parameter of a GET to the registration-code
     * endpoint. Its shape matches resetCode and checkPhone, which also put the phone in the URL.
     * The data is typed as Object, so only the wrapper's status is meaningful to typed callers.
     */
    @GET("api/v1/account/registCode")
    Observable<ElroLorResult<Object>> registCode(@Query("phone_") String phone);

    //获取动态加载首页数据
    @GET("/api/v1/buyer/decorate/noAuth/getWorking")
    Observable<ElroLorResult<HomeNewDataResult>> getTvHomeDataNew();

    /**
     * Overloads the no-argument getTvHomeDataNew, and Java picks this one whenever an int is
     * passed. The no-argument form calls the noAuth getWorking route, while this form puts the id
     * into the path. For example, an id of 7 is formatted by Retrofit as "7" and the request goes
     * to /api/v1/buyer/decorate/getTvTemplateById/7. Both overloads return HomeNewDataResult, so
     * callers handle the two responses the same way.
     */
    @GET("/api/v1/buyer/decorate/getTvTemplateById/{id_}")
    Observable<ElroLorResult<HomeNewDataResult>> getTvHomeDataNew(@Path("id_") int id);

    //首页商品列表
    @GET("/api/v1/buyer/decorate/noAuth/searchListForDecorate")
    Observable<ElroLorResult<PageDataBean<GoodsBean>>> getTvHomeGoodsListNew(@Query("encrypted_") String kv);

    //灯光场景
    @FormUrlEncoded
    @POST("/api/v1/buyer/tvDevice/getTvScreensaver")
    Observable<ElroLorResult<GetScreenDataResult>> getTvScreenData(@Field("encrypted_") String kv);

    //品牌
    @GET("/api/v1/common/data/getSortedBrandList")
    Observable<ElroLorResult<List<BrandBean>>> getTypeBrandList();

    //积分榜商品搜索
    @GET("/api/v1/buyer/goods/searchList")
    Observable<ElroLorResult<PageDataBean<GoodsBean>>> searchTVGoodsList(@Query("encrypted_") String kv);

    //积分表商品详情
    @GET("/api/v1/buyer/goods/getTypeGoodsById/{id_}")
    Observable<ElroLorResult<GoodsBean>> getTypeGoodsById(@Path("id_") String id);

    //积分表立即兑换
    @FormUrlEncoded
    @POST("/api/v1/score/order/createOrder")
    Observable<ElroLorResult<OrderItemBean>> createScoreOrder(@Field("encrypted_") String kv);

    //积分订单详情
    @GET("/api/v1/score/order/getById/{id_}")
    Observable<ElroLorResult<OrderItemBean>> getById(@Path("id_") String id);

    //积分订单列表
    @GET("/api/v1/score/order/searchList")
    Observable<ElroLorResult<OrderPageDataBean>> searchList(@Query("encrypted_") String kv);

    //累计签到
    @GET("/api/v1/buyer/mine/getMySign")
    Observable<ElroLorResult<SignBean>> getMySign();

    //签到
    @GET("/api/v1/buyer/mine/sign")
    Observable<ElroLorResult<SignBean>> sign();

    //系统通知
    @GET("/api/v1/buyer/mine/searchNoticeList")
    Observable<ElroLorResult<PageDataBean<NoticeBean>>> searchNoticeList(@Query("encrypted_") String kv);

    //获取积分签到规则
    @GET("/api/v1/buyer/mine/getRulesSetting")
    Observable<ElroLorResult<SignRulesBean>> getRulesSetting();

    //搜索商品
    @GET("/api/v1/common/scene/searchGoodsList")
    Observable<ElroLorResult<PageDataBean<GoodsBean>>> searchGoodsList(@Query("encrypted_") String kv);

    //搜索场景
    @GET("/api/v1/peideng/h5/searchSceneList")
    Observable<ElroLorResult<PageDataBean<ListSceneBean>>> searchSceneList(@Query("encrypted_") String kv);

    //全部活动
    @GET("/api/v1/marketing/teambuyActivity/limitActivityList")
    Observable<ElroLorResult<List<SeckillActivityBean>>> teambuyActivityList(@Query("encrypted_") String kv);

    //秒杀列表
    @GET("/api/v1/buyer/seckill/limitActivityList")
    Observable<ElroLorResult<List<SeckillActivityBean>>> limitActivityList();

    //特价商品列表
    @GET("/api/v1/buyer/onsale/searchOnsaleGoodsList")
    Observable<ElroLorResult<PageDataBean<GoodsBean>>> searchOnsaleGoodsList(@Query("encrypted_") String kv);

    //更新购物车单项按信息颜色尺码修改
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/cart/updateNewCartItem")
    Observable<ElroLorResult<List<CartItemBean>>> updateCartItemFormatNew(@Field("encrypted_") String cart);

    //穹顶灯光购物车明细
    @GET("api/v1/buyer/mine/cart/getGoodsLight")
    Observable<ElroLorResult<GetLightResult>> getLightSource();

    /**
     * Posts to updateCartItem, while updateCartItemFormatNew posts to updateNewCartItem. Both send
     * the cart string in encrypted_ and both return the list of cart items, so callers can treat
     * the two replies alike. The one difference is which endpoint receives the change.
     */
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/cart/updateCartItem")
    Observable<ElroLorResult<List<CartItemBean>>> updateCartItemFormatCount(@Field("encrypted_") String cart);

    //获取场景风格
    @GET("/api/v1/common/scene/listSceneStyle")
    Observable<ElroLorResult<List<ListSceneAreaBean>>> listSceneStyle();


    //获取所有场景
    @FormUrlEncoded
    @POST("/api/v1/common/scene/listScene")
    Observable<ElroLorResult<PageDataBean<ListSceneBean>>> listScene(@Field("encrypted_") String cart);

    //获取场景用途（空间）
    @GET("/api/v1/common/scene/listSceneArea")
    Observable<ElroLorResult<List<ListSceneAreaBean>>> listSceneArea();

    //获取场景分类
    @GET("/api/v1/common/scene/listAllType")
    Observable<ElroLorResult<List<ListAllTypeBean>>> lisstAllType();

    /* ************************购物车模块 **********************/

    //获取购物车商品数量
    @GET("api/v1/buyer/home/getGoodsInCart")
    Observable<ElroLorResult<CartCountBean>> getCartCount();

    //更新购物车数量
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/cart/updateCartItemNum")
    Observable<ElroLorResult<CartItemBean>> updateCartItemNum(@Field("encrypted_") String cart);

    //获取购物车详情
    @GET("api/v1/buyer/mine/cart/getCartDetail")
    Observable<ElroLorResult<CartBean>> getCartInfo();

    //移入收藏
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/cart/removeByIds")
    Observable<ElroLorResult<Object>> removeCartItemToFavourites(@Field("ids_") String oid);

    //删除购物车项
    @DELETE("api/v1/buyer/mine/cart/deleteByIds")
    Observable<ElroLorResult<Object>> deleteCartItem(@Query("ids_") String cart);

    //加入购物车
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/cart/addCart")
    Observable<ElroLorResult<List<CartItemBean>>> addToCart(@Field("encrypted_") String goods);


    //下单(商品暂未选择规格)(业主和客户端)
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/order/createOrder")
    Observable<ElroLorResult<OrderItemBean>> createOrder(@Field("encrypted_") String kvs);

    //下单-以及商品颜色码数（客户端）
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/order/createTypeOrder")
    Observable<ElroLorResult<OrderItemBean>> createTypeOrder(@Field("encrypted_") String kvs);

    //验证二次密码是否正确
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/security/validatePassword")
    Observable<ElroLorResult<String>> validatePayPassword(@Field("password_") String pwd);

    //设置二次密码
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/security/updatePassword")
    Observable<ElroLorResult<String>> updatePayPassword(@Field("password_") String pwd);


    //收藏列表
    @GET("/api/v1/buyer/mine/goodsFavorite/searchList")
    Observable<ElroLorResult<PageDataBean<GoodsBean>>> getFavoriteGoods(@Query("encrypted_") String kv);

    //获取订单列表(订单类型	0等待买家付款、1等待卖家发货、2等待买家确认收货、-1交易成功、-2订单关闭 （客户端）
    @GET("api/v1/buyer/mine/order/personalOrderSearchList")
    Observable<ElroLorResult<MyOrderPageDataBean>> getOrders(@Query("encrypted_") String kv);

    //获取客户端单独订单列表(订单类型	0等待买家付款、1等待卖家发货、2等待买家确认收货、-1交易成功、-2订单关闭 （客户端）
    @GET("api/v1/buyer/mine/order/clientOrderSearchList")
    Observable<ElroLorResult<MyOrderPageDataBean>> getCustomerOrders(@Query("encrypted_") String kv);

    //查看自己的店铺展示
    @GET("api/v1/buyer/mine/distributor/getDistributor")
    Observable<ElroLorResult<DistributorOrPartnerDetailBean>> getDistributorOrPartnerDetail();

    //查看客户端的其业主展示
    @GET("api/v1/buyer/mine/distributor/getPartnerOrderListByUser")
    Observable<ElroLorResult<DistributorOrPartnerDetailPageData>> getDistributorOrPartnerDetail(@Query("encrypted_") String kv);

    //业主获取分销图(该分销图非业主的分销图)
    @GET("api/v1/buyer/mine/distributor/getDistributeDetail")
    Observable<ElroLorResult<DistributorOrPartnerPageDataBean>> getMyDistributeOrPartnerDetail(@Query("encrypted_") String kv);


    //获取业主注册收集客户数据(业主的注册)
    @GET("/api/v1/buyer/mine/distributor/searchClientList")
    Observable<ElroLorResult<DistributorOrPartnerPageDataBean>> searchClientList(@Query("encrypted_") String kv);

    //    获取图形码数信息；
    @GET("/api/v1/common/data/getGoodsTypeList")
    Observable<ElroLorResult<List<GoodsTypeBean>>> getGoodsTypeList();


    //业主申请变为合伙人
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/distributor/saveApply")
    Observable<ElroLorResult<DistributorApplyBean>> applyDistributor(@Field("code_") String kvs);

    //获取商品分享链接
    @GET("/api/v1/common/scene/getGoodsShareUrl/")
    Observable<ElroLorResult<String>> getGoodsShareUrl(@Query("encrypted_") String kvs);
    //    分享链接得积分
    @GET("/api/v1/buyer/goods/getScoreByShareGoods")
    Observable<ElroLorResult<Object>> getScoreByShareGoods();

//    获取个人的订单详情
    @GET("api/v1/buyer/mine/order/getById/{id_}")
    Observable<ElroLorResult<OrderItemBean>> getOrderDetail(@Path("id_") String id);

//    获取客户端的订单详情
    @GET("api/v1/buyer/mine/order/getClientOrderById/{id_}")
    Observable<ElroLorResult<OrderItemBean>> getCustomerOrderDetail(@Path("id_") String id);

//    获取接单人的订单详情
    @GET("api/v1/buyer/mine/order/getOrderTakerById/{id_}")
    Observable<ElroLorResult<OrderItemBean>> getOrderTakerById(@Path("id_") String id);

    //    获取我的收获地址
    @GET("/api/v1/buyer/mine/address/listAll")
    Observable<ElroLorResult<List<AddressBean>>> getAddress();

    //获取分销信息订单信息
    @GET("api/v1/buyer/mine/distributor/distributeOrderSearchList")
    Observable<ElroLorResult<OrderPageDataBean>> getDistributionOrder(@Query("encrypted_") String kv);

    //订单日志
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/order/addOrderRemark")
    Observable<ElroLorResult<List<OrderLogBean>>> addOrderRemark(@Field("encrypted_") String kv);

    //支出账单
    @GET("/api/v1/buyer/mine/fund/searchList")
    Observable<ElroLorResult<SearchApplyBean<AccountDetailBean>>> searchAccountDetailList(@Query("encrypted_") String kv);

    //查询提现记录
    @GET("/api/v1/buyer/mine/fund/searchApplyList")
    Observable<ElroLorResult<SearchApplyBean<SaveApplyBean>>> searchApplyList(@Query("encrypted_") String kv);

    //查询我的积分
    @GET("/api/v1/buyer/mine/getMyScore")
    Observable<ElroLorResult<MineScoreBean>> getMyScore();

    //获取提现汇总信息
    @GET("/api/v1/buyer/mine/fund/getFundDetail")
    Observable<ElroLorResult<WalletBean>> getFundDetail();

    //提现验证码发送
    @GET("/api/v1/buyer/mine/fund/sendCashApplyCode")
    Observable<ElroLorResult<Object>> sendCashApplyCode(@Query("phone_") String phone);

    //验证提现验证码
    @FormUrlEncoded
    @POST("/api/v1/buyer/mine/fund/checkCashApply")
    Observable<ElroLorResult<Object>> checkCashApply(@Field("encrypted_") String kv);

    //验证验证码
    @FormUrlEncoded
    @POST("/api/v1/buyer/mine/fund/checkCashApplyCode")
    Observable<ElroLorResult<Object>> checkCashApplyCode(@Field("encrypted_") String kv);

    //保存提现申请
    @FormUrlEncoded
    @POST("/api/v1/buyer/mine/fund/saveApply")
    Observable<ElroLorResult<SaveApplyBean>> saveApply(@Field("encrypted_") String kv);


    //二手商品求购
    @GET("/api/v1/buyer/myExperience/searchBuyList")
    Observable<ElroLorResult<PageDataBean<GoodsBean>>> searchBuyList(@Query("encrypted_") String kv);

    //二手商品求购编辑获取id
    @GET("/api/v1/buyer/myExperience/getExperienceByLogin")
    Observable<ElroLorResult<ExperienceStoreBean>> getByExperienceId();

    //二手商品求购（求购一次只能一件商品）
    @FormUrlEncoded
    @POST("/api/v1/buyer/myExperience/saveEvaluate")
    Observable<ElroLorResult<com.elrolor.huidenglibrary.goods.entity.CommentBean>> saveEvaluate(@Field("encrypted_") String kv);

    //二手商品求购，订单评价
    @FormUrlEncoded
    @POST("/api/v1/buyer/mine/order/saveGoodsEvaluate")
    Observable<ElroLorResult<com.elrolor.huidenglibrary.goods.entity.CommentBean>> saveGoodsEvaluate(@Field("encrypted_") String kv);

    //获取全部评价标签
    @GET("/api/v1/buyer/mine/order/listAllCommentTag")
    Observable<ElroLorResult<List<CommentTagBean>>> listAllCommentTag();

    //首页banner点击事件
    @FormUrlEncoded
    @POST("api/v1/buyer/home/clickBanner")
    Observable<ElroLorResult<Object>> clickBanner(@Field("banner_") String id);

    /**
     * An overload of clickBanner that takes a long. Retrofit turns it into its decimal text, so 42
     * is sent as banner_=42. Overload resolution picks this method for any long or int argument,
     * because an int widens to long, and picks the String version only for a String. Its relative
     * path is not the same as the String overload's path, so the two overloads reach different
     * URLs.
     */
    @FormUrlEncoded
    @POST("v1/buyer/home/clickBanner")
    Observable<ElroLorResult<Object>> clickBanner(@Field("banner_") long id);

    //首页导航栏
    @GET("api/v1/buyer/home/listMainNavigation")
    Observable<ElroLorResult<List<NevigationBean>>> listMainNavigation();

    //首页导航栏
    @GET("api/v1/buyer/home/listMainNavigationForPC")
    Observable<ElroLorResult<List<NevigationBean>>> listMainNavigationByPad();

    //首页导航栏点击
    @FormUrlEncoded
    @POST("api/v1/buyer/home/clickNavigation")
    Observable<ElroLorResult<Object>> clickNavigation(@Field("id_") String id);

    //获取首页弹窗
    @GET("api/v1/buyer/home/getPopBannerList")
    Observable<ElroLorResult<List<BannerBean>>> getPopBannerList(@Query("source_") String sourceType);

    //获取首页内容
    @GET("api/v1/buyer/home/getHomeInfo")
    Observable<ElroLorResult<ListGoodsResultBean>> getHomeInfo(@Query("encrypted_") String kvs);

    //获取Pad首页内容
    @GET("api/v1/buyer/home/getPCHomeInfo")
    Observable<ElroLorResult<ListGoodsResultBean>> getPadHomeInfo(@Query("encrypted_") String kvs);


    //获取首页启动广告
    @GET("api/v1/buyer/home/getOpenBanner")
    Observable<ElroLorResult<BannerBean>> getOpenBanner(@Query("source_") String sourceType);

    //    获取主题专题详情
    @GET("/api/v1/buyer/home/getSubjectById/{id_}")
    Observable<ElroLorResult<SubjectBean>> getSubjectDetail(@Path("id_") String id);

    //获取个人中心信息
    @GET("/api/v1/buyer/mine/getMainInfo")
    Observable<ElroLorResult<MineInfoBean>> getMainInfo();

    /**
     * ============================== 详情 ========================
     */
    //详情
    @GET("api/v1/buyer/goods/getById/{id_}")
    Observable<ElroLorResult<GoodsBean>> getGoodsDetail(@Path("id_") String id);

    //综合设置
    @GET("api/v1/buyer/goods/getHouseSetting")
    Observable<ElroLorResult<HouseSettingData>> getHouseSetting();

    //积分兑换商品详情
    @GET("api/v1/buyer/goods/getTypeGoodsById/{id_}")
    Observable<ElroLorResult<GoodsBean>> getTypeGoodsDetail(@Path("id_") String id);

    //商品收藏
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/goodsFavorite/addGoodsFavorite")
    Observable<ElroLorResult<Object>> favoriteGoods(@Field("goods_") String id);

    //取消商品收藏
    @DELETE("api/v1/buyer/mine/goodsFavorite/deleteByGoods/{id_}")
    Observable<ElroLorResult<Object>> deleteGoodsFavorite(@Path("id_") String id);


    //添加最近使用
    @FormUrlEncoded
    @POST("/api/v1/common/scene/addRecentlyUse")
    Observable<ElroLorResult<Object>> addRecentlyUse(@Field("encrypted_") String kv);

    //来源最新场景
    @GET("/api/v1/common/scene/searchRecentlyUseGoodsList")
    Observable<ElroLorResult<PageDataBean<GoodsBean>>> searchRecentlyUseGoodsList(@Query("encrypted_") String kv);

    //来源最新场景
    @GET("/api/v1/common/scene/searchRecentlyUseScene")
    Observable<ElroLorResult<PageDataBean<ListSceneBean>>> searchRecentlyUseScene(@Query("encrypted_") String kv);


    //获取我的云计划
    @GET("platform/marketing/plan/searchList")
    Observable<ElroLorResult<PageDataBean<PlanBean>>> searchPlanList(@Query("encrypted_") String kv);

    //获取我的云计划(删除方案)
    @DELETE("platform/marketing/plan/deleteById/{id_}")
    Observable<ElroLorResult<Object>> deletePlanById(@Path("id_") String id);


    //新建或更新我的云计划
    @FormUrlEncoded
    @POST("/platform/marketing/plan/save")
    Observable<ElroLorResult<PlanBean>> savePlan(@Field("encrypted_") String kv);

    //获取我的云计划详情
    @GET("platform/marketing/plan/getById/{id_}")
    Observable<ElroLorResult<PlanBean>> getPlanById(@Path("id_") String id);

    //获取我的云计划社区
    @GET("platform/marketing/planCommunity/searchList")
    Observable<ElroLorResult<PageDataBean<CommunityBean>>> searchPlanCommunityList(@Query("encrypted_") String kv);

    //获取我的云计划分类(用途)
    @GET("/platform/marketing/plan/searchPlanLayoutList")
    Observable<ElroLorResult<PageDataBean<CommunityBean>>> addPlanLayoutList(@Query("encrypted_") String kv);

    //获取我的云计划风格
    @GET("platform/marketing/plan/searchPlanStyleList")
    Observable<ElroLorResult<PageDataBean<CommunityBean>>> addPlanStyleList(@Query("encrypted_") String kv);

    //获取我的云计划空间(空间类型)
    @GET("platform/marketing/planLayout/searchList")
    Observable<ElroLorResult<PageDataBean<CommunityBean>>> searchPlanLayoutList(@Query("encrypted_") String kv);

    //    获取我的云计划空间(分类)
    @GET("platform/marketing/planStyle/searchList")
    Observable<ElroLorResult<PageDataBean<CommunityBean>>> searchPlanStyleList(@Query("encrypted_") String kv);

    /**
     * The result type is the raw ElroLorResult with no type argument. Its data field is left
     * unparsed into any bean, so only the status can be used.
     */
    @FormUrlEncoded
    @POST("/platform/marketing/plan/like")
    Observable<ElroLorResult> like(@Field("encrypted_") String kv);

    /**
     * Fetches the browsing history of goods as a paged result, using the same PageDataBean of
     * GoodsBean shape as favourites and search. The paging and filter values go in the encrypted_
     * query parameter. They therefore appear in the URL and must be encoded by the caller.
     */
    @GET("/api/v1/buyer/mine/getMyGoodsViewLog")
    Observable<ElroLorResult<PageDataBean<GoodsBean>>> getMyGoodsViewLog(@Query("encrypted_") String kv);

    /**
     * A DELETE with no parameters, so the request carries no ids and nothing in it limits what
     * gets removed. For single records, callers pick the id-based deletes such as
     * deleteExhibitGoodsById. The data is typed as Object.
     */
    @DELETE("/api/v1/buyer/mine/deleteMyGoodsViewLog")
    Observable<ElroLorResult<Object>> deleteMyGoodsViewLog();



    /* ************************通用（和其他模块共同引用）**********************/

    //获取商品的物流信息
    @GET("api/v1/common/data/getLogisticInfo")
    Observable<ElroLorResult<String>> getLogisticInfo(@Query("encrypted_") String kv);

    //获取所有地址
    @GET("api/v1/common/helper/buildSimpleRegionTree")
    Observable<ElroLorResult<RegionBean>> buildSimpleRegionTree();


    //线下体验店搜索商品
    @GET("/api/v1/buyer/offlineExperience/searchGoodsList")
    Observable<ElroLorResult<PageDataBean<GoodsBean>>> searchofflineExperienceGoodsList(@Query("encrypted_") String kv);

    //线下体验店列表
    @GET("/api/v1/buyer/offlineExperience/searchList")
    Observable<ElroLorResult<PageDataBean<ExperienceStoreBean>>> searchOfflineExperienceList(@Query("encrypted_") String kv);

    //线下体验店商品评价列表
    @GET("/api/v1/buyer/offlineExperience/searchEvaluateList")
    Observable<ElroLorResult<PageDataBean<com.elrolor.huidenglibrary.goods.entity.CommentBean>>> searchEvaluateList(@Query("encrypted_") String kv);

    //线下体验店展品列表
    @GET("/api/v1/buyer/offlineExperience/searchExhibitGoodsList")
    Observable<ElroLorResult<PageDataBean<ExhibitsGoodsBean>>> searchOfflineExperienceGoodsList(@Query("encrypted_") String kv);

    //线下体验店地区
    @GET("/api/v1/buyer/offlineExperience/getExperienceRegion")
    Observable<ElroLorResult<ExperienceRegionBean>> getExperienceRegion();

    //我的体验店展品列表
    @GET("/api/v1/buyer/myExperience/searchExhibitGoodsList")
    Observable<ElroLorResult<PageDataBean<ExhibitsGoodsBean>>> searchExhibitGoodsList(@Query("encrypted_") String kv);

    /**
     * The id is put into the path, and Retrofit URL-encodes it because the annotation is not
     * marked encoded. An id of "12" gives /api/v1/buyer/myExperience/deleteExhibitGoodsById/12. A
     * null id makes Retrofit throw when the request is built, since a path value cannot be omitted
     * the way a null query or field can.
     */
    @DELETE("/api/v1/buyer/myExperience/deleteExhibitGoodsById/{id_}")
    Observable<ElroLorResult<Object>> deleteExhibitGoodsById(@Path("id_") String id);

    /**
     * Alone among the form posts here, this one sends its payload under the field name jsonStr
     * instead of encrypted_. The caller must therefore pass the text this endpoint reads under
     * that name. The reply is the saved ExhibitsGoodsBean.
     */
    @FormUrlEncoded
    @POST("/api/v1/buyer/myExperience/saveExhibitGoods")
    Observable<ElroLorResult<ExhibitsGoodsBean>> saveExhibitGoods(@Field("jsonStr") String kv);

    //加入体验
    @GET("/api/v1/buyer/myExperience/addExperience/{id_}")
    Observable<ElroLorResult<GoodsBean>> addExperience(@Path("id_") String id);

    //取消体验
    @GET("/api/v1/buyer/myExperience/cancelExperience/{id_}")
    Observable<ElroLorResult<GoodsBean>> cancelExperience(@Path("id_") String id);

    //提交体验店申请
    @FormUrlEncoded
    @POST("/api/v1/buyer/myExperience/saveApply")
    Observable<ElroLorResult<String>> saveMyExperienceApply(@Field("encrypted_") String kv);


    //关闭订单
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/order/cancelOrder")
    Observable<ElroLorResult<OrderItemBean>> cancelOrder(@Field("order_") String oid);

    //延迟收货
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/order/prolongReceipt")
    Observable<ElroLorResult<OrderItemBean>> prolongReceipt(@Field("order_") String oid);

    //删除订单
    @DELETE("api/v1/buyer/mine/order/delOrder/{order_}")
    Observable<ElroLorResult<OrderItemBean>> delOrder(@Path("order_") String oid);

    //确认收货
    @FormUrlEncoded
    @POST("/api/v1/buyer/mine/order/confirmReceipt")
    Observable<ElroLorResult<OrderItemBean>> confirmReceipt(@Field("id_") String oid);

    //确认收货
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/order/confirmGoodsReceipt")
    Observable<ElroLorResult<OrderItemBean>> confirmGoodsReceipt(@Field("order_") String oid);

    //钱包支付
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/pay/walletPay")
    Observable<ElroLorResult<OrderItemBean>> walletPay(@Field("encrypted_") String oid);


    //获取支付宝扫码支付二维码
    @POST("api/v1/shop/pay/buildAliScanPayApi/{order_}")
    Observable<ElroLorResult<PayCodeBean>> buildAliCodePayByScan(@Path("order_") String oid);

    //获取当前登录用户信息
    @GET("/platform/user/service/getByLoginUser")
    Observable<ElroLorResult<UserInformation>> getByLoginUser();

    //获取支付宝订单支付状态
    @GET("api/v1/shop/pay/getAliOrderPayStatus/{id_}")
    Observable<ElroLorResult<String>> getAliOrderPayStatus(@Path("id_") String id);


    //获取支付宝支付参数
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/pay/buildAlipayOrderStr")
    Observable<ElroLorResult<String>> getAliPayParams(@Field("order_") String kvs);

    //众筹部分 #### ---------------------------

    /**
     * 众筹支付微信参数
     */
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/crowdFunding/noAuth/buildCrowdWxPayParams")
    Observable<ElroLorResult<WXPayParamsBean>> getCrowdWXPayParams(@Field("encrypted_") String kvs);

    /**
     * 获取众筹列表
     */
    @GET("api/v1/buyer/mine/crowdFunding/personalSearchList")
    Observable<ElroLorResult<CrowdfundingPageData>> getCrowdFundingList(@Query("encrypted_") String page);

    /**
     * 获取对应 id 的众筹详情
     */
    @GET("api/v1/buyer/mine/crowdFunding/noAuth/getById/{id_}")
    Observable<ElroLorResult<CrowdFundingBean>> getCrowdFundingDetail(@Path("id_") String id);

    /**
     * 众筹支持者留言回复
     */
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/crowdFunding/replySupporter")
    Observable<ElroLorResult<List<CommentBean>>> replySupporter(@Field("encrypted_") String kvs);

    /**
     * 众筹发起人修订发起内容
     */
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/crowdFunding/updateExplain")
    Observable<ElroLorResult<CrowdFundingBean>> updateCrowdfundingExplain(@Field("encrypted_") String kvs);

    //拼团部分----------------

    /**
     * 获取拼团详情
     */
    @GET("api/v1/buyer/group/getById")
    Observable<ElroLorResult<GroupOpenBean>> getGroupDetail(@Query("encrypted_") String params);

    /**
     * 获取拼团商品列表
     */
    @GET("api/v1/buyer/group/searchGroupGoodsList")
    Observable<ElroLorResult<GetGroupGoodsResult>> searchGroupGoodsList(@Query("encrypted_") String params);

    /**
     * 获取我的 拼团 列表
     */
    @GET("api/v1/buyer/mine/order/personalGroupOrderSearchList")
    Observable<ElroLorResult<GroupOrderPageDataBean>> getGroupOrder(@Query("encrypted_") String params);

    /**
     * 根据 订单 获取对应的拼团详情
     */
    @GET("api/v1/buyer/mine/order/getGroupInfoByOrderId")
    Observable<ElroLorResult<GroupOpenBean>> getGroupDetailByOrder(@Query("encrypted_") String params);


    //获取微信的二维码
    @POST("api/v1/wechat/mini/noDecode/getWxacode")
    Observable<ElroLorResultNoBase64<String>> getWxacode(@Query("url_") String params);

    //服务说明
    @GET("/api/v1/buyer/goods/getGoodsServiceNote")
    Observable<ElroLorResult<List<GoodsServiceBean>>> getGoodsServiceNote(@Query("goodsId") String goodsId);

    //商品
    @GET("/api/v1/buyer/goods/getGoodsSetting")
    Observable<ElroLorResult<GoodsSettingBean>> getGoodsSetting();

    //发起分享链接
    @GET("api/v1/buyer/mine/getShareUrl")
    Observable<ElroLorResult<String>> getShareUrl();

    //地址管理------begin
    @POST("/api/v1/buyer/mine/address/save")
    @FormUrlEncoded
    Observable<ElroLorResult<AddressBean>> editOrSaveAddress(@Field("encrypted_") String params);

    /**
     * Uses a relative path while its neighbours in the address group start with a slash. If the
     * base URL has a path, such as /app/, this request goes under /app/ and the others go to the
     * host root. If the base URL has no path, all of them resolve to the same place. It takes no
     * parameters and returns one AddressBean.
     */
    @GET("api/v1/buyer/mine/address/getDefaultAddress")
    Observable<ElroLorResult<AddressBean>> getDefaultAddress();

    /**
     * Deletes one address by putting its id in the path and returns the remaining list of
     * addresses rather than a single bean. The caller can refresh its list from the reply without
     * a second listAll request. A null id fails at request build time.
     */
    @DELETE("/api/v1/buyer/mine/address/deleteById/{id_}")
    Observable<ElroLorResult<List<AddressBean>>> deteleAddress(@Path("id_") String addressId);

    @POST("/api/v1/buyer/mine/address/setDefaultAddress")
    @FormUrlEncoded
    Observable<ElroLorResult<List<AddressBean>>> setDefalut(@Field("encrypted_") String params);
    //地址管理------end

    //反馈建议
    @POST("/api/v1/buyer/mine/noAuth/addFeedback")
    @FormUrlEncoded
    Observable<ElroLorResult<Object>> addFeedback(@Field("encrypted_") String params);

//订单接口
    //查询售后单列表
    @GET("api/v1/buyer/order/afterSale/searchList")
    Observable<ElroLorResult<AfterSaleOrderPageData>> afterSaleList(@Query("encrypted_") String kvs);

    //申请售后(在订单申请)
    @FormUrlEncoded
    @POST("api/v1/buyer/order/afterSale/applyAfterSale")
    Observable<ElroLorResult<Object>> applyForSale(@Field("encrypted_") String kvs);

    //售后单详情
    @GET("/api/v1/buyer/order/afterSale/findById/{id_}")
    Observable<ElroLorResult<AfterSaleOrderBean>> afterSaleDetail(@Path("id_") String id);

    //撤销售后
    @FormUrlEncoded
    @POST("api/v1/buyer/order/afterSale/finishAfter")
    Observable<ElroLorResult<AfterSaleOrderBean>> finishAfterSale(@Field("id_") String id);

    //申请退款
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/refund/save")
    Observable<ElroLorResult<OrderItemBean>> applyRefund(@Field("encrypted_") String kvs);

    //保存订单附件
    @FormUrlEncoded
    @POST("/api/v1/buyer/mine/order/saveAttachment")
    Observable<ElroLorResult<Object>> saveAttachment(@Field("encrypted_") String kvs);

    //添加客户端售后备注
    @FormUrlEncoded
    @POST("api/v1/buyer/order/afterSale/addAfterSaleRemark")
    Observable<ElroLorResult<List<OrderLogBean>>> addAfterSaleRemark(@Field("encrypted_") String kvs);

    //修改订单状态
    @FormUrlEncoded
    @POST("/api/v1/buyer/mine/order/finishSend")
    Observable<ElroLorResult<Object>> finishSend(@Field("encrypted_") String kvs);

    //修改订单状态
    @FormUrlEncoded
    @POST("/api/v1/buyer/mine/order/finishReceipt")
    Observable<ElroLorResult<Object>> finishReceipt(@Field("encrypted_") String kvs);

    //更新订单内部备注
    @FormUrlEncoded
    @POST("/api/v1/buyer/mine/order/updateInsideRemark")
    Observable<ElroLorResult<String>> updateInsideRemark(@Field("encrypted_") String kvs);

    //获取微信支付参数
    @FormUrlEncoded
    @POST("api/v1/buyer/mine/pay/buildWxPayOrderParams")
    Observable<ElroLorResult<WXPayParamsBean>> getWXPayParams(@Field("encrypted_") String kvs);

    /**
     * Posts the caller-built string in encrypted_ to the cart's buildShareUrl endpoint and gets
     * String data back. That matches the String data of getShareUrl and getGoodsShareUrl, which
     * serve the same purpose for other screens.
     */
    @FormUrlEncoded
    @POST("/api/v1/buyer/mine/cart/buildShareUrl")
    Observable<ElroLorResult<String>> buildShareUrl(@Field("encrypted_") String kvs);

    /**
     * A parameterless GET to analysisRegion that returns a GetAddressAreaListBean from the base
     * library's address-select package. buildSimpleRegionTree is a separate call that returns the
     * plan module's RegionBean instead.
     */
    @GET("/api/v1/common/region/analysisRegion")
    Observable<ElroLorResult<GetAddressAreaListBean>> getAddressData();

    //商品搜图
    @GET("/api/v1/buyer/goods/noDecode/searchListByImage")
    Observable<ElroLorResultNoBase64<List<GoodsBean>>> searchListByImage(@Query("base64_img_") String imgBase64, @Query("currentPage") int pageNum);

    //添加购物车
    @POST("/api/v1/buyer/mine/cart/noDecode/addCartBatch")
    Observable<ElroLorResultNoBase64<List<Object>>> addCartBatch(@Query("cart_") String goods);

    /**
     * POSTs with the id in the path and no form body, and receives a PayCodeBean.
     * buildAliCodePayByScan has the same shape for the Alipay route. Its path starts with a slash,
     * while buildAliCodePayByScan's path is relative, so the two resolve differently when the base
     * URL has a path.
     */
    @POST("/api/v1/shop/pay/buildWeixinScanpayApi/{id_}")
    Observable<ElroLorResult<PayCodeBean>> buildWXCodePayByScan(@Path("id_") String id);

    /**
     * Fetches the WeChat payment status for the id in the path and returns it as String data.
     * getAliOrderPayStatus has the same shape for Alipay. Because each call is a single request, a
     * caller that wants to follow a status change has to subscribe again each time.
     */
    @GET("api/v1/shop/pay/getWxOrderPayStatus/{id_}")
    Observable<ElroLorResult<String>> getWxOrderPayStatus(@Path("id_") String id);

}
