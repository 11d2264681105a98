/*
 * Checks AppOnCrash installed without restart. An uncaught exception on a background thread is
 * saved as a file under the app's crash folder. It is then printed to stderr in the JVM's default
 * format when no default handler existed before install, or passed to the handler that did exist.
 * The test swaps the default handler and System.err and restores both in finally, so later tests
 * see the original state.
 */
package com.elrolor.hdbaselibrary.common.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppOnCrashTest {

    /** a background thread of the app that throws, left to the default handler */
    private static void crashOnAThread() throws InterruptedException {
        // The thread throws and dies, and join returns only after the default handler has run on
        // that thread, so the assertions see its effects.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("灯不亮");
        }, "worker");
        worker.start();
        worker.join();
    }

    @Test
    public void withoutRestartTheCrashIsSavedAndHandedOnOrPrintedWhereNoHandlerCameBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // none before it, as on the JVM: printed as the runtime would, and this process goes on
            Thread.setDefaultUncaughtExceptionHandler(null);
            AppOnCrash.install(app, false);
            // Stderr is captured only after install, so the buffer holds just the crash report. It
            // is restored right after, and again in finally in case an assertion throws first.
            System.setErr(new PrintStream(printed, true, "UTF-8"));
            crashOnAThread();
            System.setErr(err);
            String text = printed.toString("UTF-8");
            assertTrue(text, text.startsWith("Exception in thread \"worker\" java.lang.IllegalStateException: 灯不亮"));
            // There is exactly one file because the folder is listed after the first crash only.
            assertEquals(1, new File(app.getFilesDir(), "crash").list().length);

            // the system's handler before it gets the crash
            List<String> handed = new ArrayList<>();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(thread.getName() + ": " + e.getMessage()));
            AppOnCrash.install(app, false);
            crashOnAThread();
            // The earlier handler receives the thread and exception unchanged, so its name and
            // message come through as they were thrown.
            assertEquals("[worker: 灯不亮]", handed.toString());
        } finally {
            System.setErr(err);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
