/*
 * Holds static values shared by every user of the class: two changeable ratios, a scene
 * brightness, and a request code with its storage-write permission list.
 */
package com.elrolor.huidenglibrary.deploylight.bean;

import android.Manifest;

public class DeployLightBean {
    /**
     * 相框的比例
     */
    public static float scale = 0.0f;
    /**
     * 场景的比例，默认1：1
     */
    public static float scale_sences = 1f;
    public static int brightness_sences = 250;
    public static final int WRITE_REQUEST_CODE = 100;
    public static final String[] WRITE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
