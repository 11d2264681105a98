package com.elrolor.hdbaselibrary.photovideo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Helpers that open the multi-image selector. Results come back through onActivityResult with the
 * given request code.
 */
public class PhotoPickManager {

    /**
     * 带上拍照
     * @param activity
     * @param reqCode
     * @param maxCount
     * @param clip
     * @param curCount
     * @param mode
     */
    public static void selectPic(Activity activity, int reqCode, int maxCount, boolean clip, int curCount,int mode ) {
        // The count(1) and multi() calls here are defaults. The branch below sets the mode that
        // actually applies.
        MultiImageSelector multiImageSelector = MultiImageSelector.create(activity)
                .showCamera(true)
                .count(1)
                .multi()
                .beforeCount(curCount);
        // A maxCount of 1 gives single selection. Any other value allows multiple selection up to
        // maxCount, and curCount says how many are already chosen.
        if (maxCount == 1) {
            multiImageSelector.single();
        } else {
            multiImageSelector.multi().count(maxCount);
        }
        multiImageSelector.isClipPhoto(clip);
        multiImageSelector.start(activity, reqCode, mode);

    }
    /**
     * 不带拍照
     * @param activity
     * @param reqCode
     * @param maxCount
     * @param clip
     * @param curCount
     * @param mode
     */
    public static void selectPicNoCamera(Activity activity, int reqCode, int maxCount, boolean clip, int curCount,int mode ) {
        // Same as selectPic, but without the camera entry in the picker.
        MultiImageSelector multiImageSelector = MultiImageSelector.create(activity)
                .showCamera(false)
                .count(1)
                .multi()
                .beforeCount(curCount);
        if (maxCount == 1) {
            multiImageSelector.single();
        } else {
            multiImageSelector.multi().count(maxCount);
        }
        multiImageSelector.isClipPhoto(clip);
        multiImageSelector.start(activity, reqCode, mode);

    }
    /**
     * 带上拍照（Fragment），始终以模式 0 启动
     * @param fragment
     * @param reqCode
     * @param maxCount
     * @param clip
     * @param curCount
     * @param mode
     */
    public static void selectPic(Fragment fragment, int reqCode, int maxCount, boolean clip, int curCount,int mode ) {
        // Uses the fragment's activity for the builder. The result is still delivered to the
        // fragment.
        MultiImageSelector multiImageSelector = MultiImageSelector.create(fragment.getActivity())
                .showCamera(true)
                .count(1)
                .multi()
                .beforeCount(curCount);
        if (maxCount == 1) {
            multiImageSelector.single();
        } else {
            multiImageSelector.multi().count(maxCount);
        }
        multiImageSelector.isClipPhoto(clip);
        // The mode argument is ignored in this overload, which always starts in mode 0.
        multiImageSelector.start(fragment, reqCode, 0);
    }


    /**
     * 带图片裁剪
     * @param activity
     * @param reqCode
     * @param isClipphoto
     * @param width
     * @param height
     * @param mode
     */
    public static void selectPic(Activity activity, int reqCode,boolean isClipphoto,int width,int height,int mode) {
        // Single-image picker with the camera entry. The width and height are passed to the clip
        // step when isClipphoto is true.
        MultiImageSelector multiImageSelector = MultiImageSelector.create(activity)
                .showCamera(true)
                .clipWidth(width)
                .clipHeight(height);
        multiImageSelector.single();//单选   MultiImageSelectorActivity.MODE_SINGLE
        multiImageSelector.isClipPhoto(isClipphoto);
        multiImageSelector.start(activity, reqCode, mode);
    }
    /**
     * 单张图片不带拍照
     * @param activity
     * @param reqCode
     * @param isClipphoto
     * @param width
     * @param height
     * @param mode
     */
    public static void selectPicnoCamera(Activity activity, int reqCode, boolean isClipphoto, int width, int height,int mode) {
        MultiImageSelector multiImageSelector = MultiImageSelector.create(activity)
                .showCamera(false)
                .clipWidth(width)
                .clipHeight(height);
        multiImageSelector.single();//单选   MultiImageSelectorActivity.MODE_SINGLE
        multiImageSelector.isClipPhoto(isClipphoto);
        multiImageSelector.start(activity, reqCode, mode);
    }


    /**
     * 带图片裁剪
     * @param fragment
     * @param reqCode
     * @param isClipphoto
     * @param width
     * @param height
     * @param mode
     */
    public static void selectPic(Fragment fragment, int reqCode,boolean isClipphoto,int width,int height,int mode) {
        // Uses fragment.getContext() for the builder and starts from the fragment, so the result
        // comes back to the fragment.
        MultiImageSelector multiImageSelector = MultiImageSelector.create(fragment.getContext())
                .showCamera(true)
                .clipWidth(width)
                .clipHeight(height);
        multiImageSelector.single();//单选   MultiImageSelectorActivity.MODE_SINGLE
        multiImageSelector.isClipPhoto(isClipphoto);
        multiImageSelector.start(fragment, reqCode, mode);
    }

    /**
     * 带图片裁剪，以模式 0 启动
     * @param fragment
     * @param reqCode
     * @param isClipphoto
     * @param width
     * @param height
     */
    public static void selectPic(Fragment fragment, int reqCode,boolean isClipphoto,int width,int height) {
        // Same as the previous overload, but without a mode argument. It always starts in mode 0.
        MultiImageSelector multiImageSelector = MultiImageSelector.create(fragment.getContext())
                .showCamera(true)
                .clipWidth(width)
                .clipHeight(height);
        multiImageSelector.single();//单选   MultiImageSelectorActivity.MODE_SINGLE
        multiImageSelector.isClipPhoto(isClipphoto);
        multiImageSelector.start(fragment, reqCode, 0);
    }

    /**
     * Reads the chosen paths from the picker's result intent under the key "select_result". The
     * intent must not be null.
     */
    public static ArrayList<String> getPhoto(Intent data) {
        return data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
    }

}
