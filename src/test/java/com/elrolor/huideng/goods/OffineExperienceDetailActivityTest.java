/*
 * Opens a store's detail screen the way the stores' list does, by passing one store from page 1 of
 * the service's list under the "bean" extra. The tests check the store's header texts and the
 * three lists the screen loads: exhibits, recommendations and comments. They also check the counts
 * shown on the tabs, posting a comment with its empty-text refusal, sharing a store whose image
 * list is empty, and that commenting while signed out starts the sign-in screen.
 */
package com.elrolor.huideng.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.ExperienceStoreBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.server.ShopServer;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OffineExperienceDetailActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** as the offline stores' list opens it: with the first store of the list */
    private OffineExperienceDetailActivity open() {
        // Position 0 is the first store of page 1.
        return open(0);
    }

    private OffineExperienceDetailActivity open(int position) {
        // The request's parameters are the map {currentPage: 1} turned into the Base64 form by
        // ParamsAndResultUtil. r.await() blocks until the callback fills it.
        TestSupport.Result<PageDataBean<ExperienceStoreBean>> r = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).searchOfflineExperienceList(
                ParamsAndResultUtil.getInstance().getBase64Params(Collections.<String, Object>singletonMap("currentPage", 1)), r);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OffineExperienceDetailActivity.class)
                .putExtra("bean", r.await().data.getPdList().get(position));
        return Robolectric.buildActivity(OffineExperienceDetailActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Returns -1 while the list has no adapter, so the count waits keep polling instead of
        // failing on a null adapter.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void aStoreShowsItsExhibitsRecommendationsAndCommentsAndTakesAComment() {
        // Signing in before the screen opens makes the comment icon open the dialog rather than
        // the sign-in screen.
        TestSupport.signIn(server, "13800000001");
        OffineExperienceDetailActivity store = open();
        // Views are looked up through the decor view, and each wait re-reads them.
        View root = store.getWindow().getDecorView();
        assertEquals("灯无忧深圳南山体验馆", text(root, R.id.tv_name));
        assertEquals("展馆地址：广东省 深圳市 南山区 科技园南路88号", text(root, R.id.tv_address_detail));
        TestSupport.waitUntil("the exhibits", () -> count(root, R.id.super_recycle_view1) == 3, 5000);
        // The recommendations' count arrives on its own request and shows up in the tab label. The
        // exhibits' label is already set once their list has loaded.
        TestSupport.waitUntil("the recommendations' count", () -> "店铺推荐(2)".equals(text(root, R.id.rb_shop_recommend)), 5000);
        assertEquals("展品(3)", text(root, R.id.rb_share_address));
        // The recommendations list is polled only after its tab has been selected.
        root.findViewById(R.id.rb_shop_recommend).performClick();
        TestSupport.waitUntil("the recommendations", () -> count(root, R.id.super_recycle_view3) == 2, 5000);

        root.findViewById(R.id.rb_request_success).performClick();
        TestSupport.waitUntil("the comments", () -> count(root, R.id.super_recycle_view2) == 2, 5000);
        // The comment icon must be showing once the comments tab is selected.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_comment).getVisibility());
        root.findViewById(R.id.iv_comment).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        // An empty comment is refused with a toast. The later wait for 3 rows shows that only the
        // second submit adds one.
        comment.findViewById(R.id.tv_yun_dialog_right).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((ElroLorEditText) comment.findViewById(R.id.et_comment)).setText("灯很亮，服务好");
        comment.findViewById(R.id.tv_yun_dialog_right).performClick();
        // The comment list grows from 2 to 3 rows, and only then is the success toast checked.
        TestSupport.waitUntil("the new comment", () -> count(root, R.id.super_recycle_view2) == 3, 5000);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoreWithoutPicturesIsSharedWithoutOne() {
        OffineExperienceDetailActivity store = open(5);
        // getImgs_ holds the pictures as a JSON array in a string, and "[]" means this store has
        // none.
        assertEquals("[]", store.getIntent().<ExperienceStoreBean>getParcelableExtra("bean").getImgs_());
        store.findViewById(R.id.view_abo_add).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Sharing to WeChat must still go through and close the sheet when there is no picture to
        // attach.
        sheet.getContentView().findViewById(R.id.ll_share_to_winxin).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void commentingAsksASignedOutUserToSignIn() {
        // No sign-in in this test, so the comment tap starts LoginActivity instead of opening the
        // dialog.
        OffineExperienceDetailActivity store = open();
        store.findViewById(R.id.rb_request_success).performClick();
        store.findViewById(R.id.iv_comment).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
