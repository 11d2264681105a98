/*
 * Crops a list of local images one after another to the frame ratio given in the intent, and
 * returns the crops as a list. onCreate reads the paths and the ratio, adds a ClipImageView, and
 * hands off to showCurrent. showCurrent decodes the image at mIndex, skipping any that fail, and
 * shows it. The confirm button runs clipCurrent, which saves the crop, advances mIndex and calls
 * showCurrent again until the list runs out, and then finishWithResult returns whatever mResults
 * holds. ClipImageView keeps the image transform in a Matrix and maps the frame back through its
 * inverse to cut the bitmap at decoded resolution.
 */
package com.elrolor.hdbaselibrary.photovideo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolor.hdbaselibrary.R;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片裁剪页。
 * 传入："data" 为图片本地路径的 ArrayList&lt;String&gt;；可选 "scale"（int，裁剪框宽:高 = scale:1，默认 1 即正方形）。
 * 逐张裁剪：拖动、双指缩放图片使要的部分落在框内，点“确定”裁下并进入下一张。
 * 全部完成后以 RESULT_OK 返回，"result" 为裁好的图片（UploadFileBean，类型 1，文件在缓存目录）；
 * 取消或一张也没裁成时返回 RESULT_CANCELED，不带数据。
 */
public class ClipActivity extends Activity {

    /**
     * Upper bound for the longer side after sampled decoding; loadBitmap doubles the sample size
     * until the longer side is within it.
     */
    private static final int MAX_DECODE_SIDE = 2048;

    /**
     * Paths from the "data" extra, read once in onCreate; showCurrent and clipCurrent read from it
     * by mIndex.
     */
    private ArrayList<String> mPaths;

    /**
     * Index of the image on screen; it only moves forward, whether the crop succeeds, fails, or
     * the image cannot be decoded.
     */
    private int mIndex;

    /**
     * Crops saved so far, in source order, minus any that failed; sent as the "result" extra.
     */
    private final ArrayList<UploadFileBean> mResults = new ArrayList<>();

