package com.elrolor.huidenglibrary.plan;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.plan.entity.CommunityBean;
import com.elrolor.huidenglibrary.plan.entity.PlanBean;
import com.elrolor.huidenglibrary.plan.entity.RegionBean;

import java.util.Map;

/**
 * Plan, community, layout, style and region requests. Every call reports back through the
 * callback, and a null callback is allowed.
 */
public interface PlanService {
    /**
     * 方案列表
     * @param param
     * @param callback
     */
    void searchPlanList(Map<String, Object> param, YRequestCallback<PageDataBean<PlanBean>> callback);

    /**
     * 删除方案
     * @param id
     * @param callback
     */
    void deletePlanById(String id, YRequestCallback callback);

    /**
     * 小区列表
     * @param param
     * @param callback
     */
    void searchplanCommunityList(Map<String, Object> param, YRequestCallback<PageDataBean<CommunityBean>> callback);

    /**
     * 添加的方案类型
     * @param param
     * @param callback
     */
    void addPlanLayoutList(Map<String, Object> param, YRequestCallback<PageDataBean<CommunityBean>> callback);

    /**
     * 添加的风格类型
     * @param param
     * @param callback
     */
    void addPlanStyleList(Map<String, Object> param, YRequestCallback<PageDataBean<CommunityBean>> callback);

    /**
     * 搜索方案类型
     * @param param
     * @param callback
     */
    void searchPlanLayoutList(Map<String, Object> param, YRequestCallback<PageDataBean<CommunityBean>> callback);

    /**
     * 搜索风格类型
     * @param param
     * @param callback
     */
    void searchPlanStyleList(Map<String, Object> param, YRequestCallback<PageDataBean<CommunityBean>> callback);

    /**
     * 区域树
     * @param callback
     */
    void buildSimpleRegionTree( YRequestCallback<RegionBean> callback);

    /**
     * 方案详情
     * @param param
     * @param callback
     */
    void getPlanById(String param, YRequestCallback<PlanBean> callback);

    /**
     * The string given is passed on as it is, with no Base64 encoding, and the result is a plain
     * string.
     */
    void getWxacode(String param, YRequestCallback<String> callback);

    /**
     * 点赞
     * @param param
     * @param callback
     */
    void like(Map<String, Object> param, YRequestCallback callback);

    /**
     * 保存方案
     * @param param
     * @param callback
     */
    void savePlan(Map<String, Object> param, YRequestCallback<PlanBean> callback);
}
