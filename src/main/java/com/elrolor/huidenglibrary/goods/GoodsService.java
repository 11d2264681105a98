/*
 * Contract for goods, home page, experience store, cart, favorites and comment operations. Every
 * callback method returns void and hands its outcome to a YRequestCallback typed with a single
 * bean, a PageDataBean page or a plain List. Only getLocalHomePageData and getPadLocalHomePageData
 * return data directly without a callback. The interface itself imposes no call order and shares
 * no state between calls; both are left to implementations.
 */
package com.elrolor.huidenglibrary.goods;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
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
import com.elrolor.huidenglibrary.goods.entity.NevigationBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.goods.entity.SeckillActivityBean;
import com.elrolor.huidenglibrary.goods.entity.SendWayBean;
import com.elrolor.huidenglibrary.goods.entity.SubjectBean;

import java.util.List;
import java.util.Map;

public interface GoodsService {

    /**
     * The callback is typed for a single GoodsBean for the given id; how failures reach it is left
     * to the implementation.
     */
    void getGoodsDetail(long goodsId, YRequestCallback<GoodsBean> callback);
    //商品评论
    void searchEvaluateList(long goodsId, int page, YRequestCallback<PageDataBean<CommentBean>> callback);
    //获取主页数据
    void getHomePageData(int storeUid,YRequestCallback<List<HomePageLocalBean>> callback);
    /**
     * Overload that also takes a location as two Strings; the interface neither parses nor checks
     * them, so their expected format rests with the implementation.
     */
    void getHomePageData(int storeUid, String lot, String latit,YRequestCallback<List<HomePageLocalBean>> callback);
    //获取Pad主页数据
    void getPadHomePageData(int storeUid,YRequestCallback<List<HomePageLocalBean>> callback);
    //查询专题商品详情
    void getSubjectDetail(long subjectId,YRequestCallback<SubjectBean> callback);
    //查团购商品详情
    void getGroupGoods(int subjectId,YRequestCallback<GetGroupGoodsResult> callback);
    /**
     * Takes no callback, so the caller gets neither a result nor an error back from this report.
     */
    void clickNevigation(long loc_id);
    //获取导航菜单数据
    void getHomePageMenuData(YRequestCallback<List<NevigationBean>> callback);
    //获取导航菜单数据（平板）
    void getHomePageMenuDataPad(YRequestCallback<List<NevigationBean>> callback);
    //查询物流方式列表
    void getShipWay(YRequestCallback<List<SendWayBean>> callback);
    //查商品规格详情
    void getGoodsServiceNote(long goodsId, YRequestCallback<List<GoodsServiceBean>> callback);
    //获取参与体验的门店的信息
    void getExperienceRegion(YRequestCallback<ExperienceRegionBean> callback);
    //门店信息
    void getByExperienceId(YRequestCallback<ExperienceStoreBean> callback);
    //添加我的体验
    void addExperience(long id,YRequestCallback<GoodsBean> callback);
    //取消我的体验
    void cancelExperience(long id,YRequestCallback<GoodsBean> callback);
    //我要申请体验
    void saveMyExperienceApply(ExperienceStoreBean experienceStoreBean,YRequestCallback<String> callback);
    //条件查询商品列表
    void searchBuyList(long goodsId, int page, YRequestCallback<PageDataBean<GoodsBean>> callback);
    void listAllCommentTag(YRequestCallback<List<CommentTagBean>> callback);
    /**
     * Takes only a page number, so any scoping of whose collection is searched rests with the
     * implementation.
     */
    void searchGoodsCollect(int page, YRequestCallback<PageDataBean<GoodsBean>> callback);
    //线下体验店列表
    void searchOfflineExperienceList(String name,YRequestCallback<PageDataBean<ExperienceStoreBean>> callback);
    /**
     * Yields ExhibitsGoodsBean pages; it has the same parameters as
     * searchofflineExperienceGoodsList, and the two names differ only in letter case, so check
     * which one is meant.
     */
    void searchOfflineExperienceGoodsList(long id,int page,YRequestCallback<PageDataBean<ExhibitsGoodsBean>> callback);
    void searchExhibitGoodsList(long id,int page,YRequestCallback<PageDataBean<ExhibitsGoodsBean>> callback);
    /**
     * Same parameters as searchOfflineExperienceGoodsList but delivers GoodsBean pages instead of
     * ExhibitsGoodsBean pages.
     */
    void searchofflineExperienceGoodsList(long id,int page,YRequestCallback<PageDataBean<GoodsBean>> callback);
    //获取商品设置信息
    public void getGoodsSetting(YRequestCallback<GoodsSettingBean> callback);
     //获取我的商品浏览记录
    public void getMyGoodsViewLog(int page,YRequestCallback<PageDataBean<GoodsBean>> callback);
    //获取秒杀商品
    void limitActivityList( YRequestCallback<List<SeckillActivityBean>> callback);
   // 获取团购商品
    void teambuyActivityList(int page,YRequestCallback<List<SeckillActivityBean>> callback);
    /**
     * Takes a boxed Long, so a null id compiles here, unlike getTypeGoodsDetail, which takes a
     * primitive long.
     */
    void getTypeGoodsById(Long id, YRequestCallback<GoodsBean> callback);
    void getTypeGoodsDetail(long id, YRequestCallback<GoodsBean> callback);
    /**
     * The callback is raw, so its result type is not checked at compile time; sformat passes the
     * format parameters along with the store and goods ids.
     */
    void addToCart(long storeId, long goodsId,List<FormatParamsBean> sformat, YRequestCallback callback);
    /**
     * The whole batch travels as one String rather than typed beans, so callers must build it in
     * the form the implementation expects.
     */
    void addCartBatch(String object, YRequestCallback<List<Object>> callback);
    void getTypeBrandList(YRequestCallback<List<BrandBean>> callback);
    void searchOnsaleGoodsList(int page, YRequestCallback<PageDataBean<GoodsBean>> callback);
    /**
     * Boxed Long id, as with getTypeGoodsById; the callback is typed Object, so the interface
     * promises no payload shape.
     */
    void deleteExhibitGoodsById(Long id, YRequestCallback<Object> callback);
    void getGoodsTypeList(YRequestCallback<List<GoodsTypeBean>> callback);
    void saveExhibitGoods(ExhibitsGoodsBean exhibitsGoodsBean, YRequestCallback<ExhibitsGoodsBean> callback);
    /**
     * Filters arrive as a free-form map, so neither keys nor value types are checked at compile
     * time.
     */
    void searchTVGoodsList(Map<String, Object> map, YRequestCallback<PageDataBean<GoodsBean>> callback);
    /**
     * This method and deleteGoodsFavorite both use raw callbacks, so the caller must cast any
     * result object.
     */
    void favoriteGoods(long id, YRequestCallback callback);
    void deleteGoodsFavorite(long id, YRequestCallback callback);
    /**
     * Clears all of the signed-in user's view history.
     */
    void deleteMyGoodsViewLog(YRequestCallback<Object> callback);
    /**
     * Although it takes a page number, it delivers a plain List rather than a PageDataBean, so no
     * paging data reaches the callback.
     */
    void searchListByImage(String imagName, int page, YRequestCallback<List<GoodsBean>> callback);
    /**
     * Returns its list directly instead of through a callback; where the data comes from is left
     * to the implementation.
     */
    List<HomePageLocalBean> getLocalHomePageData();
    /**
     * Pad counterpart of getLocalHomePageData, and likewise returns its list directly.
     */
    List<HomePageLocalBean> getPadLocalHomePageData();

    /**
     * The callback is typed with CommentBean, the same type that is submitted.
     */
    void saveEvaluate(CommentBean commentBean,YRequestCallback<CommentBean> callback);

}
