/*
 * Checks how ElroLorAction sorts failures into a result. A NetworkException with code 1 becomes a
 * failure with a fixed sign-in-expired message and fires the library's onNoLogin callback. Code 2
 * becomes a failure that carries the exception's own message. Any other throwable is handed over
 * as an exception with no failure code.
 */
package com.elrolor.hdbaselibrary.common.callback;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.HDContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElroLorActionTest {

    @Test
    public void unauthorizedSignsOutOtherNetworkErrorsFailAndTheRestAreExceptions() {
        HDContext.init(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback count calls, since a captured local must
        // be effectively final.
        final int[] noLogin = {0};
        HDContext.getLibrary().setCallBack(new HDContext.OnCallBack() {
            @Override
            public void onNoLogin() {
                noLogin[0]++;
            }
        });

        TestSupport.Result<Object> unauthorized = new TestSupport.Result<>();
        new ElroLorAction(unauthorized).call(new NetworkException(1, "401"));
        assertEquals(Integer.valueOf(1), unauthorized.failedCode);
        assertEquals("登录已过期，请重新登录", unauthorized.failedMsg);
        assertEquals(1, noLogin[0]);

        TestSupport.Result<Object> refused = new TestSupport.Result<>();
        new ElroLorAction(refused).call(new NetworkException(2, "连接服务器失败!"));
        assertEquals(Integer.valueOf(2), refused.failedCode);
        assertEquals("连接服务器失败!", refused.failedMsg);
        // The count is still 1 because a refused connection must not trigger a sign-out.
        assertEquals(1, noLogin[0]);

        TestSupport.Result<Object> other = new TestSupport.Result<>();
        IOException parse = new IOException("bad json");
        new ElroLorAction(other).call(parse);
        assertEquals(parse, other.exception);
        // A null failure code means the failure path was not taken at all.
        assertEquals(null, other.failedCode);
    }
}