    private ClipImageView mClipView;

    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hd_photo_activity_clip);

        mPaths = getIntent().getStringArrayListExtra("data");
        // Width-to-height ratio of the frame; the int becomes a float in ClipImageView, so 2 gives
        // a frame twice as wide as tall.
        int scale = getIntent().getIntExtra("scale", 1);

        mTitleView = (TextView) findViewById(R.id.hd_photo_clip_title);
        // Built in code so it can take the ratio; its frame exists only after the container lays
        // it out and onSizeChanged runs.
        mClipView = new ClipImageView(this, scale);
        ((FrameLayout) findViewById(R.id.hd_photo_clip_container)).addView(mClipView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.hd_photo_clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.hd_photo_clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipCurrent();
            }
        });

        // The listeners are set before this check; with no paths the activity ends at once with
        // RESULT_CANCELED.
        if (mPaths == null || mPaths.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        showCurrent();
    }

    /**
     * 显示第 mIndex 张；读不出的图片跳过，全部显示过后结束。
     */
    private void showCurrent() {
        // Loops instead of recursing, so a run of undecodable images is skipped in one call; each
        // failure shows a toast and advances mIndex.
        while (mIndex < mPaths.size()) {
            Bitmap bitmap = loadBitmap(mPaths.get(mIndex));
            if (bitmap != null) {
                mClipView.setBitmap(bitmap);
                // The counter is added only for more than one image, e.g. the second of three
                // shows "(2/3)" after the title.
                mTitleView.setText(getString(R.string.hd_photo_clip_title)
                        + (mPaths.size() > 1 ? "(" + (mIndex + 1) + "/" + mPaths.size() + ")" : ""));
                return;
            }
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            mIndex++;
        }
        // Reached once every remaining path is used up, including when the last ones failed to
        // decode.
        finishWithResult();
    }

    private void clipCurrent() {
        // clip returns null when no bitmap is shown or the frame maps outside the image, and save
        // returns null on a write error; both end in the same toast and the image is passed over.
        Bitmap clipped = mClipView.clip();
        String path = clipped == null ? null : save(clipped, mIndex);
        if (path != null) {
            mResults.add(new UploadFileBean(1, path));
        } else {
            Toast.makeText(this, "裁剪失败", Toast.LENGTH_SHORT).show();
        }
        // A failed crop is not retried: mIndex moves on in both branches.
        mIndex++;
        showCurrent();
    }

    private void finishWithResult() {
        // An empty list, from all crops failing or all images being unreadable, is reported as a
        // cancel, so RESULT_OK always carries at least one file.
        if (mResults.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("result", mResults);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * 按长边不超过 MAX_DECODE_SIDE 缩小读入，并按 EXIF 方向转正。
     */
    private Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the first decode only fills in the dimensions, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: 5000×3000 gives 5000 > 2048, so sample 2; then 2500 > 2048, so sample 4; then
        // 1250 fits, so the image is decoded at about 1250×750. If the bounds decode fails, the
        // sizes are negative and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null covers unreadable files and unsupported formats; showCurrent treats it as a skip.
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only the three plain rotations are handled; flipped orientations or a missing tag
            // leave degree at 0. An ExifInterface error is logged and the image is used unrotated.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // createBitmap may return the same object, so the source is recycled only when a new
            // bitmap was made.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    private String save(Bitmap bitmap, int index) {
        // Crops go to a clip folder under the app cache; if it can't be made, opening the stream
        // below fails with an IOException.
        File dir = new File(getCacheDir(), "clip");
        dir.mkdirs();
        // The timestamp plus the index keeps file names apart within one run and across runs.
        File file = new File(dir, "clip_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the stream is closed by try-with-resources before the path is
            // handed back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 居中的裁剪框，框外变暗；图片可拖动、缩放，但始终盖满裁剪框。
     */
    private static class ClipImageView extends View {

        /**
         * Zoom limit as a multiple of mMinScale, the scale that just covers the frame.
         */
        private static final float MAX_SCALE_TIMES = 5f;

        private final float mRatio;

        /**
         * Crop frame in view coordinates, set in onSizeChanged and empty until the first layout.
         */
        private final RectF mFrame = new RectF();

        /**
         * Maps bitmap pixels to view coordinates; pinch, drag and fitFrame all post onto it, and
         * clip inverts it.
         */
        private final Matrix mMatrix = new Matrix();

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        private final ScaleGestureDetector mScaleDetector;

        private Bitmap mBitmap;

        /**
         * Smallest scale at which the bitmap still covers the frame; set by reset and used as the
         * lower zoom bound.
         */
        private float mMinScale;

        private float mLastX;

        private float mLastY;

        ClipImageView(Context context, float ratio) {
            super(context);
            mRatio = ratio;
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Caps the factor so current × factor never exceeds mMinScale × 5, e.g. at a
                    // cover scale of 1.28 the largest scale is 6.4. Zooming out is not capped
                    // here; fitFrame raises the scale back to mMinScale.
                    float factor = detector.getScaleFactor();
                    float current = currentScale();
                    if (current * factor > mMinScale * MAX_SCALE_TIMES) {
                        factor = mMinScale * MAX_SCALE_TIMES / current;
                    }
                    mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    fitFrame();
                    invalidate();
                    return true;
                }
            });
        }

        void setBitmap(Bitmap bitmap) {
            // The old bitmap is recycled when replaced, so this view owns the bitmap it is given.
            if (mBitmap != null && mBitmap != bitmap) {
                mBitmap.recycle();
            }
            mBitmap = bitmap;
            reset();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame is inset 20dp on each side, sized by width first and then limited by
            // height. Example: 1080×1920 at density 3 gives a margin of 60 and a width of 960;
            // ratio 1 gives a height of 960, ratio 2 gives 480.
            float margin = 20 * getResources().getDisplayMetrics().density;
            float frameW = w - 2 * margin;
            float frameH = frameW / mRatio;
            if (frameH > h - 2 * margin) {
                frameH = h - 2 * margin;
                frameW = frameH * mRatio;
            }
            mFrame.set((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2);
            // Needed here as well, because setBitmap can run before the view has a size, while
            // mFrame is still empty.
            reset();
        }

        /**
         * 缩放到正好盖满裁剪框并居中。
         */
        private void reset() {
            mMatrix.reset();
            // Without a bitmap or a laid-out frame the matrix stays identity; the next setBitmap
            // or onSizeChanged runs reset again.
            if (mBitmap == null || mFrame.isEmpty()) {
                return;
            }
            // The larger ratio makes the image cover the frame on both axes. Example: 1250×750
            // into a 960×960 frame gives max(0.768, 1.28) = 1.28, a 1600×960 image centred on the
            // frame.
            mMinScale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
            mMatrix.postScale(mMinScale, mMinScale);
            mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2,
                    mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2);
        }

        private float currentScale() {
            float[] values = new float[9];
            mMatrix.getValues(values);
            // Reading the x scale is enough, because every scale posted here is uniform and
            // nothing rotates the matrix.
            return values[Matrix.MSCALE_X];
        }

        /**
         * 不让图片小于或离开裁剪框。
         */
        private void fitFrame() {
            if (mBitmap == null) {
                return;
            }
            float scale = currentScale();
            // A pinch below the cover scale is scaled back up around the frame centre.
            if (scale < mMinScale) {
                float factor = mMinScale / scale;
                mMatrix.postScale(factor, factor, mFrame.centerX(), mFrame.centerY());
            }
            RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // With the scale at least mMinScale, the image is at least as large as the frame on
            // each axis, so at most one edge per axis can sit inside the frame; the shift closes
            // that gap.
            mMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            if (rect.left > mFrame.left) {
                dx = mFrame.left - rect.left;
            } else if (rect.right < mFrame.right) {
                dx = mFrame.right - rect.right;
            }
            if (rect.top > mFrame.top) {
                dy = mFrame.top - rect.top;
            } else if (rect.bottom < mFrame.bottom) {
                dy = mFrame.bottom - rect.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees every event first, and the switch then handles single-finger
            // drag from the same stream.
            mScaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // 抬起一指后以剩下的那指为准，避免跳动
                    int remain = event.getActionIndex() == 0 ? 1 : 0;
                    mLastX = event.getX(remain);
                    mLastY = event.getY(remain);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drag is ignored during a pinch or with several fingers, but the last
                    // position is still updated so the next move starts without a jump.
                    if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                        fitFrame();
                        invalidate();
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                default:
                    break;
            }
            // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            }
            Paint paint = new Paint();
            paint.setColor(0x99000000);
            // Four rectangles dim the areas above, below, left and right of the frame, then a
            // white outline is drawn on the frame itself.
            canvas.drawRect(0, 0, getWidth(), mFrame.top, paint);
            canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, paint);
            canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            canvas.drawRect(mFrame, paint);
        }

        /**
         * 裁下框内的那部分（原图分辨率）；图片未显示时返回 null。
         */
        Bitmap clip() {
            if (mBitmap == null) {
                return null;
            }
            RectF source = new RectF(mFrame);
            Matrix inverse = new Matrix();
            // The inverse maps the frame back into bitmap pixels, so the crop is at decoded
            // resolution; e.g. at scale 1.28 a 960-pixel frame covers 750 bitmap pixels.
            mMatrix.invert(inverse);
            inverse.mapRect(source);
            // Rounding can reach one pixel past an edge, so the bounds are clamped to the bitmap;
            // an empty area gives null.
            int left = Math.max(0, Math.round(source.left));
            int top = Math.max(0, Math.round(source.top));
            int right = Math.min(mBitmap.getWidth(), Math.round(source.right));
            int bottom = Math.min(mBitmap.getHeight(), Math.round(source.bottom));
            if (right <= left || bottom <= top) {
                return null;
            }
            return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
        }
    }
}
