/*
 * Checks ShareDataManager's storage: a missing string reads as null and a missing count as 0.
 * Saved values survive a second init under the same name, "dwy_phone", and delete makes the string
 * read as null again.
 */
package com.elrolor.yunshllibrary.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDataManagerTest {

    @Test
    public void keepsStringsAndCountsUntilDeletedAndAcrossInit() {
        Application app = RuntimeEnvironment.getApplication();
        ShareDataManager data = ShareDataManager.getInstance();
        data.init(app, "dwy_phone");
        assertNull(data.getPara("token"));
        assertEquals(0, data.getParaLong("cart_count"));

        data.save(app, "token", "t-1");
        data.save(app, "cart_count", 3);
        // Re-running init with the same name reads back what was saved instead of clearing it.
        data.init(app, "dwy_phone");
        assertEquals("t-1", data.getPara("token"));
        assertEquals(3, data.getParaLong("cart_count"));

        data.delete(app, "token");
        assertNull(data.getPara("token"));
    }
}
