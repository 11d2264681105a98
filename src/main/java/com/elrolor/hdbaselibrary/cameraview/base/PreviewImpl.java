/*
 * Abstract preview target: subclasses supply the view, the Surface and the buffer sizing, and call
 * dispatchSurfaceChanged when the surface becomes usable, which reaches the one Callback last set.
 */
package com.elrolor.hdbaselibrary.cameraview.base;

import android.view.Surface;
import android.view.View;

/**
 * 相机预览所画的那块界面。getSurface 在界面还没准备好时返回 null，准备好后通过 Callback 通知。
 */
public abstract class PreviewImpl {

    public interface Callback {
        void onSurfaceChanged();
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    protected void dispatchSurfaceChanged() {
        // Events raised before any callback is set are dropped.
        if (mCallback != null) {
            mCallback.onSurfaceChanged();
        }
    }

    public abstract View getView();

    public abstract Surface getSurface();

    /**
     * 预览缓冲区的大小，须在 getSurface 之前设好。
     */
    public abstract void setBufferSize(int width, int height);
}
