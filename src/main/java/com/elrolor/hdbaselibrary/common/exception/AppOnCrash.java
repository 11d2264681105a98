package com.elrolor.hdbaselibrary.common.exception;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.elrolor.yunshllibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局崩溃处理：把崩溃信息写到 files/crash/ 下的文件里。
 * restart 为 true 时重新打开启动页并结束当前进程；为 false 时交回系统原来的处理（弹出"已停止运行"）。
 */
public class AppOnCrash implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AppOnCrash";

    private final Application application;

    private final boolean restart;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppOnCrash(Application application, boolean restart, Thread.UncaughtExceptionHandler defaultHandler) {
        this.application = application;
        this.restart = restart;
        this.defaultHandler = defaultHandler;
    }

    /**
     * 重复调用只安装一次
     */
    public static void install(Application application, boolean restart) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof AppOnCrash) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new AppOnCrash(application, restart, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            saveCrashInfo(thread, throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (restart) {
            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                application.startActivity(intent);
            }
            Process.killProcess(Process.myPid());
            System.exit(10);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable throwable) throws Exception {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        printWriter.println("时间: " + time);
        printWriter.println("设备: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        printWriter.println("线程: " + thread.getName());
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        String info = writer.toString();
        LogUtils.e(TAG, info);

        File dir = new File(application.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".txt";
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            out.write(info.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
