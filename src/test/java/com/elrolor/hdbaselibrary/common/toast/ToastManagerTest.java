/*
 * Checks that ToastManager's rich toast appears as a Dialog whose toast_msg view holds the given
 * message. Showing a second toast dismisses the first instead of stacking them. Both calls go
 * through getInstance, so they share the same manager state.
 */
package com.elrolor.hdbaselibrary.common.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastManagerTest {

    @Test
    public void showsRichToastAndReplacesTheVisibleOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ToastManager.getInstance().showRichToast(activity, "已加入购物车", android.R.drawable.ic_dialog_info);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("已加入购物车", ((TextView) first.findViewById(R.id.toast_msg)).getText().toString());

        ToastManager.getInstance().showRichToast(activity, "收藏成功", android.R.drawable.ic_dialog_info);
        // The earlier dialog must be dismissed once the next one is shown, and getLatestDialog now
        // returns the new one.
        assertFalse(first.isShowing());
        assertEquals("收藏成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toast_msg)).getText().toString());
    }
}
