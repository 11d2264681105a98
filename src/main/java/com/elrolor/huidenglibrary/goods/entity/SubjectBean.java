/*
 * Holds a subject with its images and goods list and turns the goods into display wrappers through
 * getData. The display-title flag is set from HomepageResultBean.getSubject just before the
 * subject is returned.
 */
package com.elrolor.huidenglibrary.goods.entity;

import java.util.ArrayList;
import java.util.List;

public class SubjectBean {

    private long id_;
    private String name_;
    private String img_;
    private String pc_img_;
    private int sort_;
    private int status_;
    private int count_;
    private String create_time_;
    private String encrypted_;
    private List<GoodsBean> goodsList;
    private boolean isDisplayTitle;

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public String getSubjectName() {
        return name_;
    }

    /**
     * Wraps each goods item with the caller's view type, giving the trailing space only to the
     * last one; for two goods, index 1 gets space and index 0 keeps the default. Null or empty
     * goods returns null.
     */
    public List<HomePageLocalBean> getData(int type, int space) {
        if (goodsList != null && goodsList.size() > 0) {
            List<HomePageLocalBean> data = new ArrayList<>();
            int total = goodsList.size();
            for (int i=0;i<goodsList.size();i++) {

                HomePageLocalBean bean = new HomePageLocalBean<GoodsBean>(type, goodsList.get(i));
                if(i==total-1){
                    bean.setSpace(space);
                }
                data.add(bean);
            }

            return data;
        }

        return null;
    }

    public long getId_() {
        return id_;
    }

    public String getImage() {
        return img_;
    }
    public String getPadImage(){return pc_img_;}

    public boolean isDisplayTitle() {
        return isDisplayTitle;
    }

    public void setDisplayTitle(boolean displayTitle) {
        isDisplayTitle = displayTitle;
    }
}
