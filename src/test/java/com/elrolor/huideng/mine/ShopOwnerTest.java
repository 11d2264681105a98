/*
 * Checks the shop owner rules by calling GoodsService directly, signing users in against a local
 * ShopServer and reading each reply's failedMsg, where null means the call succeeded. myStore and
 * apply wrap the asynchronous service calls in a TestSupport.Result and block on await, so each
 * step finishes before the next one starts. One test follows applications: a refused one
 * resubmitted and then held under review, and a new one rejected until it has a region and then
 * accepted only once. The other test covers exhibits: duplicates, removals, stores that are not
 * open, and goods or stores of other users.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** the rules the shop owner's screens rest on: applications and their review, exhibits of an open store only */
@RunWith(RobolectricTestRunner.class)
public class ShopOwnerTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static ExperienceStoreBean myStore() {
        TestSupport.Result<ExperienceStoreBean> r = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).getByExperienceId(r);
        // Returns the data of the signed-in user's store. Each call asks the server again.
        return r.await().data;
    }

    private static TestSupport.Result<String> apply(ExperienceStoreBean bean) {
        TestSupport.Result<String> r = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).saveMyExperienceApply(bean, r);
        return r.await();
    }

    @Test
    public void anApplicationWaitsForReviewAndCannotBeChangedMeanwhileAndAUserAppliesOnce() {
        // User 13800000003's application was refused. Resubmitting it unchanged succeeds, and a
        // second submission is refused as under review.
        TestSupport.signIn(server, "13800000003");
        ExperienceStoreBean refused = myStore();
        assertNull(apply(refused).failedMsg);
        assertEquals("申请正在审核中", apply(refused).failedMsg);
        // The store page then shows the waiting state and hides the resubmit button.
        MineShopActivity shop = MineShopActivityTest.open();
        TestSupport.waitUntil("the application", () -> shop.findViewById(R.id.ll_had_apply).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_wait_shenghe).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.tv_apply_Failed).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.btn_subimt).getVisibility());

        TestSupport.signIn(server, "13800000001");
        ExperienceStoreBean fresh = new ExperienceStoreBean();
        fresh.setAddress_("科技园北路1号");
        fresh.setPhone_("0755-26001234");
        fresh.setStart_time_("09:00");
        fresh.setEnd_time_("18:00");
        fresh.setImgs_("[\"" + server.url() + "/img/shop/new.png\"]");
        // An application without province and city is rejected with a request to choose a region,
        // and adding both is enough for it to pass.
        assertEquals("请选择地区", apply(fresh).failedMsg);
        fresh.setProvince_(440000);
        fresh.setProvince_name_("广东省");
        fresh.setCity_(440300);
        fresh.setCity_name_("深圳市");
        assertNull(apply(fresh).failedMsg);
        // The new store's name is the user's nickname plus a fixed suffix, and its status reads
        // back as 1.
        assertEquals("灯友小明的体验店", myStore().getName());
        assertEquals(1, myStore().getStatus_());
        // A user who has applied once is refused a second application.
        assertEquals("您已提交过申请", apply(fresh).failedMsg);
    }

    @Test
    public void onlyAnOpenStoreTakesExhibitsAndItsOwnGoodsOnlyOnce() {
        GoodsService goods = HDSDK.getService(GoodsService.class);
        // User 13800000002's open store already shows goods 101 but not goods 104.
        TestSupport.signIn(server, "13800000002");
        TestSupport.Result<com.elrolor.huidenglibrary.goods.entity.GoodsBean> again = new TestSupport.Result<>();
        goods.addExperience(101, again);
        assertEquals("该商品已是展品", again.await().failedMsg);
        TestSupport.Result<com.elrolor.huidenglibrary.goods.entity.GoodsBean> notShown = new TestSupport.Result<>();
        goods.cancelExperience(104, notShown);
        assertEquals("该商品不是展品", notShown.await().failedMsg);

        // User 13800000003's store is not open, so adding an exhibit fails. Exhibit 1, which
        // belongs to store 1, counts as not found for this user.
        TestSupport.signIn(server, "13800000003");
        TestSupport.Result<com.elrolor.huidenglibrary.goods.entity.GoodsBean> notOpen = new TestSupport.Result<>();
        goods.addExperience(104, notOpen);
        assertEquals("体验店未开通", notOpen.await().failedMsg);
        TestSupport.Result<Object> othersGoods = new TestSupport.Result<>();
        goods.deleteExhibitGoodsById(1L, othersGoods);
        assertEquals("商品不存在", othersGoods.await().failedMsg);
        // Saving an exhibit that names store 1 still answers that the user's own store is not
        // open.
        ExhibitsGoodsBean intoOthersStore = new ExhibitsGoodsBean();
        intoOthersStore.setExperience_(1);
        intoOthersStore.setName_("台灯");
        ExhibitsGoodsBean.GoodsImgListBean img = new ExhibitsGoodsBean.GoodsImgListBean();
        img.setUrl_(server.url() + "/img/exhibit/x.png");
        intoOthersStore.setGoodsImgList(Collections.singletonList(img));
        TestSupport.Result<ExhibitsGoodsBean> saved = new TestSupport.Result<>();
        goods.saveExhibitGoods(intoOthersStore, saved);
        assertEquals("体验店未开通", saved.await().failedMsg);
    }
}
