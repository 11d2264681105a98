/*
 * Drives the camera2 API for CameraView. start picks a camera, groups its preview and JPEG sizes
 * by aspect ratio, picks one ratio and a size for each, creates the JPEG ImageReader and requests
 * the device. StateCallback then stores the device and builds a session, which is rebuilt each
 * time PreviewImpl reports that its surface changed. SessionCallback stores the session and starts
 * a repeating preview request. takePicture sends one still capture to the reader, whose listener
 * passes the bytes on. All camera callbacks run on the main looper, and stop clears the current
 * callbacks so late events from an earlier open are closed and ignored.
 */
package com.elrolor.hdbaselibrary.cameraview.api21;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.elrolor.hdbaselibrary.cameraview.base.AspectRatio;
import com.elrolor.hdbaselibrary.cameraview.base.CameraViewImpl;
import com.elrolor.hdbaselibrary.cameraview.base.Constants;
import com.elrolor.hdbaselibrary.cameraview.base.PreviewImpl;
import com.elrolor.hdbaselibrary.cameraview.base.Size;
import com.elrolor.hdbaselibrary.cameraview.base.SizeMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/**
 * 基于 android.hardware.camera2 的相机：打开后置摄像头（没有时用第一个），预览画到 PreviewImpl，
 * 拍照经 ImageReader 得到 JPEG 数据。
 */
@TargetApi(21)
public class Camera2 extends CameraViewImpl {

    private static final String TAG = "Camera2";

    /**
     * 设备没有报告任何尺寸时（如 Robolectric 的相机）使用的尺寸。
     */
    private static final Size FALLBACK_SIZE = new Size(640, 480);

    private final Context mContext;

    private final CameraManager mCameraManager;

    /**
     * 相机的回调都在主线程
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by chooseCamera together with mCharacteristics; later size, focus and orientation logic
     * reads both.
     */
    private String mCameraId;

    private CameraCharacteristics mCharacteristics;

    /**
     * Makes getJpegOrientation add the display rotation instead of subtracting it.
     */
    private boolean mFacingFront;

    /**
     * 当前这次打开对应的回调；stop 后置空，迟到的旧回调据此识别并丢弃。
     */
    private StateCallback mStateCallback;

    /**
     * Plays the same role for sessions that mStateCallback plays for opens: only the newest
     * SessionCallback may install its session.
     */
    private SessionCallback mSessionCallback;

    private CameraDevice mCamera;

    private CameraCaptureSession mSession;

    private ImageReader mImageReader;

    /**
     * Recomputed in startCaptureSession, because the preview view may have been laid out to a
     * different size since start ran.
     */
    private Size mPreviewSize;

    /**
     * Preview sizes of the chosen ratio, ascending by area; kept so choosePreviewSize can run
     * again on each new session.
     */
    private SortedSet<Size> mPreviewSizes;

    public Camera2(CameraViewImpl.Callback callback, PreviewImpl preview, Context context) {
        super(callback, preview);
        mContext = context;
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        mPreview.setCallback(new PreviewImpl.Callback() {
            @Override
            public void onSurfaceChanged() {
                // 预览界面准备好了，带上它重建会话
                startCaptureSession();
            }
        });
    }

    @Override
    public boolean start() {
        if (mStateCallback != null) {
            // 已经在打开或已打开
            return true;
        }
        // False only when the device lists no cameras; access errors are thrown from chooseCamera
        // instead.
        if (!chooseCamera()) {
            return false;
        }
        SizeMap previewSizes = new SizeMap();
        SizeMap pictureSizes = new SizeMap();
        // A missing map leaves both tables empty, so the fallback sizes below are used.
        StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            android.util.Size[] outputs = map.getOutputSizes(SurfaceTexture.class);
            if (outputs != null) {
                for (android.util.Size size : outputs) {
                    previewSizes.add(new Size(size.getWidth(), size.getHeight()));
                }
            }
            collectPictureSizes(pictureSizes, map);
        }
        if (previewSizes.isEmpty()) {
            previewSizes.add(FALLBACK_SIZE);
        }
        if (pictureSizes.isEmpty()) {
            pictureSizes.add(FALLBACK_SIZE);
        }
        // Example: preview offers 1920x1080 and 640x480 and JPEG offers 4032x3024; 4:3 is in both
        // tables, so the preview set becomes {640x480} and the photo size becomes 4032x3024.
        AspectRatio ratio = chooseAspectRatio(previewSizes, pictureSizes);
        mPreviewSizes = sizesOf(previewSizes, ratio);
        mPreviewSize = choosePreviewSize(mPreviewSizes);
        // Photos use the largest size of the ratio, which is last in ascending order; if JPEG has
        // no size of that ratio, sizesOf falls back to the first JPEG ratio group.
        Size pictureSize = sizesOf(pictureSizes, ratio).last();

