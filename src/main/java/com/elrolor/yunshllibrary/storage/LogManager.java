/*
 * Writes warnings to logcat and, once init has set a directory, appends each line through one
 * background thread to a file per day. The timestamp and line are built on the calling thread, and
 * the single-thread executor keeps writes in submission order. The file is opened and closed for
 * every line.
 */
package com.elrolor.yunshllibrary.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 业务日志：输出到 logcat，并按天追加写入应用目录下的 log 文件（log/yyyy-MM-dd.log），
 * 用于追查登录、支付等关键流程。
 */
public class LogManager {

    private static final LogManager instance = new LogManager();

    /** 单个后台线程顺序写文件；守护线程，不阻止进程退出 */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LogManager");
            t.setDaemon(true);
            return t;
        }
    });
    private File logDir;

    private LogManager() {
    }

    public static LogManager getInstance() {
        return instance;
    }

    /**
     * 初始化日志目录，未初始化时只输出到 logcat
     */
    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is unavailable. A failed mkdirs is
        // not checked here; later writes then fail and are only reported to logcat.
        File dir = new File(base != null ? base : context.getFilesDir(), "log");
        dir.mkdirs();
        instance.logDir = dir;
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
        // Read once into a local, so the queued task uses the directory set at call time.
        final File dir = logDir;
        if (dir == null) {
            return;
        }
        // SimpleDateFormat is not thread-safe, so a fresh one per call keeps concurrent callers
        // apart.
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        final String line = time + " W/" + tag + ": " + msg + "\n";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 文件名取日期部分 yyyy-MM-dd
                try (FileWriter writer = new FileWriter(new File(dir, time.substring(0, 10) + ".log"), true)) {
                    writer.write(line);
                } catch (IOException e) {
                    // The line is lost, but the executor keeps running for later lines.
                    Log.w("LogManager", "写日志失败: " + e.getMessage());
                }
            }
        });
    }
}
