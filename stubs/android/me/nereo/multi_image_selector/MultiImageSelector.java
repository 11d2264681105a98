/*
 * Stand-in for me.nereo.multi_image_selector.MultiImageSelector, the builder of the
 * multi-image-selector library (not served here). Own code, only the members this app calls.
 * It starts MultiImageSelectorActivity (the stand-in), which picks through the system picker and
 * returns the chosen files' paths under "select_result". Cropping (isClipPhoto, clipWidth,
 * clipHeight) is not done here: the app crops in its own ClipActivity. The start mode is accepted
 * and not used.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class MultiImageSelector {

    private boolean mShowCamera = true;
    private int mMaxCount = 9;
    private int mMode = MultiImageSelectorActivity.MODE_MULTI;
    private int mBeforeCount;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        mMaxCount = count;
        return this;
    }

    public MultiImageSelector single() {
        mMode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    public MultiImageSelector multi() {
        mMode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    /** How many images the caller already has; in multi mode they count against the maximum. */
    public MultiImageSelector beforeCount(int count) {
        mBeforeCount = count;
        return this;
    }

    public MultiImageSelector isClipPhoto(boolean clip) {
        return this;
    }

    public MultiImageSelector clipWidth(int width) {
        return this;
    }

    public MultiImageSelector clipHeight(int height) {
        return this;
    }

    public void start(Activity activity, int requestCode, int mode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode, int mode) {
        fragment.startActivityForResult(createIntent(fragment.getActivity()), requestCode);
    }

    private Intent createIntent(Context context) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mMode);
        int count = mMode == MultiImageSelectorActivity.MODE_SINGLE ? 1 : mMaxCount - mBeforeCount;
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        return intent;
    }
}
