/*
 * Drives the order remark screen under Robolectric against a local ShopServer, which each test
 * starts, signs 13800000001 into and shuts down afterwards. Both tests reach the remark screen
 * from the detail of order 9003 in its 待收货 state. Both check the result by reopening that detail,
 * where the remark is the second row of the logistics track. The second test also moves a photo
 * through the gallery picker and the clip screen by handing each screen's result back to the
 * remark screen. It then submits the remark with the photo and fetches the uploaded file over
 * HTTP.
 */
package com.elrolor.huideng.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.hdbaselibrary.photovideo.ImageUploadManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;
import com.elrolor.yunshllibrary.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderRemarkActivityTest {

    /**
     * A fresh server for every test: setUp starts it and tearDown shuts it, so orders and remarks
     * written by one test never reach the next.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void remarkJoinsTheOrderTrack() throws Exception {
        Activity detail = OrderDetailActivityTest.open(false, 9003, "待收货");
        detail.findViewById(R.id.ll_write_remark).performClick();
        Activity remark = TestSupport.nextScreen();
        assertTrue(remark instanceof OrderRemarkActivity);

        // An empty remark must be refused with a toast, and the screen must stay open for another
        // try.
        remark.findViewById(R.id.tv_submit).performClick();
        OrderDetailActivityTest.waitToast("请输入备注内容");
        assertFalse(remark.isFinishing());

        ((EditText) remark.findViewById(R.id.edt_content)).setText("放在门卫处即可");
        remark.findViewById(R.id.tv_submit).performClick();
        OrderDetailActivityTest.waitToast("备注成功");
        assertTrue(remark.isFinishing());

        Activity again = OrderDetailActivityTest.open(false, 9003, "待收货");
        ListView track = again.findViewById(R.id.lv_logistics_track);
        // Two rows: the order's existing track entry, plus the new remark at index 1, which is why
        // the content is read from getView(1, ...).
        assertEquals(2, track.getAdapter().getCount());
        TextView content = track.getAdapter().getView(1, null, track).findViewById(R.id.tv_content);
        assertEquals("放在门卫处即可", content.getText().toString());
    }

    @Test
    public void photoPickedForTheRemarkIsClippedAndViewedFullScreen() throws Exception {
        Activity detail = OrderDetailActivityTest.open(false, 9003, "待收货");
        detail.findViewById(R.id.ll_write_remark).performClick();
        Activity remark = TestSupport.nextScreen();
        remark.findViewById(R.id.ll_add_img_area).performClick();

        // the gallery hands over a photo; the clip screen the remark starts keeps it
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lamp.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker is started for a result, so its intent comes from the for-result queue. It is
        // answered with a one-element "select_result" list holding the PNG written above.
        Intent pick = shadowOf(remark).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(remark).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getAbsolutePath()))));
        // Once a photo is picked, the remark screen starts the clip screen for a result. The clip
        // screen is built from that same intent so it receives the picked path.
        Intent clipIntent = shadowOf(remark).getNextStartedActivityForResult().intent;
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, clipIntent).setup().get();
        clip.findViewById(R.id.hd_photo_clip_ok).performClick();
        assertTrue(clip.isFinishing());
        // The remark screen only learns the clip result when it is relayed here, with the clip
        // screen's own result code and intent.
        shadowOf(remark).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        RecyclerView photos = remark.findViewById(R.id.piuv_remark_image);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(View.GONE, remark.findViewById(R.id.ll_add_img_area).getVisibility());
        // Rows are laid out after the image loads, so the test polls for up to 5000 ms rather than
        // reading the first child at once.
        TestSupport.waitUntil("photo shown", () -> photos.getChildCount() > 0, 5000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the picker and clip screens, answered above
        ((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
        Activity look = TestSupport.nextScreen();
        assertTrue(look instanceof LookPhotoActivity);
        // "1/1" is the first of a single photo.
        assertEquals("1/1", ((TextView) look.findViewById(R.id.tv_title_panel)).getText().toString());

        // sent: the photo goes up first (Qiniu, pointed at the stand-in), then the remark with its address
        ImageUploadManager.upHost = server.url().replace("http://", "");
        try {
            ((EditText) remark.findViewById(R.id.edt_content)).setText("灯罩有划痕，见图");
            remark.findViewById(R.id.tv_submit).performClick();
            OrderDetailActivityTest.waitToast("备注成功");
        } finally {
            ImageUploadManager.upHost = null;
        }

        // the order's log shows the photo at its sized address, and opens the upload itself
        Activity again = OrderDetailActivityTest.open(false, 9003, "待收货");
        ListView track = again.findViewById(R.id.lv_logistics_track);
        View row = track.getAdapter().getView(1, null, track);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_remark_image).getVisibility());
        row.findViewById(R.id.iv_remark_image).performClick();
        ArrayList<UploadFileBean> paths = TestSupport.nextScreen().getIntent().getParcelableArrayListExtra("paths");
        String shown = paths.get(0).getPath();
        // The address is passed as the message, so a failure prints it.
        assertTrue(shown, shown.startsWith(server.url() + "/files/"));
        // The row shows the upload through the 200-sized address. Equal bytes from both addresses
        // show that the sized address reaches the same stored file.
        byte[] sized = get(ImageUtil.getImageUrl_200(shown)), whole = get(shown);
        assertTrue(sized.length > 0);
        assertArrayEquals(whole, sized);
    }

    /**
     * A blocking GET that returns the whole body; try-with-resources closes the response once it
     * has been read.
     */
    private static byte[] get(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }
}
