/*
 * Drives the goods upload screen against a local shop server started for each test, covering both
 * editing an existing exhibit and adding a new one. setUp points the static
 * ImageUploadManager.upHost at that server and signs in, and tearDown clears that static before
 * shutting the server down, so later tests do not inherit it. Each test works the screen through
 * its views and then reads the stored goods back through uploaded(). uploaded() lists the server's
 * exhibits, so the indexes the tests use depend on the server's seeded order.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.photovideo.ImageUploadManager;
import com.elrolor.huideng.R;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.server.ShopServer;
import com.elrolor.yunshllibrary.view.ElroLorEditText;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadGoodsActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        ImageUploadManager.upHost = server.url().replace("http://", "");
        TestSupport.signIn(server, "13800000002");
    }

    @After
    public void tearDown() throws Exception {
        // The field is static, so it is reset here before the server goes away; otherwise the next
        // test class would start with this server's address.
        ImageUploadManager.upHost = null;
        server.shutdown();
    }

    /**
     * Asks GoodsService for the exhibit list and blocks in Result.await until the answer arrives.
     * Each call queries the server afresh, so calling it after a save shows the stored values
     * rather than the ones the screen started with.
     */
    private static List<ExhibitsGoodsBean> uploaded() {
        TestSupport.Result<PageDataBean<ExhibitsGoodsBean>> r = new TestSupport.Result<>();
        HDSDK.getService(GoodsService.class).searchExhibitGoodsList(1, 1, r);
        return r.await().data.getPdList();
    }

    private static NormalNameValueItem item(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void anUploadedGoodsIsEditedWithItsPicturesAndItsDescriptionInTheRichTextEditor() {
        // Index 1 of the seeded list is the goods being edited. Its JSON in the "beanjson" extra
        // is what puts the screen in edit mode, which the title check below confirms.
        ExhibitsGoodsBean lamp = uploaded().get(1);
        // as the exhibits screen's edit button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadGoodsActivity.class)
                .putExtra("beanjson", new Gson().toJson(lamp)).putExtra("id", 1L);
        UploadGoodsActivity upload = Robolectric.buildActivity(UploadGoodsActivity.class, intent).setup().get();
        assertEquals("编辑商品", ((TextView) upload.findViewById(R.id.tv_title_panel)).getText().toString());
        assertEquals("店内样品 水晶壁灯", ((ElroLorEditText) upload.findViewById(R.id.edt_goods_name)).getTextString());
        assertEquals("6", item(upload, R.id.nnvi_in_stock).getContent());
        assertEquals("已添加", item(upload, R.id.nnvi_graphic_description).getContentEditText().getHint().toString());

        // The description row starts the rich text editor. The captured intent is reused twice:
        // once to build the editor with the same extras, and once to deliver the editor's result
        // back to the matching request.
        item(upload, R.id.nnvi_graphic_description).performClick();
        Intent toEditor = shadowOf(upload).getNextStartedActivity();
        RichTextActivity editor = Robolectric.buildActivity(RichTextActivity.class, toEditor).setup().get();
        // The first child of the first child of the rich text view is the first text block's
        // EditText; this cast chain depends on the editor's view nesting.
        EditText first = (EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(R.id.richText)).getChildAt(0)).getChildAt(0);
        assertEquals("店内现货", first.getText().toString());
        first.setText("店内现货，可预约看灯");
        editor.findViewById(R.id.tv_toolbar_right).performClick();
        assertTrue(editor.isFinishing());
        // Robolectric does not carry a finished activity's result back by itself. receiveResult
        // hands the editor's result intent to the upload screen's onActivityResult under the
        // original request.
        shadowOf(upload).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        item(upload, R.id.nnvi_in_stock).setContent("8");
        upload.findViewById(R.id.btn_subimt_feedback).performClick();
        // Saving runs asynchronously, so the test polls for up to 5000 ms until the screen
        // finishes itself after success.
        TestSupport.waitUntil("saved", upload::isFinishing, 5000);
        assertEquals("上传商品成功", ShadowToast.getTextOfLatestToast());
        ExhibitsGoodsBean saved = uploaded().get(1);
        assertEquals(8, saved.getStock_());
        // With no new main picture chosen, the saved main image is the URL of the goods' first
        // existing picture.
        assertEquals(lamp.getGoodsImgList().get(0).getUrl_(), saved.getMain_img_());
        // The description is stored as a JSON array of blocks. Type 1 holds the edited text and
        // type 2 the picture's URL on the server, so the existing picture survives the text edit.
        assertEquals("[{\"type\":1,\"content\":\"店内现货，可预约看灯\"},{\"type\":2,\"content\":\"" + server.url() + "/img/exhibit/1-d.png\"}]",
                saved.getIntroduce_());
    }

    @Test
    public void aNewGoodsNeedsItsNameAndAMainPictureWhichIsUploadedWithIt() throws Exception {
        // as my shop's 上传商品 button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadGoodsActivity.class).putExtra("id", 1L);
        UploadGoodsActivity upload = Robolectric.buildActivity(UploadGoodsActivity.class, intent).setup().get();
        // An empty name is rejected on the screen with a toast, before any request is sent.
        upload.findViewById(R.id.btn_subimt_feedback).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        ((ElroLorEditText) upload.findViewById(R.id.edt_goods_name)).setText("店内样品 台灯");
        item(upload, R.id.nnvi_selling_price).setContent("99.5");
        item(upload, R.id.nnvi_in_stock).setContent("2");
        // the button takes one tap a second
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        upload.findViewById(R.id.btn_subimt_feedback).performClick();
        assertEquals("请上传主图", ShadowToast.getTextOfLatestToast());
        // Still two goods on the server: the missing main picture stopped the save.
        assertEquals(2, uploaded().size());

        upload.findViewById(R.id.iv_push_iv).performClick();
        // Picks and crops a generated yellow image through the helpers of
        // MyInfomationActivityTest, which sets it as the main picture.
        MyInfomationActivityTest.pickAndClip(upload, MyInfomationActivityTest.photo("desk-lamp.png", Color.YELLOW));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        upload.findViewById(R.id.btn_subimt_feedback).performClick();
        // The wait here is 10 s because the picture upload to upHost has to finish before the
        // goods are saved.
        TestSupport.waitUntil("saved", upload::isFinishing, 10000);
        assertEquals("上传商品成功", ShadowToast.getTextOfLatestToast());
        // The newly added goods comes back first in the list, at index 0.
        ExhibitsGoodsBean added = uploaded().get(0);
        assertEquals("店内样品 台灯", added.getName_());
        assertEquals(99.5, added.getPrice_(), 0);
        // The main image URL is the one the server gave the uploaded file under its /files/ path.
        assertTrue(added.getMain_img_().startsWith(server.url() + "/files/"));
    }
}
