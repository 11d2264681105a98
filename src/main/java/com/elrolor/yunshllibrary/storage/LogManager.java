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

    private static volatile LogManager instance;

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
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化日志目录，未初始化时只输出到 logcat
     */
    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        getInstance().logDir = dir;
    }

    public void w(String tag, String msg) {
        final String text = String.valueOf(msg);
        Log.w(tag, text);
        final File dir = logDir;
        if (dir == null) {
            return;
        }
        Date now = new Date();
        final String fileName = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log";
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(now)
                + " W/" + tag + ": " + text + "\n";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileWriter writer = null;
                try {
                    writer = new FileWriter(new File(dir, fileName), true);
                    writer.write(line);
                } catch (IOException e) {
                    Log.w("LogManager", "写日志失败: " + e.getMessage());
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }
}
