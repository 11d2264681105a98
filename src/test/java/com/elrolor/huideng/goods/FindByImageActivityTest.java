/*
 * Follows search by image in Robolectric from the home screen to the results list and on to the
 * cart. A camera and the camera permission are registered through Robolectric shadows. The gallery
 * pick and the crop are answered by hand as activity results, and each next screen is built from
 * the intent the previous one started. photoOf turns an image the local server serves into the
 * picked photo, so recognition runs on a picture of a known goods item. nextForResult captures
 * each step's intent before its result is delivered.
 */
package com.elrolor.huideng.goods;

import static com.elrolor.huideng.goods.GoodsFragmentTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class FindByImageActivityTest {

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

    /** a photo of a picture the stand-in shows (of a lamp), as the gallery would hold it */
    private File photoOf(String imagePath) throws Exception {
        // Fetches the served image synchronously with a new OkHttp client. bytes() reads the body
        // to the end and closes it.
        byte[] png = new OkHttpClient().newCall(new Request.Builder().url(server.url() + imagePath).build()).execute().body().bytes();
        // Rescaled to 600 by 600 pixels with filtering off, so the gallery file is a re-encoded
        // copy rather than the served bytes.
        Bitmap photo = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(png, 0, png.length), 600, 600, false);
        // Fixed name in the app cache dir, so a second call overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity from) {
        // peek is used so the wait does not consume the entry; getNext then takes it off the
        // queue.
        TestSupport.waitUntil("a screen started for a result", () -> shadowOf(from).peekNextStartedActivityForResult() != null, 3000);
        return shadowOf(from).getNextStartedActivityForResult();
    }

    @Test
    public void cameraOpensAndAPickedPhotoIsCroppedAndFindsTheLampWhichGoesToTheCart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Registers camera "0" and grants CAMERA so the find screen can open a camera, which the
        // toast wait below depends on.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        // The image search entry is called on the home fragment itself rather than through a view.
        // Every HomePageFragment in the manager receives the call.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) ((HomePageFragment) f).onFindByImageClick();
        }
        FindByImageActivity find = Robolectric.buildActivity(FindByImageActivity.class, GoodsFragmentTest.next(home)).setup().get();
        TestSupport.waitUntil("the camera opens", () -> "将识别主体放进框内拍照".equals(ShadowToast.getTextOfLatestToast()), 3000);
        find.findViewById(R.id.iv_take_picture).performClick();

        // 从相册选一张灯的照片 → 裁剪 → 预览 → 立即识别
        find.findViewById(R.id.itvb_gallery).performClick();
        // The gallery button starts a picker for a result. It is answered with a select_result
        // list holding the one prepared file path.
        ShadowActivity.IntentForResult pick = nextForResult(find);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photoOf("/img/goods/103-1.png").getAbsolutePath());
        shadowOf(find).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Accepting the picked photo starts ClipActivity for a result. Its OK button finishes it,
        // and its result code and intent are handed back to the find screen as the platform would.
        ShadowActivity.IntentForResult toClip = nextForResult(find);
        assertEquals(ClipActivity.class.getName(), toClip.intent.getComponent().getClassName());
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, toClip.intent).setup().get();
        clip.findViewById(R.id.hd_photo_clip_ok).performClick();
        assertTrue(clip.isFinishing());
        shadowOf(find).receiveResult(toClip.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // With a cropped photo ready, the find buttons show and the upload button reads 重新上传.
        assertEquals(View.VISIBLE, find.findViewById(R.id.ll_find_button).getVisibility());
        assertEquals("重新上传", ((TextView) find.findViewById(R.id.tv_upload_again)).getText().toString());
        find.findViewById(R.id.tv_find_now).performClick();
        Intent toResults = GoodsFragmentTest.next(find);
        // Starting recognition sends the results screen intent and puts the find screen back to
        // its take-picture buttons.
        assertEquals(View.VISIBLE, find.findViewById(R.id.rl_take_button).getVisibility());

        SearchImageReultsActivity results = Robolectric.buildActivity(SearchImageReultsActivity.class, toResults).setup().get();
        TextView tip = results.findViewById(R.id.tv_key_tip_1);
        RecyclerView list = ((SuperRecyclerView) results.findViewById(R.id.super_recycle_view)).getRecyclerView();
        // The tip is filled when results arrive, so the wait keys on its 共找到 prefix. Its count
        // must then equal the adapter's item count and exceed one.
        TestSupport.waitUntil("the results", () -> tip.getText().toString().startsWith("共找到"), 5000);
        int count = list.getAdapter().getItemCount();
        assertEquals("共找到" + count + "条相似商品", tip.getText().toString());
        assertTrue(tip.getText().toString(), count > 1);
        // The list has no window here, so it is measured to 1080 wide and at most 1920 tall and
        // laid out by hand. Without that, findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("LED超薄吸顶灯 36W", ((TextView) first.findViewById(R.id.tv_goods_name)).getText().toString());

        first.findViewById(R.id.iv_buy_cart).performClick();
        TestSupport.waitUntil("the format chooser", () -> popup() != null && popup().isShowing(), 3000);
        View chooser = popup().getContentView();
        // Clicks each TextView that HomePageFragmentTest.find returns whose text starts with 圆形
        // 36W, picking that format by its label.
        for (TextView t : HomePageFragmentTest.find(chooser, TextView.class)) {
            if (t.getText().toString().startsWith("圆形 36W")) t.performClick();
        }
        chooser.findViewById(R.id.btn_sure).performClick();
        TestSupport.waitUntil("added", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 3000);

        // Tapping the row opens detail with goods id 103 as a long extra. The 0 default only shows
        // if the extra is absent.
        first.performClick();
        assertEquals(103, GoodsFragmentTest.next(results).getLongExtra("id", 0));
    }
}
