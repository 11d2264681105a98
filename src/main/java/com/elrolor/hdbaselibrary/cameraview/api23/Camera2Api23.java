/*
 * Extends the Camera2 implementation so picture sizes include the camera's high-resolution JPEG
 * outputs, which StreamConfigurationMap reports from API 23. The constructor only forwards to the
 * parent, and only size collection differs.
 */
package com.elrolor.hdbaselibrary.cameraview.api23;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.params.StreamConfigurationMap;

import com.elrolor.hdbaselibrary.cameraview.api21.Camera2;
import com.elrolor.hdbaselibrary.cameraview.base.CameraViewImpl;
import com.elrolor.hdbaselibrary.cameraview.base.PreviewImpl;
import com.elrolor.hdbaselibrary.cameraview.base.Size;
import com.elrolor.hdbaselibrary.cameraview.base.SizeMap;

public class Camera2Api23 extends Camera2 {

    public Camera2Api23(CameraViewImpl.Callback callback, PreviewImpl preview, Context context) {
        super(callback, preview, context);
    }

    @Override
    protected void collectPictureSizes(SizeMap sizes, StreamConfigurationMap map) {
        // Try to get hi-res output sizes
        if (map.getHighResolutionOutputSizes(ImageFormat.JPEG) != null) {
            for (android.util.Size size : map.getHighResolutionOutputSizes(ImageFormat.JPEG)) {
                sizes.add(new Size(size.getWidth(), size.getHeight()));
            }
        }
        // The parent's size list is used only while the map is still empty, for example when the
        // high-resolution query returned null or an empty array.
        if (sizes.isEmpty()) {
            super.collectPictureSizes(sizes, map);
        }
    }

}
