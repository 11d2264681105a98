/*
 * Draws a circular record-progress indicator. Each onDraw fills a yellow disc sized to the view,
 * then strokes a white arc that starts at the top and sweeps clockwise in proportion to
 * currentProcess over maxProcess. setProcess stores the value and invalidates, so the arc is
 * repainted on the next frame.
 */
package com.elrolor.hdbaselibrary.photovideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.elrolor.yunshllibrary.utils.LogUtils;

import org.xutils.common.util.DensityUtil;

public class RecordProgressBar extends View {
    /**
     * Divisor of the sweep in onDraw. At zero, the float division yields Infinity or NaN rather
     * than throwing.
     */
    private int maxProcess = 100;
    private int currentProcess;

    private static final String TAG = "RecordProgressBar";
    private RectF mRectF = new RectF();

    private Paint mPaint = new Paint();

    public RecordProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public RecordProgressBar(Context context) {
        this(context, null);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public int getProcess() {
        return currentProcess;
    }

    /**
     * No clamping is done: with the default max of 100, a value of 25 sweeps 90 degrees, and
     * values above the max ask for more than a full turn.
     */
    public void setProcess(int process) {
        this.currentProcess = process;
        invalidate();
    }

    public int getMaxProcess() {
        return maxProcess;
    }

    /**
     * Does not invalidate, so a new max only shows on the next redraw, for example after the next
     * setProcess.
     */
    public void setMaxProcess(int maxProcess) {
        this.maxProcess = maxProcess;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The paint is reused across frames, so it must be reset here; otherwise the STROKE style
        // and white color left from the previous arc would turn the disc into an outline.
        mPaint.reset();

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#fed000"));
        int strokeWidth = DensityUtil.dip2px(3);

        // The coordinate form of drawOval exists only from API 21. The circle fallback uses radius
        // width/2, which matches the oval only for a square view.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            canvas.drawOval(0, 0, width, height, mPaint);
        } else {
            canvas.drawCircle(width / 2, height / 2, width / 2, mPaint);
        }
        // The arc is inset by half the stroke so the stroke is not clipped at the view edges. The
        // division is integer: a 9 px stroke gives an inset of 4 px.
        mRectF.top = mRectF.left = strokeWidth / 2;
        mRectF.right = width - strokeWidth / 2;
        mRectF.bottom = height - strokeWidth / 2;
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        LogUtils.w(TAG,"process "+currentProcess);
        // -90 degrees is 12 o'clock, and positive sweeps go clockwise. useCenter is false, so only
        // the ring segment is drawn, not a wedge.
        canvas.drawArc(mRectF, -90, (float) currentProcess / maxProcess * 360f, false, mPaint);


    }
}
