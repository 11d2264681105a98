/*
 * Uploads a list of local photos and videos one at a time to Qiniu cloud storage and reports each
 * step to an OnAllComplete listener. startUpload checks the network, resets shared state and
 * starts at index 0. uploadTheFirstImage then takes one of three routes: it passes an existing
 * http(s) URL straight through, skips an oversize file, or compresses an image before uploadImage
 * fetches a token and uploadToQiniu sends the file. Every outcome of an item ends in uploadNext,
 * so items run strictly in order and the next starts only after the previous one finishes.
 * Collected URLs reach onAllComplete as BaseUrlBean objects, and temporary compressed files are
 * then deleted.
 */
package com.elrolor.hdbaselibrary.photovideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.elrolor.hdbaselibrary.HDContext;
import com.elrolor.hdbaselibrary.common.IBaseApi;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.entity.BaseUrlBean;
import com.elrolor.hdbaselibrary.common.entity.ConfigBean;
import com.elrolor.hdbaselibrary.common.utils.FileUtil;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.utils.BitmapUtil;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ImageUploadManager {


    private static final String TAG = "YunUploadManger";

    /**
     * Qiniu client for every upload of this instance; upHost is read only when the constructor
     * runs, so changing it later affects only instances created afterwards.
     */
    private UploadManager uploadManager;

    /**
     * Result URLs in upload order, including http(s) inputs passed through unchanged; cleared at
     * each startUpload.
     */
    private List<String> paths = new ArrayList<>();

    /**
     * Current batch; replaced by startUpload and set to null by stopUpload, which makes uploadNext
     * end the batch.
     */
    private List<UploadFileBean> mdatas = new ArrayList<>();
    /**
     * Failure code given to onUploadFail when an existing local file is over the size limit.
     */
    private static final int TO_LARGH_FILE =-9999;
    private int num;

    /**
     * 上传地址（host:port）的设置；为空时由七牛按 token 自动选择上传区域。
     */
    public static String upHost;

    private ImageUploadManager() {
        uploadManager = upHost == null ? new UploadManager()
                : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{upHost})).build());
    }
    /**
     * Returns a fresh instance on every call rather than a shared one, so each batch can keep its
     * own state and listener.
     */
    public static synchronized ImageUploadManager newInstance() {
        return new ImageUploadManager();
    }
    /**
     * Paths of compressed copies written by getCompressedImageFile, removed by deleteFile when a
     * batch finishes; the list lives as long as the instance.
     */
    private List<String> needToRemovePhths = new ArrayList<>();
    /**
     * Offline gives onError with a ConnectException and nothing starts; a null or empty list gives
     * onAllComplete(null) without touching current state. Otherwise the listener, list, counter
     * and collected paths are reset before index 0 starts, so a second call on the same instance
     * replaces the first batch's listener.
     */
    public void startUpload(List<UploadFileBean> mdatas,YRequestCallback yRequestCallback, OnAllComplete complete) {
        this.yRequestCallback =yRequestCallback;
        if(!isNetworkConnected(HDContext.getLibrary().getContext())
                ){
            if(complete!=null){
                complete.onError(new ConnectException("没有网络!"));
            }
            return;
        }

        if (mdatas == null || mdatas.size() == 0) {
            if (complete != null) {
                complete.onAllComplete(null);
            }
            return;
        }

        unSub();

        setmUploadListener(complete);
        this.mdatas = mdatas;
        num = 0;
        paths.clear();
        if (this.mdatas.size() > 0) {
            uploadTheFirstImage(0);
        }

    }
    /**
     * Same as the three-argument form with no request callback.
     */
    public void startUpload(List<UploadFileBean> mdatas, OnAllComplete complete) {
        startUpload(mdatas, null, complete);
    }
    /**
     * Does not cancel a request in flight; the current item still runs to its end, but then
     * uploadNext finds the list null and, with the listener cleared, no further events are
     * reported.
     */
    public void stopUpload() {
        mdatas = null;
        mUploadListener = null;
    }


    /**
     * Index of the item being processed; set here and in uploadNext.
     */
    private int mCurrentIndex;

    /**
     * Callers must pass an index inside mdatas. Any exception from compressing or from starting
     * the token request is reported as code -9998, and the batch moves on.
     */
    private void uploadTheFirstImage(int index) {

        mCurrentIndex = index;
        if(mUploadListener != null){
            mUploadListener.onStart(mCurrentIndex);
        }
        // Remote paths are recorded as they are and the next item starts at once on the same call
        // stack, so a run of them recurses through uploadNext.
        if(TextUtil.isNotEmpty(mdatas.get(mCurrentIndex).getPath()) &&
                (mdatas.get(mCurrentIndex).getPath().startsWith("http://") || mdatas.get(mCurrentIndex).getPath().startsWith("https://"))){
            paths.add(mdatas.get(mCurrentIndex).getPath());

            if(mUploadListener != null){

                mUploadListener.onComplete(mCurrentIndex,mdatas.get(mCurrentIndex).getPath());

            }
            uploadNext(mCurrentIndex);
        }else{

            File imageFile = new File(mdatas.get(mCurrentIndex).getPath());
            /**文件超过约23.5M不上传**/
            if(imageFile.exists() && imageFile.length() > 24657920L){

                if(mUploadListener != null){
                    mUploadListener.onUploadFail(mCurrentIndex,TO_LARGH_FILE);
                }
                uploadNext(mCurrentIndex);

            }else{
                try{

                    // 类型 2 为视频，不压缩直接上传
                    if(mdatas.get(mCurrentIndex).getType() == 2){
                        LogUtils.w(TAG, "uploadTheFirstImage : " + imageFile.getAbsolutePath());
                        uploadImage(imageFile.getAbsolutePath(), mCurrentIndex);
                    }else{

                        // Images over 1 MB are replaced by a compressed copy; smaller images keep
                        // their original path.
                        File compressedImageFile = getCompressedImageFile(imageFile);

                        LogUtils.w(TAG, "uploadTheFirstImage : " + compressedImageFile.getAbsolutePath());
                        uploadImage(compressedImageFile.getAbsolutePath(), mCurrentIndex);
                    }


                }catch (Exception e){
                    if(mUploadListener != null){
                        mUploadListener.onUploadFail(mCurrentIndex,-9998);
                    }
                    e.printStackTrace();
                    uploadNext(mCurrentIndex);
                }
            }

        }

    }

    /**
     * True only when a context is given and the system reports an active network that is
     * available; a null context gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private YRequestCallback yRequestCallback;

    /**
     * Null input gives null, and missing files or files of 1 MB or less come back unchanged.
     * Larger images are decoded and, if wider than 1600 px, scaled down: a 4000 px wide photo gets
     * scale 0.4 and becomes 1600 px. The image is then JPEG-reduced and written as a new file
     * named after the original plus _compress, and that path is queued for deletion at batch end.
     */
    public File getCompressedImageFile(File imageFile) {

        if(imageFile == null){
            return null;
        }

        if(!imageFile.exists() || imageFile.length() <= 1024 * 1024){
            return imageFile;
        }

        Bitmap bitmap = decodeBitmap(imageFile.getAbsolutePath());

        if(bitmap != null && bitmap.getWidth() > 1600){
            double v = 1600d / bitmap.getWidth();
            float scale = (float) v;
            LogUtils.w("scale is "+scale);
            Bitmap comp = getQualityCompressBitmap(comp(bitmap, scale));

            String savePath = BitmapUtil.saveBitmapToFile(HDContext.getLibrary().getContext(), comp, imageFile.getName() + "_compress", 100, false);
            needToRemovePhths.add(savePath);

            return new File(savePath);
        }

        Bitmap comp = getQualityCompressBitmap(bitmap);

        String savePath = BitmapUtil.saveBitmapToFile(HDContext.getLibrary().getContext(), comp, imageFile.getName() + "_compress", 100, false);
        needToRemovePhths.add(savePath);

        return new File(savePath);

    }

    /**
     * Decodes at full size first; only on OutOfMemoryError does it retry with subsampling,
     * starting at 2.
     */
    public Bitmap decodeBitmap(String path){
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bm = decodeBitmap2(path, 2);
        }

        return bm;
    }
    /**
     * Each OutOfMemoryError retries with sampleSize raised by one, 2 then 3 then 4 and so on,
     * asking for a coarser decode each time until one fits in memory.
     */
    private Bitmap decodeBitmap2(String path, int sampleSize){
        Bitmap bm = null;

        BitmapFactory.Options op = new BitmapFactory.Options();

        op.inJustDecodeBounds = false;
        op.inSampleSize = sampleSize;

        try {
            bm = BitmapFactory.decodeFile(path, op);
        } catch (OutOfMemoryError e) {
            bm = decodeBitmap2(path, sampleSize + 1);
        }

        return bm;
    }

    /**
     * Encodes at quality 100, and while the JPEG is over 1 MB retries at 95, 90 and so on. After
     * the attempt at 45 the quality falls to 40 and the loop stops, so 45 is the lowest quality
     * tried even if the data is still over 1 MB. The last encoded bytes are decoded back into a
     * new Bitmap.
     */
    private Bitmap getQualityCompressBitmap(Bitmap bitmap){

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        int quality = 95;

        while (outputStream.toByteArray().length > 1024 *1024){
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            quality -= 5;

            if(quality <= 40){
                break;
            }
        }

        return BitmapFactory.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()), null, null);
    }

    /**
     * Returns a new bitmap scaled by the same factor on both axes, with filtering, so the aspect
     * ratio is kept.
     */
    private Bitmap comp(Bitmap bitmap,float scale){

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap afterBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                true);
        LogUtils.w("afterBitmap size :"+afterBitmap.getWidth()+"=="+afterBitmap.getHeight());

        return afterBitmap;

    }


    private boolean isCalcelUpload;
    /**
     * Fetches a fresh upload token on an IO thread and handles the answer on the main thread, so
     * listener calls and uploadNext run there. A null result, a status other than 1 or missing
     * data counts as failure -9998, as does any request error; both move on to the next item.
     */
    public void uploadImage(final String file, final int index) {
        isCalcelUpload = false;

        //利用retrofit2向后台获取七牛云cloudToken
        Network.getApi(IBaseApi.class)
                .getUploadToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<ConfigBean>>() {
                    @Override
                    public void call(ElroLorResult<ConfigBean> bean) {
                        if (bean == null || bean.status != 1 || bean.data == null) {
                            if (mUploadListener != null) {
                                mUploadListener.onUploadFail(index, -9998);
                            }
                            uploadNext(index);
                            return;
                        }
                        ConfigBean data = bean.getData(new TypeToken<ConfigBean>() {
                        }.getType());

                        String token = data.getToken();
                        String baseurl = data.getUrl();
                        LogUtils.w(TAG, "获取token");
                        LogUtils.w(TAG, "待上传文件:" + file);

                        // The storage key depends only on whether the name contains .mp4: clip.mp4
                        // becomes elrolorVideo_ plus the tick name plus .mp4, while every other
                        // file, JPEG included, gets elrolorImage_ plus the tick name plus .png.
                        String s = new File(file).getName();

                        String fileName;
                        if (s != null && s.contains(".mp4")) {
                            fileName = "elrolorVideo_"+TimeUtil.getTickName() + ".mp4";
                        } else {
                            fileName = "elrolorImage_"+TimeUtil.getTickName() + ".png";
                        }
                        // Address reported for the item: the base URL from the token answer, a
                        // slash, then the key.
                        final String url = baseurl + "/" + fileName;


                        LogUtils.w(TAG, "upload net path:" + url);
                        LogUtils.w(TAG, url);
                        uploadToQiniu(token, file, fileName, index, url);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mUploadListener != null) {
                            mUploadListener.onUploadFail(index, -9998);
                        }
                        uploadNext(index);
                    }
                });
    }

    /**
     * Single point where the batch advances: it increments the index and either starts the next
     * item or, past the end, reports all collected URLs. Compressed copies are deleted only after
     * onAllComplete, and only when a listener is set.
     */
    private void uploadNext(int index) {

        mCurrentIndex = index + 1;

        if(mdatas == null){
            if(mUploadListener != null){
                mUploadListener.onAllComplete(null);
            }
            return;
        }

        if (mdatas.size() > mCurrentIndex) {
            uploadTheFirstImage(mCurrentIndex);
        }else {

            if(mUploadListener != null){
                mUploadListener.onAllComplete(change());
                deleteFile();
            }
        }
    }

    /**
     * Sends the file under key fileName with the token; whatever the result, the completion
     * handler then calls uploadNext.
     */
    private void uploadToQiniu(String token, final String path, final String fileName, final int currentIndex, final String url) {

        LogUtils.w(TAG," uploadToQiniu path:"+path);

        uploadManager.put(path, fileName, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        LogUtils.w(TAG,  " complete isOK:"+info.isOK()+"===error : "+info.error);
                       // Success adds url to paths and reports it. Status 614 reports onComplete
                       // with url but does not add it to paths, so that URL is absent from the
                       // final list. Any other status goes to onUploadFail with that status code.
                       if(info != null && info.isOK()){
                            paths.add(url);
                            if (mUploadListener != null) {
                                mUploadListener.onComplete(currentIndex,url);
                            }
                        }else if(info.statusCode == 614){
                           if (mUploadListener != null) {
                               mUploadListener.onComplete(currentIndex,url);
                           }
                       }else{

                           if (mUploadListener != null){
                               mUploadListener.onUploadFail(currentIndex, info.statusCode);
                           }

                        }

                        uploadNext(currentIndex);

                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // Forwards Qiniu's progress value for this item, tagged with its
                            // index.
                            public void progress(String key, double percent) {
                                if (mUploadListener != null) {
                                    mUploadListener.onUploading(currentIndex, percent);
                                }
                            }
                        }, new UpCancellationSignal() {
                    // Always false, so Qiniu is never asked to cancel the upload from here.
                    public boolean isCancelled() {
                        return false;
                    }
                })
        );

    }

    /**
     * Public and replaceable at any time; every call site checks it for null first.
     */
    public OnAllComplete mUploadListener;

    /**
     * Deletes each queued compressed copy through FileUtil.deleteFolder; the entries stay in the
     * list afterwards.
     */
    private void deleteFile(){
        if(needToRemovePhths != null && needToRemovePhths.size() > 0){
            for (String thisPath : needToRemovePhths) {
                FileUtil.deleteFolder(thisPath);
            }
        }
    }
    public void setmUploadListener(OnAllComplete mUploadListener) {
        this.mUploadListener = mUploadListener;
    }
    /**
     * Events of one batch: onStart, optional onUploading, then onComplete or onUploadFail for each
     * item, and onAllComplete at the end. onError is called only when no network is found.
     */
    public interface OnAllComplete {

        void onAllComplete(List<BaseUrlBean> urls);
        void onComplete(int index, String url);
        void onStart(int index);
        void onUploading(int index, double progress);
        void onUploadFail(int index,int code);
        void onError(Throwable e);
    }

    /**
     * Empty defaults for batch start, progress and all-done events, leaving onComplete,
     * onUploadFail and onError to implement; suits callers that care about single items.
     */
    public abstract static class SingleCallBack implements OnAllComplete {

        @Override
        public void onAllComplete(List<BaseUrlBean> urls) {

        }

        @Override
        public void onStart(int index) {

        }

        @Override
        public void onUploading(int index, double progress) {

        }
    }
    /**
     * Empty defaults for the per-item events, leaving onAllComplete and onError to implement.
     */
    public abstract static class BaseCompleteCallBack implements OnAllComplete {

        @Override
        public void onComplete(int index, String url) {

        }

        @Override
        public void onStart(int index) {

        }

        @Override
        public void onUploading(int index, double progress) {

        }
        @Override
        public void onUploadFail(int index, int erroCode){

        }
    }


    /**
     * Wraps each collected URL, in order, in a BaseUrlBean; with no URLs the result is an empty
     * list, not null.
     */
    private List<BaseUrlBean> change() {
        List<BaseUrlBean> urlPath = new ArrayList<>();
        if (paths != null && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                urlPath.add(getUrls(paths.get(i)));
            }
        }
        return urlPath;
    }

    private BaseUrlBean getUrls(String path) {
        BaseUrlBean baseUrlBean = new BaseUrlBean();
        baseUrlBean.setUrl_(path);
        return baseUrlBean;
    }


    private void unSub() {
        if (subscriptions != null) {
            for (Subscription s : subscriptions) {
                if (!s.isUnsubscribed()) {
                    s.unsubscribe();
                }
            }
            subscriptions.clear();
        }
    }
    private List<Subscription> subscriptions = new ArrayList<>();

}
