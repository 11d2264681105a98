/*
 * Draws one product bitmap across the full view through its own Matrix, and handles touches for
 * that bitmap only. placeIfNeeded sets up the matrix lazily on the first draw with a known size,
 * and the placed flag blocks touch handling until then. In edit mode, onDraw adds a border and
 * four corner buttons, and onTouchEvent hit-tests those corners before the bitmap body. A down on
 * the body starts a drag, a down on the bottom-right corner starts zoomAndRotate, and the other
 * three corners report to the listener. Brightness values are only stored here for callers; the
 * picture changes only through setScale(ColorMatrix).
 */
package com.elrolor.huidenglibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elrolor.huidenglibrary.goods.entity.GoodsBean;

/**
 * 贴在场景图上的商品图(相框)。铺满父布局，只处理落在商品图或其按钮上的触摸：
 * 拖动移动；编辑状态下四角为按钮：左上删除、右上商品详情、左下亮度、右下拖动缩放旋转。
 */
public class StickerView extends ImageView {

    /**
     * Each callback fires on ACTION_DOWN, and only when a listener has been set.
     */
    public interface OperationListener {
        void onDeleteClick(StickerView view);

        /**
         * 点中商品图，要求成为当前编辑的相框
         */
        void onEdit(StickerView view, Boolean isBoolean);

        void onTop(StickerView view);

        void onBrightness(StickerView view);
    }

    /**
     * Gesture state, set on ACTION_DOWN and cleared on UP or CANCEL; MOVE events act only while it
     * is not MODE_NONE.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    /**
     * False until the bitmap has been fitted. setBitmap resets it, so a new bitmap is fitted again
     * on the next draw, which also discards earlier drags and zooms.
     */
    private boolean placed;
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when the matrix scales or rotates it.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn radius of the corner buttons in px (12dp); hit testing uses a larger circle derived
     * from it.
     */
    private final float iconRadius;

    private boolean isInEdit;
    private OperationListener operationListener;
    /**
     * Product shown by this sticker; it is only stored here for callers.
     */
    private GoodsBean pdListBean;

    /**
     * 亮度滑块的值，300 为原色
     */
    private int bright_product = 300;
    /**
     * 该商品对场景亮度的影响量，0 表示没有调过
     */
    private float scale;
    /**
     * 上一次亮度滑块的值，用来算本次的变化量
     */
    private float lastScale;

    private int mode = MODE_NONE;
    /**
     * Last touch point, so each MOVE applies only the change since the previous event.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2, the buttons get a 24px radius and the border is 2px wide.
        iconRadius = 12 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        iconPaint.setColor(Color.parseColor("#CC333333"));
        iconTextPaint.setColor(Color.WHITE);
        iconTextPaint.setTextSize(14 * density);
        iconTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public GoodsBean getPdListBean() {
        return pdListBean;
    }

    public void setPdListBean(GoodsBean pdListBean) {
        this.pdListBean = pdListBean;
    }

    public int getBright_product() {
        return bright_product;
    }

    public void setBright_product(int bright_product) {
        this.bright_product = bright_product;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 用颜色矩阵调整商品图的亮度
     */
    public void setScale(ColorMatrix colorMatrix) {
        // Goes through the overridden setColorFilter, so the filter reaches bitmapPaint, which
        // onDraw uses.
        setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public float getLastScale() {
        return lastScale;
    }

    public void setLastScale(float lastScale) {
        this.lastScale = lastScale;
    }

    /**
     * 商品图由 onDraw 自己画，颜色过滤要加到画它的画笔上
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
        // Also applies the filter to any drawable that ImageView draws itself in super.onDraw.
        super.setColorFilter(cf);
    }

    /**
     * 首次有尺寸时把商品图缩到不超过视图的一半并居中
     */
    private void placeIfNeeded() {
        // Waits until there is a bitmap and a non-zero size; if either is missing it returns, and
        // the next draw tries again.
        if (placed || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The scale is capped at 1, so small bitmaps are never enlarged. A 1080x1920 view with a
        // 1000x500 bitmap gives min(540/1000, 960/500) = 0.54, so the bitmap is drawn at 540x270.
        float s = Math.min(1f, Math.min(getWidth() * 0.5f / mBitmap.getWidth(), getHeight() * 0.5f / mBitmap.getHeight()));
        matrix.setScale(s, s);
        // The offset is taken after scaling. With the numbers above, the left edge sits at
        // (1080-540)/2 = 270 and the top at (1920-270)/2 = 825.
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * s) / 2, (getHeight() - mBitmap.getHeight() * s) / 2);
        placed = true;
    }

