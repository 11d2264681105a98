/*
 * Wraps a camera back end chosen by SDK level in a FrameLayout: below 21 there is none, 21 and 22
 * use Camera2, and 23 and up use Camera2Api23. A TexturePreview child supplies the drawing surface
 * and tells the back end when that surface becomes available. The back end reports events through
 * CallbackBridge, which passes each one to every registered Callback with this view attached.
 * start, stop and takePicture only delegate; with no back end, start reports an open failure and
 * the other two do nothing.
 */
package com.elrolor.hdbaselibrary.cameraview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrolor.hdbaselibrary.cameraview.api21.Camera2;
import com.elrolor.hdbaselibrary.cameraview.api23.Camera2Api23;
import com.elrolor.hdbaselibrary.cameraview.base.CameraViewImpl;
import com.elrolor.hdbaselibrary.cameraview.base.PreviewImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览控件：start 打开相机并预览，takePicture 拍照，结果经 Callback 回调（主线程）。
 * 使用 camera2，API 21 以下没有相机可用，start 时回调 onCameraOpenFail。
 */
public class CameraView extends FrameLayout {

    /**
     * Null below SDK 21, so every public method checks it before delegating.
     */
    private final CameraViewImpl mImpl;

    /**
     * Listeners in registration order, each told of every event; add them before start so none
     * misses onCameraOpened or onCameraOpenFail.
     */
    private final List<Callback> mCallbacks = new ArrayList<>();

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < 21) {
            mImpl = null;
            return;
        }
        // Built before the back end because Camera2's constructor registers its surface callback
        // on this preview.
        PreviewImpl preview = new TexturePreview(context, this);
        CameraViewImpl.Callback bridge = new CallbackBridge();
        if (Build.VERSION.SDK_INT < 23) {
            mImpl = new Camera2(bridge, preview, context);
        } else {
            mImpl = new Camera2Api23(bridge, preview, context);
        }
    }

    /**
     * 打开相机；打开成功回调 onCameraOpened，没有可用相机回调 onCameraOpenFail。
     */
    public void start() {
        // A false return from the back end's start is reported the same way as having no back end;
        // failures after the open request arrive later through CallbackBridge.onCameraOpenFail.
        if (mImpl == null || !mImpl.start()) {
            for (Callback callback : mCallbacks) {
                callback.onCameraOpenFail();
            }
        }
    }

    public void stop() {
        if (mImpl != null) {
            mImpl.stop();
        }
    }

    public void takePicture() {
        if (mImpl != null) {
            mImpl.takePicture();
        }
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Adapts the back end's argument-less events to the public Callback, adding this CameraView as
     * the source for every event except an open failure.
     */
    private class CallbackBridge implements CameraViewImpl.Callback {

        @Override
        public void onCameraOpened() {
            for (Callback callback : mCallbacks) {
                callback.onCameraOpened(CameraView.this);
            }
        }

        @Override
        public void onCameraClosed() {
            for (Callback callback : mCallbacks) {
                callback.onCameraClosed(CameraView.this);
            }
        }

        @Override
        public void onCameraOpenFail() {
            for (Callback callback : mCallbacks) {
                callback.onCameraOpenFail();
            }
        }

        @Override
        public void onPictureTaken(byte[] data) {
            for (Callback callback : mCallbacks) {
                callback.onPictureTaken(CameraView.this, data);
            }
        }
    }

    /**
     * 预览画在铺满本控件的 TextureView 上。
     */
    private static class TexturePreview extends PreviewImpl {

        private final TextureView mTextureView;

        private Surface mSurface;

        TexturePreview(Context context, ViewGroup parent) {
            mTextureView = new TextureView(context);
            // MATCH_PARENT makes the texture fill this FrameLayout, so Camera2's choosePreviewSize
            // treats this view's size as the area the preview must cover.
            parent.addView(mTextureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // Fires once the texture exists; Camera2 responds by building a new capture
                    // session that includes the preview surface.
                    dispatchSurfaceChanged();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // The cached Surface wraps the texture being destroyed, so it is released and
                    // cleared; getSurface creates a fresh one for the next texture.
                    if (mSurface != null) {
                        mSurface.release();
                        mSurface = null;
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }

        @Override
        public View getView() {
            return mTextureView;
        }

        @Override
        public Surface getSurface() {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            // Null until onSurfaceTextureAvailable has run; Camera2 then builds a session that
            // holds only the picture reader.
            if (texture == null) {
                return null;
            }
            // One Surface is reused for each texture, so repeated sessions share the same wrapper.
            if (mSurface == null) {
                mSurface = new Surface(texture);
            }
            return mSurface;
        }

        @Override
        public void setBufferSize(int width, int height) {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            // Sets the size of the frames the camera writes into the texture; without a texture
            // the call has no effect.
            if (texture != null) {
                texture.setDefaultBufferSize(width, height);
            }
        }
    }

    /**
     * 相机事件，按需覆盖。
     */
    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onCameraOpenFail() {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
