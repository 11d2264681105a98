/*
 * Base for camera back ends: it holds the event callback and the preview target given at
 * construction, which subclasses use directly, and declares start, stop and takePicture for
 * CameraView to delegate to.
 */
package com.elrolor.hdbaselibrary.cameraview.base;

/**
 * 一种相机实现（如 Camera2），结果经 Callback 回到 CameraView。
 */
public abstract class CameraViewImpl {

    protected final Callback mCallback;

    protected final PreviewImpl mPreview;

    public CameraViewImpl(Callback callback, PreviewImpl preview) {
        mCallback = callback;
        mPreview = preview;
    }

    /**
     * 开始打开相机；没有可用的相机时返回 false。
     */
    public abstract boolean start();

    public abstract void stop();

    public abstract void takePicture();

    public interface Callback {

        void onCameraOpened();

        void onCameraClosed();

        void onCameraOpenFail();

        void onPictureTaken(byte[] data);
    }
}
