/*
 * Static shared settings for scale and brightness, plus a request code and permission array for
 * requesting external storage write access.
 */
package com.elrolor.hdbaselibrary.common.entity;

import android.Manifest;

public class DeployLightBean {

    public static float scale_sences = 1.0f;
    public static int brightness_sences = 250;

    public static final int WRITE_REQUEST_CODE = 100;
    public static final String[] WRITE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static float scale;
}
