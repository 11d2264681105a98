/*
 * Robolectric tests for the feedback form, run against a fresh ShopServer that also receives
 * picture uploads through ImageUploadManager.upHost. The form checks name, contact and text before
 * sending. With photos attached, they are uploaded first and their URLs travel in the form's
 * attachment_ field as a JSON array string. The tests read what the server stored through
 * server.feedbacks() and fetch each photo URL over HTTP to confirm it can be served.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.photovideo.ImageUploadManager;
import com.elrolor.huideng.R;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.server.ShopServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // upHost is static and takes host and port only; tearDown sets it back to null so it does
        // not carry into other tests.
        ImageUploadManager.upHost = server.url().replace("http://", "");
    }

    @After
    public void tearDown() throws Exception {
        ImageUploadManager.upHost = null;
        server.shutdown();
    }

    @Test
    public void photosAreUploadedFirstThenTheFormAndAnEmptyTextGetsTheCodesMessage() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        ((NormalNameValueItem) feedback.findViewById(R.id.nnvi_account_name)).setContent("张三");
        ((NormalNameValueItem) feedback.findViewById(R.id.nnvi_account_phone)).setContent("13912345678");
        feedback.findViewById(R.id.btn_subimt_feedback).performClick();
        // Name and contact are filled but the text is empty, so the text check is the one that
        // fails.
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.iv_push_iv).performClick();
        MyInfomationActivityTest.pickAndClip(feedback,
                MyInfomationActivityTest.photo("lamp1.png", Color.YELLOW), MyInfomationActivityTest.photo("lamp2.png", Color.BLUE));
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.piuv_remark_image).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.ll_add_photo).getVisibility());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("吊灯的安装说明不够清楚");
        feedback.findViewById(R.id.btn_subimt_feedback).performClick();
        // Allows up to 10000 ms because both uploads are expected to finish before the form is
        // sent.
        TestSupport.waitUntil("the feedback sent", feedback::isFinishing, 10000);
        assertEquals("提交成功,谢谢您的反馈", ShadowToast.getTextOfLatestToast());

        JsonArray received = new JsonParser().parse(server.feedbacks()).getAsJsonArray();
        assertEquals(1, received.size());
        JsonObject f = received.get(0).getAsJsonObject();
        assertEquals("张三", f.get("name_").getAsString());
        assertEquals("吊灯的安装说明不够清楚", f.get("content_").getAsString());
        // attachment_ is itself a string holding a JSON array, so it is parsed a second time; it
        // holds one URL per uploaded photo, 2 here.
        JsonArray photos = new JsonParser().parse(f.get("attachment_").getAsString()).getAsJsonArray();
        assertEquals(2, photos.size());
        for (int i = 0; i < 2; i++) {
            // Each URL is fetched with a plain OkHttpClient and must answer 200;
            // try-with-resources closes each response.
            try (Response photo = new OkHttpClient().newCall(new Request.Builder().url(photos.get(i).getAsString()).build()).execute()) {
                assertEquals(200, photo.code());
            }
        }
    }

    @Test
    public void withoutPhotosTheFormGoesAloneAndWrongContactsGetTheCodesMessages() {
        // Built without an explicit intent, since the form is opened here with no extras.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_subimt_feedback).performClick();
        // Checks run in order name, contact, contact format, then text, and each tap reports only
        // the first that fails; "12345" fails the format check.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((NormalNameValueItem) feedback.findViewById(R.id.nnvi_account_name)).setContent("张三");
        feedback.findViewById(R.id.btn_subimt_feedback).performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        ((NormalNameValueItem) feedback.findViewById(R.id.nnvi_account_phone)).setContent("12345");
        feedback.findViewById(R.id.btn_subimt_feedback).performClick();
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());

        ((NormalNameValueItem) feedback.findViewById(R.id.nnvi_account_phone)).setContent("13912345678");
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多些筒灯");
        feedback.findViewById(R.id.btn_subimt_feedback).performClick();
        TestSupport.waitUntil("the feedback sent", feedback::isFinishing, 5000);
        JsonObject f = new JsonParser().parse(server.feedbacks()).getAsJsonArray().get(0).getAsJsonObject();
        // With no photos the form is sent without an attachment_ field at all.
        assertFalse(f.has("attachment_"));
        assertEquals("希望多些筒灯", f.get("content_").getAsString());
    }
}
