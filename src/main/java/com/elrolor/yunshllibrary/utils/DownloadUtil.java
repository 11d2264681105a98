/*
 * Downloads a URL into a folder with one shared OkHttpClient and reports to an OnDownloadListener.
 * The call is queued with enqueue, so download returns at once and all listener methods run on
 * OkHttp's worker thread, not the main thread. The body is streamed to disk in 8 KB chunks, and
 * progress is reported in whole percents, only when the percent changes. Any failure deletes the
 * partial file before onDownloadFailed.
 */
package com.elrolor.yunshllibrary.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载（okhttp），回调在子线程执行
 */
public class DownloadUtil {

    private static final DownloadUtil downloadUtil = new DownloadUtil();

    /**
     * One client is reused for every download, so its connection pool and threads are shared.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    private DownloadUtil() {
    }

    public static DownloadUtil get() {
        return downloadUtil;
    }

    /**
     * @param url     下载地址，文件名取地址最后一个 / 之后的部分
     * @param saveDir 保存目录（已存在）
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The name is everything after the last slash, query included: ".../app.apk?v=2"
                // saves as "app.apk?v=2". An existing file with that name is overwritten.
                File file = new File(saveDir, url.substring(url.lastIndexOf("/") + 1));
                // The file is opened before the status check, so a non-2xx response still creates
                // it; the IOException thrown below then deletes it. The body and the stream are
                // closed on every path.
                try (ResponseBody body = response.body(); FileOutputStream fos = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream is = body.byteStream();
                    // contentLength is -1 when the server doesn't send a length. Then no progress
                    // is reported, only the final result.
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // 知道总长度且进度有变化时才通知
                        if (total > 0 && (int) (sum * 100 / total) != lastProgress) {
                            lastProgress = (int) (sum * 100 / total);
                            listener.onDownloading(lastProgress);
                        }
                    }
                } catch (IOException e) {
                    // Removes the truncated file so saveDir never keeps a partial download.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                }
                // Runs only after try-with-resources has closed the stream, so the file is
                // complete when the listener receives it.
                listener.onDownloadSuccess(file);
            }
        });
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度 0-100
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
