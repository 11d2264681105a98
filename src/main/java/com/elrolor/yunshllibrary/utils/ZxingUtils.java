/*
 * Renders text as a QR code bitmap with ZXing. encode turns QRCodeWriter's bit matrix into a
 * black-and-white ARGB_8888 bitmap. createQRImage wraps it and returns null for empty content or
 * an encoding failure instead of throwing.
 */
package com.elrolor.yunshllibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class ZxingUtils {

    /**
     * 生成二维码图片，内容为空或生成失败时返回 null
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        if (TextUtil.isEmpty(content)) {
            return null;
        }
        try {
            return encode(content, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtils.w("ZxingUtils", "生成二维码失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 生成二维码图片，边距 1 格
     */
    static Bitmap encode(String content, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-Latin text such as Chinese be encoded. MARGIN 1 keeps a one-module quiet
        // zone rather than the library default of 4.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // The matrix size is used, not the requested one. QRCodeWriter never shrinks below the
        // code's own module count, so a request smaller than that gives a larger bitmap.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major: index y * w + x holds column x of row y, the layout setPixels expects
                // with stride w.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