        // Holds up to 2 images; the listener closes each one right after copying it, which frees
        // the slot for the next capture.
        mImageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireNextImage();
                // acquireNextImage returns null when no image is ready.
                if (image == null) {
                    return;
                }
                try {
                    // JPEG 只有一个 plane
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    // The bytes are copied out because the buffer belongs to the Image, which is
                    // closed in the finally block.
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    mCallback.onPictureTaken(data);
                } finally {
                    image.close();
                }
            }
        }, mHandler);

        // Assigned before openCamera so onOpened can recognise itself as the current request.
        mStateCallback = new StateCallback();
        try {
            mCameraManager.openCamera(mCameraId, mStateCallback, mHandler);
        } catch (CameraAccessException e) {
            // stop releases the ImageReader created above before the failure is rethrown as an
            // unchecked exception.
            stop();
            throw new RuntimeException("Fail to connect to camera service", e);
        }
        return true;
    }

    @Override
    public void stop() {
        // Clearing these first makes any StateCallback or SessionCallback still in flight see
        // itself as stale.
        mStateCallback = null;
        mSessionCallback = null;
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        // onCameraClosed is sent only if a device had actually opened, so a stop during an open
        // reports nothing.
        boolean wasOpened = mCamera != null;
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (wasOpened) {
            mCallback.onCameraClosed();
        }
    }

    @Override
    public void takePicture() {
        // Needs an opened device, a configured session and the reader; otherwise the request is
        // dropped with only a log line, and no callback fires.
        if (mCamera == null || mSession == null || mImageReader == null) {
            Log.w(TAG, "takePicture: camera is not ready");
            return;
        }
        try {
            CaptureRequest.Builder builder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the reader is targeted, so the JPEG reaches the listener set in start and from
            // there onPictureTaken.
            builder.addTarget(mImageReader.getSurface());
            setAutoFocus(builder);
            builder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation());
            // No capture listener is passed, so the result is delivered only through the
            // ImageReader.
            mSession.capture(builder.build(), null, mHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Failed to take picture.", e);
        }
    }

    /**
     * 拍照可用的尺寸：流配置表报告的 JPEG 输出尺寸。
     */
    protected void collectPictureSizes(SizeMap sizes, StreamConfigurationMap map) {
        // A subclass may override this to change the photo sizes offered.
        android.util.Size[] outputs = map.getOutputSizes(ImageFormat.JPEG);
        if (outputs != null) {
            for (android.util.Size size : outputs) {
                sizes.add(new Size(size.getWidth(), size.getHeight()));
            }
        }
    }

    private boolean chooseCamera() {
        try {
            String[] ids = mCameraManager.getCameraIdList();
            if (ids.length == 0) {
                return false;
            }
            // Defaults to the first id; the loop below replaces it with the first back-facing
            // camera if there is one.
            mCameraId = ids[0];
            mCharacteristics = mCameraManager.getCameraCharacteristics(ids[0]);
            for (String id : ids) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    mCameraId = id;
                    mCharacteristics = characteristics;
                    break;
                }
            }
            Integer facing = mCharacteristics.get(CameraCharacteristics.LENS_FACING);
            // An external or unknown facing counts as not front, so it gets the back-camera
            // orientation formula.
            mFacingFront = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
            return true;
        } catch (CameraAccessException e) {
            throw new RuntimeException("Fail to connect to camera service", e);
        }
    }

    /**
     * 优先用默认的 4:3，否则用预览与拍照都有的第一个比例，都没有时用预览的第一个比例。
     */
    private AspectRatio chooseAspectRatio(SizeMap previewSizes, SizeMap pictureSizes) {
        if (previewSizes.sizes(Constants.DEFAULT_ASPECT_RATIO) != null
                && pictureSizes.sizes(Constants.DEFAULT_ASPECT_RATIO) != null) {
            return Constants.DEFAULT_ASPECT_RATIO;
        }
        for (AspectRatio ratio : previewSizes.ratios()) {
            if (pictureSizes.sizes(ratio) != null) {
                return ratio;
            }
        }
        // Reached only when no ratio is shared; the preview table is not empty here because start
        // adds the fallback size.
        return previewSizes.ratios().iterator().next();
    }

    /**
     * 该比例的尺寸；表里没有这个比例时，取表里的第一组。
     */
    private static SortedSet<Size> sizesOf(SizeMap map, AspectRatio ratio) {
        SortedSet<Size> sizes = map.sizes(ratio);
        // The first group is the ratio that was added to the SizeMap first.
        return sizes != null ? sizes : map.sizes(map.ratios().iterator().next());
    }

    /**
     * 取能盖住预览界面的最小尺寸（传感器尺寸是横的，所以按长边、短边比较）；没有时取最大的。
     */
    private Size choosePreviewSize(SortedSet<Size> sizes) {
        View view = mPreview.getView();
        // Example: a 1080x1920 portrait view needs width >= 1920 and height >= 1080, so among the
        // 4:3 sizes 1440x1080 and 1920x1440 it picks 1920x1440. Before layout both sides are 0, so
        // the smallest size matches.
        int longSide = Math.max(view.getWidth(), view.getHeight());
        int shortSide = Math.min(view.getWidth(), view.getHeight());
        for (Size size : sizes) {
            if (size.getWidth() >= longSide && size.getHeight() >= shortSide) {
                return size;
            }
        }
        // No size covers the view, so the largest is used.
        return sizes.last();
    }

    private void setAutoFocus(CaptureRequest.Builder builder) {
        // Without continuous-picture support the request keeps the template's default focus mode.
        int[] modes = mCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (modes == null) {
            return;
        }
        for (int mode : modes) {
            if (mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                return;
            }
        }
    }

    /**
     * 照片方向 = 传感器方向与屏幕旋转之差（前置摄像头为和）。
     */
    private int getJpegOrientation() {
        Integer sensor = mCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int sensorOrientation = sensor == null ? 0 : sensor;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // getRotation returns 0 to 3 quarter turns, so this is 0, 90, 180 or 270 degrees.
        int displayOrientation = wm.getDefaultDisplay().getRotation() * 90;
        if (mFacingFront) {
            return (sensorOrientation + displayOrientation) % 360;
        }
        // Example: a back sensor at 90 with the display rotated 90 gives (90-90+360)%360 = 0; a
        // front sensor at 270 at rotation 90 gives (270+90)%360 = 0.
        return (sensorOrientation - displayOrientation + 360) % 360;
    }

    /**
     * 用拍照的 ImageReader 建会话；预览界面已准备好时一并加入并开始预览。
     */
    private void startCaptureSession() {
        // Called from onOpened and on surface changes. A surface arriving before the device is
        // skipped here, and onOpened builds the full session later. A device opening before the
        // surface builds a session without preview, which the surface callback then replaces.
        if (mCamera == null || mImageReader == null) {
            return;
        }
        // 新会话建立时旧会话会被关闭
        mSession = null;
        List<Surface> targets = new ArrayList<>();
        mPreviewSize = choosePreviewSize(mPreviewSizes);
        // Sized before the surface is fetched so the camera writes frames of mPreviewSize into it.
        mPreview.setBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        Surface preview = mPreview.getSurface();
        if (preview != null) {
            targets.add(preview);
        }
        targets.add(mImageReader.getSurface());
        // Replacing the field makes any earlier session that is still configuring close itself in
        // onConfigured.
        mSessionCallback = new SessionCallback(preview);
        try {
            mCamera.createCaptureSession(targets, mSessionCallback, mHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Failed to start camera session", e);
        }
    }

    private class StateCallback extends CameraDevice.StateCallback {

        @Override
        public void onOpened(CameraDevice camera) {
            if (mStateCallback != this) {
                // 打开期间已 stop
                camera.close();
                return;
            }
            // Stored before startCaptureSession, which returns early while mCamera is null.
            mCamera = camera;
            mCallback.onCameraOpened();
            startCaptureSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // The device is closed even for a stale callback; only the current callback also tears
            // down this object's state.
            camera.close();
            if (mStateCallback == this) {
                stop();
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(TAG, "onError: " + camera.getId() + " (" + error + ")");
            camera.close();
            if (mStateCallback == this) {
                // Separates a failed open, reported as onCameraOpenFail, from an error after
                // opening, which stop reports as onCameraClosed.
                boolean wasOpened = mCamera != null;
                stop();
                if (!wasOpened) {
                    mCallback.onCameraOpenFail();
                }
            }
        }
    }

    private class SessionCallback extends CameraCaptureSession.StateCallback {

        /**
         * Null when the session was built before the preview existed; such a session only serves
         * still captures.
         */
        private final Surface mPreviewSurface;

        SessionCallback(Surface previewSurface) {
            mPreviewSurface = previewSurface;
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            if (mSessionCallback != this || mCamera == null) {
                // 已被新的会话取代或相机已关
                session.close();
                return;
            }
            mSession = session;
            // With no preview surface there is nothing to repeat, so the session is kept for
            // takePicture only.
            if (mPreviewSurface == null) {
                return;
            }
            try {
                CaptureRequest.Builder builder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                builder.addTarget(mPreviewSurface);
                setAutoFocus(builder);
                // Repeats the preview request on the main-thread handler until the session is
                // closed or replaced.
                session.setRepeatingRequest(builder.build(), null, mHandler);
            } catch (CameraAccessException e) {
                Log.e(TAG, "Failed to start camera preview.", e);
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // Nothing retries after this: the preview stays blank and takePicture stays refused,
            // because mSession is still null.
            Log.e(TAG, "Failed to configure capture session.");
        }
    }
}
