package com.elrolor.huidenglibrary.distribution;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerPageDataBean;

/**
 * Distribution queries. Each list comes as a refresh/load-more pair: refresh starts again at page
 * 1 and load-more asks for the next page of the same list.
 */
public interface DistributionService {

    /**
     * Rows asked for per page by every paged list call here.
     */
    int PAGE_SIZE = 20;


    /**
     * 申请加盟
     * @param code  服务商邀请码
     * @param callback
     */
    void applyDistributor(String code, YRequestCallback callback);

    /**
     * 查看分销商/合伙人概况的详情
     * @param callback
     */
    void getDistributorOrPartnerDetail(YRequestCallback callback);

    /**
     * 刷新分销商列表
     * @param callback
     */
    void getReflashDistributor(YRequestCallback callback);

    /**
     * 加载更多分销商列表
     * @param callback
     */
    void getMoreDistributor(YRequestCallback callback);


    /**
     * 刷新某个分销商的明细
     * @param userId  分销商id
     * @param type  1查看订单，2查看佣金
     * @param callback
     */
    void getReflashDistributorDetail(long userId, int type, YRequestCallback callback);

    /**
     * 加载更多某个分销商的明细
     * @param userId  分销商id
     * @param type  1查看订单，2查看佣金
     * @param callback
     */
    void getMoreDistributorDetail(long userId, int type,YRequestCallback callback);

    /**
     * 刷新合伙人列表
     * @param callback
     */
    void getReflashPartner(YRequestCallback callback);

    /**
     * 加载更多合伙人列表
     * @param callback
     */
    void getMorePartner(YRequestCallback callback);

    /**
     * 刷新某个合伙人的明细
     * @param userId  合伙人id
     * @param type  1查看订单，2查看佣金
     * @param callback
     */
    void getReflashPartnerDetail(long userId, int type,YRequestCallback callback);

    /**
     * 加载更多某个合伙人的明细
     * @param userId  合伙人id
     * @param type  1查看订单，2查看佣金
     * @param callback
     */
    void getMorePartnerDetail(long userId, int type,YRequestCallback callback);

    /**
     * 刷新我的（合伙人）分销订单
     * @param type  0全部，1直接订单，2间接订单
     * @param callback
     */
    void getReflashDistributionOrder(int type, YRequestCallback callback);

    /**
     * 加载更多我的（合伙人）分销订单
     * @param type  0全部，1直接订单，2间接订单
     * @param callback
     */
    void getMoreDistributionOrder(int type,YRequestCallback callback);

    /**
     * 刷新我的（合伙人）分销佣金
     * @param status  -1提现中 0全部 1未提现 2提现成功
     * @param callback
     */
    void getReflashDistributionCommission(int status,YRequestCallback callback);

    /**
     * 加载更多我的（合伙人）分销佣金
     * @param status  -1提现中 0全部 1未提现 2提现成功
     * @param callback
     */
    void getMoreDistributionCommission(int status,YRequestCallback callback);

    /**
     * 搜索客户列表
     * @param type   类型
     * @param page   当前页码 如 1，2，3 ...
     * @param callback
     */
    void searchClientList(long type,int page, YRequestCallback<DistributorOrPartnerPageDataBean> callback);

}