    /**
     * 商品图四角在视图中的位置：左上、右上、左下、右下，依次为 x,y
     */
    private float[] corners() {
        // Bitmap-space corners are mapped through the full matrix, so after a rotation they are no
        // longer axis-aligned. mBitmap must be non-null here.
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] pts = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(pts);
        return pts;
    }

    private float[] center() {
        // Zoom and rotation pivot: the bitmap's midpoint mapped into view coordinates.
        float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // Placement happens here because the view size is known by the time the view is drawn.
        placeIfNeeded();
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (isInEdit) {
            float[] p = corners();
            // The lines run top-left, top-right, bottom-right, bottom-left and back, following the
            // point order from corners().
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
            // Buttons are drawn after the border so they sit on top of it.
            drawIcon(canvas, p[0], p[1], "×");
            drawIcon(canvas, p[2], p[3], "i");
            drawIcon(canvas, p[4], p[5], "☀");
            drawIcon(canvas, p[6], p[7], "↻");
        }
    }

    private void drawIcon(Canvas canvas, float x, float y, String text) {
        canvas.drawCircle(x, y, iconRadius, iconPaint);
        Paint.FontMetrics fm = iconTextPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyph vertically on the
        // corner point.
        canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, iconTextPaint);
    }

    private boolean inIcon(float x, float y, float cx, float cy) {
        float dx = x - cx, dy = y - cy;
        // Comparing squares against twice the squared radius makes the touch circle about 1.41
        // times the drawn one (about 17dp for a 12dp button) without taking a square root.
        return dx * dx + dy * dy <= iconRadius * iconRadius * 2;
    }

    private boolean inBitmap(float x, float y) {
        // Maps the touch back into bitmap coordinates, so the test follows rotation and scale
        // exactly instead of using a bounding box.
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted counts as a miss.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before placement the matrix has no meaningful position, so touches pass through to the
        // views beneath.
        if (mBitmap == null || !placed) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are checked in a fixed order before the body, so where button circles
                // overlap on a small bitmap, the earlier corner wins.
                if (isInEdit) {
                    float[] p = corners();
                    if (inIcon(x, y, p[0], p[1])) {
                        if (operationListener != null) operationListener.onDeleteClick(this);
                        return true;
                    }
                    if (inIcon(x, y, p[2], p[3])) {
                        if (operationListener != null) operationListener.onTop(this);
                        return true;
                    }
                    if (inIcon(x, y, p[4], p[5])) {
                        if (operationListener != null) operationListener.onBrightness(this);
                        return true;
                    }
                    if (inIcon(x, y, p[6], p[7])) {
                        // Only this corner starts a gesture; unlike a tap on the body, it does not
                        // call onEdit.
                        mode = MODE_ZOOM;
                        lastX = x;
                        lastY = y;
                        return true;
                    }
                }
                // 没点中商品图时不处理，交给下面的相框或场景
                if (!inBitmap(x, y)) {
                    return false;
                }
                mode = MODE_DRAG;
                lastX = x;
                lastY = y;
                if (operationListener != null) operationListener.onEdit(this, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // Post-translation applies after the existing transforms, so the bitmap moves
                    // in screen pixels whatever its rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ZOOM) {
                    zoomAndRotate(x, y);
                }
                // zoomAndRotate reads the previous point before this update, so the call must stay
                // above these assignments.
                lastX = x;
                lastY = y;
                invalidate();
                // Returning false while idle lets other handlers take the event.
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any gesture ends here; the event is consumed even when no gesture was running.
                mode = MODE_NONE;
                return true;
            default:
                return mode != MODE_NONE;
        }
    }

    /**
     * 以商品图中心为轴，按手指到中心的距离变化缩放，按角度变化旋转。宽度保持在 40px 到视图宽的两倍之间。
     */
    private void zoomAndRotate(float x, float y) {
        // The pivot is recomputed on every move, and scaling and rotating about it keep the centre
        // fixed.
        float[] c = center();
        double lastDist = Math.hypot(lastX - c[0], lastY - c[1]);
        double dist = Math.hypot(x - c[0], y - c[1]);
        // Skips scaling when the previous point lay exactly on the centre, which avoids dividing
        // by zero; the rotation below still runs.
        if (lastDist > 0) {
            float[] p = corners();
            // On-screen width is taken as the length of the top edge, which stays correct under
            // rotation.
            float width = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
            float s = (float) (dist / lastDist);
            float newWidth = width * s;
            // A step that would leave the range is dropped whole, not clamped. With width 50 and
            // ratio 0.7, the new width 35 is refused and the size stays 50, while the rotation
            // still applies.
            if (newWidth >= 40 && newWidth <= getWidth() * 2) {
                matrix.postScale(s, s, c[0], c[1]);
            }
        }
        // Angles come from atan2 in degrees, and their difference is the finger's turn about the
        // centre. Crossing the negative x-axis, such as 179 to -179, gives -358, which is the same
        // visible turn as +2.
        double lastAngle = Math.toDegrees(Math.atan2(lastY - c[1], lastX - c[0]));
        double angle = Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
        matrix.postRotate((float) (angle - lastAngle), c[0], c[1]);
    }
}
