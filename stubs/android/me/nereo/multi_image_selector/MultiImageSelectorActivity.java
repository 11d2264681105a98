/*
 * Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity of the multi-image-selector
 * library (not served here). Own code. It has no screen of its own: it opens the system picker
 * (ACTION_GET_CONTENT for images; with the camera allowed and granted, a chooser that also offers
 * ACTION_IMAGE_CAPTURE), copies what was picked into the app's cache directory, and returns the
 * files' paths as an ArrayList<String> under EXTRA_RESULT ("select_result") with RESULT_OK, at most
 * EXTRA_SELECT_COUNT of them. Nothing picked gives RESULT_CANCELED.
 */
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.utils.BitmapUtil;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int REQUEST_PICK = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The picker is already open; its result comes to this recreated instance.
            return;
        }
        int count = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        if (count <= 0) {
            Toast.makeText(this, "已达到最大选择数量", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI && count > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent start = pick;
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            start = Intent.createChooser(pick, "选择图片");
            // The capture intent carries no EXTRA_OUTPUT, so the camera app hands back only a
            // small thumbnail in the "data" extra, not the full-size photo that the library's own
            // camera screen writes to a file.
            start.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(start, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final int count = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = collect(data, count);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paths.isEmpty()) {
                            setResult(RESULT_CANCELED);
                        } else {
                            Intent result = new Intent();
                            result.putStringArrayListExtra(EXTRA_RESULT, paths);
                            setResult(RESULT_OK, result);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private ArrayList<String> collect(Intent data, int count) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        // The system picker sets no upper limit, so anything chosen past count is dropped here
        // without notice, whereas the library's grid refuses extra picks with a message as they
        // are tapped.
        for (int i = 0; i < uris.size() && paths.size() < count; i++) {
            String path = toFile(uris.get(i), i);
            if (path != null) {
                paths.add(path);
            }
        }
        if (uris.isEmpty() && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // A camera app without an output file returns its picture in the "data" extra.
            String path = BitmapUtil.saveBitmapToFile(this, (Bitmap) data.getExtras().get("data"),
                    "camera_" + System.currentTimeMillis(), 100, false);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    /** A file: URI is used as it is; other content is copied into the cache directory. */
    private String toFile(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // Unlike the library, whose paths point at the images in shared storage, this path is a
        // copy in the cache directory, which the system may delete when space runs low.
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + "_" + index + "." + (extension == null ? "jpg" : extension));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            IOUtil.copy(in, out);
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }
}
