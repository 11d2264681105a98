/*
 * Tests the profile screen's avatar and nickname changes against a local ShopServer, with user
 * 13800000001 signed in before each test. setUp points the static ImageUploadManager.upHost at the
 * test server so avatar uploads land there, and tearDown clears it so the static host does not
 * carry into later tests. photo writes a solid PNG into the cache directory. pickAndClip plays the
 * part of the gallery picker and the clip screen, feeding each result back to the screen that
 * asked. The avatar tests follow the upload to the server and to the locally stored user, and the
 * nickname test goes through NickNameActivity and back.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.photovideo.ImageUploadManager;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.server.ShopServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class MyInfomationActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        ImageUploadManager.upHost = server.url().replace("http://", "");
        TestSupport.signIn(server, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        ImageUploadManager.upHost = null;
        server.shutdown();
    }

    /** a photo on the phone, as the gallery would hand it over */
    static String photo(String name, int color) throws Exception {
        // A 120 by 80 ARGB bitmap is filled with one colour and written as a full-quality PNG. The
        // returned absolute path is what the picker reports back.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** answers the picker the screen started with the photos, then clips each one in the ClipActivity it starts */
    static void pickAndClip(Activity screen, String... photos) {
        // The click must have started the picker for a result. Its intent is reused as the key
        // when the result is answered.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (String p : photos) paths.add(p);
        // The chosen paths go back under "select_result" with RESULT_OK.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));

        Intent clipIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ClipActivity.class.getName(), clipIntent.getComponent().getClassName());
        // ClipActivity is built from the intent the screen itself started, so it gets the same
        // photos.
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, clipIntent).setup().get();
        // Each photo gets one OK tap, each preceded by the same zero-time wait used elsewhere.
        // After the last tap the clip screen must be finishing.
        for (int i = 0; i < photos.length; i++) {
            TestSupport.waitUntil(() -> true, 0);
            clip.findViewById(R.id.hd_photo_clip_ok).performClick();
        }
        assertTrue(clip.isFinishing());
        // The clip screen's own result code and data are relayed, so the profile screen handles
        // exactly what the clip produced.
        shadowOf(screen).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }

    @Test
    public void newAvatarIsPickedClippedUploadedAndSavedAtTheShop() throws Exception {
        MyInfomationActivity info = Robolectric.buildActivity(MyInfomationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInfomationActivity.class)).setup().get();
        assertEquals("灯友小明", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());

        info.findViewById(R.id.ll_touxiang).performClick();
        pickAndClip(info, photo("avatar.png", Color.RED));

        // Both the upload and the profile save run asynchronously. The server's user JSON pointing
        // into the server's /files/ path shows that both have happened.
        TestSupport.waitUntil("the avatar saved", () -> server.userJson("13800000001").contains(server.url() + "/files/"), 10000);
        JsonObject user = new JsonParser().parse(server.userJson("13800000001")).getAsJsonObject();
        String url = user.get("header_img_").getAsString();
        assertTrue(url.endsWith(".png"));
        // The locally stored user is updated separately, so the test waits for it too.
        TestSupport.waitUntil("the stored user", () -> url.equals(HDSDK.getService(UserInfoService.class).getUserInfo().getHeader_img_()), 5000);
        // Fetching the URL shows that the file itself was stored, not just its address.
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, file.code());
            assertTrue(file.body().bytes().length > 0);
        }
    }

    @Test
    public void anAvatarThatFailsToUploadIsReportedAndTheLoadingCloses() throws Exception {
        // Uploads go to port 1 on the loopback address, and the test expects them to fail there.
        ImageUploadManager.upHost = "127.0.0.1:1";
        MyInfomationActivity info = Robolectric.buildActivity(MyInfomationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInfomationActivity.class)).setup().get();
        info.findViewById(R.id.ll_touxiang).performClick();
        pickAndClip(info, photo("avatar.png", Color.RED));
        TestSupport.waitUntil("the failure", () -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The loading dialog must no longer be showing once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nicknameIsChangedAtTheShopAndShownOnReturn() {
        // The controller is kept so the screen can be paused and resumed after the nickname
        // changes.
        org.robolectric.android.controller.ActivityController<MyInfomationActivity> controller =
                Robolectric.buildActivity(MyInfomationActivity.class).setup();
        MyInfomationActivity info = controller.get();
        info.findViewById(R.id.ll_name1).performClick();
        // The nickname screen is built from the started intent and opens with the current name.
        Intent intent = shadowOf(info).getNextStartedActivity();
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, intent).setup().get();
        EditText name = nick.findViewById(R.id.et_number);
        assertEquals("灯友小明", name.getText().toString());

        name.setText("小明的灯");
        nick.findViewById(R.id.tv_subimt_save).performClick();
        // The test waits for the nickname screen to close before reading the server's copy of the
        // user.
        TestSupport.waitUntil("the screen closed", nick::isFinishing, 5000);
        assertTrue(server.userJson("13800000001").contains("\"nickname_\":\"小明的灯\""));
        // The new name is read only after a pause and resume of the profile screen.
        controller.pause().resume();
        assertEquals("小明的灯", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
    }
}
