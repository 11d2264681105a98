/*
 * Builds thumbnail URLs by appending a size suffix. It turns Uris into file paths: file Uris
 * directly, content Uris through the MediaStore _data column, which BitmapUtil also uses to
 * confirm a gallery insert. It also renders a square QR code 200 dp on a side through
 * ZxingUtils.encode.
 */
package com.elrolor.yunshllibrary.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.WriterException;

/**
 * 图片地址、路径工具
 */
public class ImageUtil {

    public static String getImageUrl_200(String url) {
        return getImageUrl(url, 200);
    }

    public static String getImageUrl_400(String url) {
        return getImageUrl(url, 400);
    }

    public static String getImageUrl_800(String url) {
        return getImageUrl(url, 800);
    }

    /**
     * 网络图片加上尺寸后缀取缩略图，例如 http://x/a.jpg -> http://x/a.jpg_400；
     * 本地图片和空地址原样返回
     */
    private static String getImageUrl(String url, int size) {
        if (url == null || !url.trim().startsWith("http")) {
            return url;
        }
        return url.trim() + "_" + size;
    }

    /**
     * Uri 转文件路径：file 或无 scheme 时直接取路径，content 时查询媒体库，取不到返回 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri with no scheme, such as one parsed from "/sdcard/a.jpg", is treated as a plain
        // path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return queryDataPath(context.getContentResolver(), uri);
        }
        // Any other scheme, such as http, gives null.
        return null;
    }

    /**
     * 媒体库中该 uri 的文件路径（_data 列），取不到返回 null
     */
    static String queryDataPath(ContentResolver cr, Uri uri) {
        // query may return null, for example for an unknown provider. Try-with-resources accepts a
        // null cursor, and the method then returns null.
        try (Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * 生成二维码图片，边长 200dp
     */
    public static Bitmap Create2DCode(Context context, String content) throws WriterException {
        // 200 dp in pixels, for example 550 px at density 2.75. WriterException reaches the caller
        // here, unlike with ZxingUtils.createQRImage.
        int size = DevicesUtil.dip2px(context, 200);
        return ZxingUtils.encode(content, size, size);
    }
}
