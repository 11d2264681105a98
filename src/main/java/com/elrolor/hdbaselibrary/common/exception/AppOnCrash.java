/*
 * Replaces the process-wide uncaught-exception handler and keeps the one it replaced. Each crash
 * is first written to the log and to a timestamped file under files/crash. After that it goes to
 * the previous handler, or the app is relaunched and the process killed. The Application passed to
 * install supplies both the file folder and the relaunch intent.
 */
package com.elrolor.hdbaselibrary.common.exception;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.elrolor.yunshllibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局崩溃处理：把崩溃信息写到 files/crash/ 下的文件里。
 * restart 为 true 时重新打开启动页并结束当前进程；为 false 时交回系统原来的处理（弹出"已停止运行"），
 * 之前没有处理者时（如 JVM 上）像运行时那样把异常打印到标准错误，进程继续。
 */
public class AppOnCrash implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AppOnCrash";

    private final Application application;

    private final boolean restart;

    /**
     * The handler that was in place before install, or null if there was none; it gets crashes
     * when restart is false.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppOnCrash(Application application, boolean restart, Thread.UncaughtExceptionHandler defaultHandler) {
        this.application = application;
        this.restart = restart;
        this.defaultHandler = defaultHandler;
    }

    /**
     * 重复调用只安装一次（测试中每次都会重新创建 Application）
     */
    public static void install(Application application, boolean restart) {
        // Checking the type stops a second install from chaining a new instance onto the old one,
        // which would save each crash twice.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof AppOnCrash)) {
            Thread.setDefaultUncaughtExceptionHandler(new AppOnCrash(application, restart, current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Saved first, because both paths after it may end the process.
        saveCrashInfo(thread, throwable);
        if (!restart) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            } else {
                // no handler came before this one: as the runtime does without any, print it; the process goes on
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                throwable.printStackTrace(System.err);
            }
            return;
        }
        // Null when the package has no launch activity; the process is then killed without a
        // relaunch.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (intent != null) {
            // NEW_TASK is required to start an activity from an Application context; CLEAR_TASK
            // drops the existing task, so the app starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            application.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    private void saveCrashInfo(Thread thread, Throwable throwable) {
        // One timestamp feeds both the text and the file name, so the two agree.
        Date now = new Date();
        StringWriter info = new StringWriter();
        PrintWriter out = new PrintWriter(info);
        out.println("时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
        out.println("设备: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        out.println("线程: " + thread.getName());
        throwable.printStackTrace(out);
        out.flush();
        // Logged before the file is written, so the trace survives even if the write fails.
        LogUtils.e(TAG, info.toString());

        File dir = new File(application.getFilesDir(), "crash");
        // The result is ignored; if the folder cannot be made, opening the file throws and the
        // catch below logs it.
        dir.mkdirs();
        // Names are accurate only to the second, so a second crash in the same second writes the
        // same file and replaces the first.
        File file = new File(dir, "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(now) + ".txt");
        // try-with-resources closes the writer even when writing fails; the text is written as
        // UTF-8.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(info.toString());
        } catch (IOException e) {
            LogUtils.e(TAG, "保存崩溃信息失败: " + e);
        }
    }
}
