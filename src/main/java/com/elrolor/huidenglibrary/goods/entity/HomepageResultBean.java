/*
 * Describes one homepage section whose type_ code decides which payload applies: banners, image
 * banners, navigation entries, a subject's goods, group goods, on-sale goods, a nearby experience
 * store or flash-sale activities. Callers test the type predicates and then read the matching
 * getter; fields for other kinds are left unset. Two getters do more than return a field:
 * getSubject copies display_title_ into the subject before handing it out, and getGroupLocalList
 * wraps each group goods item for list display.
 */
package com.elrolor.huidenglibrary.goods.entity;

import com.elrolor.huidenglibrary.banner.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class HomepageResultBean {

    private long id_;
    private String name_;
    private int display_type_;
    private int type_;
    private long channel_;
    private int seq_;
    private int status_;
    private int seq_type_;

    private int limit_count_;
    private String create_time_;
    private SubjectBean subject;
    private List<NevigationBean> navigationList;

    private int interval_;
    /**
     * Spacing value that getGroupLocalList attaches only to the last wrapped item.
     */
    private int space_;

    private List<BannerBean> bannerList;
    private List<BannerBean> imgBannerList;

    private boolean display_title_;
    private List<GoodsBean> groupGoodsList;
    private List<GoodsBean> onsaleGoodsList;
    private ExperienceStoreBean nearnestExperience;
    private int height_;
    private List<SeckillActivityBean>seckillActivityList;


    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public int getDisplay_type_() {
        return display_type_;
    }

    public int getHeight_() {
        return height_;
    }

    public List<BannerBean> getImgBannerList() {
        return imgBannerList;
    }

    public int getInterval_() {
        return interval_;
    }

    public List<NevigationBean> getNavigationList() {
        return navigationList;
    }

    public int getType_() {
        return type_;
    }

    public int getLimit_count_() {
        return limit_count_;
    }

    public int getSpace_() {
        return space_;
    }

    /**
     * 轮播图
     */
    public boolean isBanner() {
        return type_ == 1;
    }

    /**
     * 图片轮播图
     */
    public boolean isImageBanner() {
        return type_ == 4;
    }

    /**
     * 团购商品
     */
    public boolean isGroupGoods() {
        return type_ == 6;
    }

    /**
     * 导航
     */
    public boolean isNevigation() {
        return type_ == 2;
    }

    /**
     * 商品
     */
    public boolean isGoods() {
        return type_ == 3;
    }

    /**
     * 近期体验店
     */
    public boolean isNearbyStore() {
        return type_ == 7;
    }

    /**
     * The eight type predicates test distinct codes 1 to 8, so at most one of them is true for a
     * section, and none is for any other code.
     */
    public boolean isSpecialSaleGoods(){
        return type_ == 5;
    }

    public boolean isSecKillGoods(){
        return type_==8;
    }

    public String getName_() {
        return name_;
    }

    public SubjectBean getSubject() {
        // Writes display_title_ into the subject on each call, so subject must be non-null first,
        // and the flag reaches SubjectBean.isDisplayTitle without a separate setter call.
        subject.setDisplayTitle(display_title_);
        return subject;
    }

    public boolean isDisplay_title_() {
        return display_title_;
    }

    public List<GoodsBean> getGroupGoodsList() {
        return groupGoodsList;
    }

    //团购商品要分组 展示
    public List<HomePageLocalBean> getGroupLocalList() {
        // A null or empty list yields null rather than an empty list, so callers must null-check.
        if (groupGoodsList != null && groupGoodsList.size() > 0) {
            List<HomePageLocalBean> data = new ArrayList<>();
            int total = groupGoodsList.size();
            for (int i = 0; i < groupGoodsList.size(); i++) {
                // 10: view type of a group goods item
                HomePageLocalBean bean = new HomePageLocalBean<GoodsBean>(10, groupGoodsList.get(i));
                // Only the final item gets space_: with three goods, indices 0 and 1 keep the
                // default and index 2 carries space_.
                if (i == total - 1) {
                    bean.setSpace(space_);
                }
                data.add(bean);
            }
            return data;
        }

        return null;
    }

    public List<GoodsBean> getOnsaleGoodsList() {
        return onsaleGoodsList;
    }

    public ExperienceStoreBean getNearnestExperience() {
        return nearnestExperience;
    }

    public List<SeckillActivityBean> getSeckillActivityList() {
        return seckillActivityList;
    }
}
