package com.elrolor.huidenglibrary.tv_home_new;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;

/**
 * 新的专送商城接口
 */
public interface HomeNewService {


    /**
     * 普通页面配置信息
     *
     * @param listId
     * @param callback
     */
    void getListData(int listId, YRequestCallback<HomeNewDataResult> callback);

    /**
     * 首页配置信息
     *
     * @param callback
     */
    void getHomeData(YRequestCallback<HomeNewDataResult> callback);

    /**
     * @param count
     * @param goodsSourceType
     * @param goodsSourceVal
     * @param goodsSort
     * @param callback
     */
    void getHomeGoodsList(int count, int goodsSourceType, int goodsSourceVal, int goodsSort, YRequestCallback<PageDataBean<GoodsBean>> callback);
}
