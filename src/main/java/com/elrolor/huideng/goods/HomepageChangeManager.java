/*
 * Routes tab-switch and goods-navigation requests from anywhere in the app to one registered
 * OnPageChange listener, held by a lazily created singleton. HomePageActivityNew registers itself
 * in initData; until then, or whenever no listener is set, every go* call is silently dropped.
 */
package com.elrolor.huideng.goods;

public class HomepageChangeManager {

    private OnPageChange onPageChange;
    public static HomepageChangeManager instance;

    private HomepageChangeManager() {

    }

    public static HomepageChangeManager getInstance(){
        return ChangeManagerHolder.INSTANCE;
    }

    /**
     * Overwrites any earlier listener; passing null turns all go* calls into no-ops.
     */
    public void setOnPageChange(OnPageChange onPageChange) {
        this.onPageChange = onPageChange;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    static class ChangeManagerHolder {
        public static final HomepageChangeManager INSTANCE = new HomepageChangeManager();
    }

    public void goGoodsByTag(long tag) {
        if (onPageChange != null) {
            onPageChange.goGoodsByTag(tag);
        }
    }

    public void goGoodsByType(long type_id,String type_name) {
        if (onPageChange != null) {
            onPageChange.goGoodsByType(type_id,type_name);
        }
    }

    public void goGoodsByBrand(long brand_id, String brand_name) {
        if (onPageChange != null) {
            onPageChange.goGoodsByBrand(brand_id,brand_name);
        }
    }

    public void goGoods(String url) {
        if (this.onPageChange != null) {
            this.onPageChange.goGoods(url);
        }
    }

    public void goCart() {
        if (onPageChange != null) {
            onPageChange.goCart();
        }
    }

    public void goUserInfo() {
        if (onPageChange != null) {
            onPageChange.goUserInfo();
        }
    }

    public interface OnPageChange {
        void goGoodsByTag(long tag);

        void goGoodsByType(long type_id,String type_name);

        void goGoodsByBrand(long brand_id, String brand_name);

        void goGoods(String url);

        void goCart();

        void goUserInfo();
    }
}
