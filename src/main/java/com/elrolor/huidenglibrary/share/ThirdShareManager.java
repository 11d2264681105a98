/*
 * Builds share content from a ShareBean and sends it to QQ or WeChat through the clients that
 * HDLibrary holds, reporting failures to an optional callback with code 0. QQ shares are built and
 * sent on the calling thread. WeChat shares build their message on an IO thread, where images may
 * be downloaded or decoded, and then send it on the main thread. GetLocalOrNetBitmap and
 * bmpToByteArray supply bitmaps and thumbnail bytes to that path, and isQQClientAvailable lets
 * callers check for the QQ app first. A single lazily created instance serves all callers.
 */
package com.elrolor.huidenglibrary.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.R;
import com.elrolor.huidenglibrary.share.entity.ShareBean;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.xutils.common.util.IOUtil;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThirdShareManager {
    /**
     * Created on the first getInstance call and then kept in this static field; the class holds no
     * other state.
     */
    private static ThirdShareManager instance;
    private ThirdShareManager() {}

    public static ThirdShareManager getInstance() {
        if (instance == null) {
            instance = new ThirdShareManager();
        }
        return instance;
    }

    /**
     * Package-private, so it is reached from ShareServiceImp in the same package. A null bean
     * fails at once. An image bean sends its local path, and any other bean sends whichever of
     * title, summary, target URL and image URL are present. Exceptions while building or sending
     * become a failure report instead of propagating.
     */
    void shareToQQ(Activity activity, final ShareBean bean,final YRequestCallback callback) {
        if (bean == null) {
            if (callback != null) {
                callback.onFailed(0,"分享失败");
            }
            return;
        }
        try {
            Bundle params = new Bundle();
            //图片分享
            if (bean.type == ShareBean.Type.TYPE_IMAGE) {
                // For an image bean only img_ is sent, as a local path; title_, content_ and url_
                // are not used.
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                //必填  本地图片一定要保存到本地  http网络图片不行
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, bean.img_);
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            } else {
                //其他分享
                // QQShare.SHARE_TO_QQ_TYPE_IMAGE  纯图片
                // QQShare.SHARE_TO_QQ_TYPE_DEFAULT  图文
                // QQShare.SHARE_TO_QQ_TYPE_AUDIO 音乐
                // QQShare.SHARE_TO_QQ_TYPE_APP   应用
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                // Fields that TextUtil.isNotEmpty rejects are left out rather than sent; a bean
                // with only url_ set yields a share that carries just the target URL.
                if (TextUtil.isNotEmpty(bean.title_)) {
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, bean.title_);
                }
                if (TextUtil.isNotEmpty(bean.content_)) {
                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, bean.content_);
                }
                if (TextUtil.isNotEmpty(bean.url_)) {
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, bean.url_);
                }
                if (TextUtil.isNotEmpty(bean.img_)) {
                    // Here img_ goes under the image URL key, unlike the image branch, which uses
                    // the local path key.
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, bean.img_);
                }
            }
            //QZone 相关标志
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 2);
            // Both branches reach this one call. onComplete passes null to onSuccess. Error and
            // cancel both give code 0, and an error adds the SDK message after the failure text.
            HDLibrary.getLibrary().getTencent().shareToQQ(activity, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    //分享成功回调
                    LogUtils.d("-----", " onComplete ");
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
                @Override
                public void onError(UiError uiError) {
                    //分享失败回调
                    LogUtils.d("-----", " onError ");
                    if (callback != null) {
                        callback.onFailed(0,"分享失败"+uiError.errorMessage);
                    }
                }
                @Override
                public void onCancel() {
                    //分享取消回调
                    LogUtils.d("-----", " onCancel ");
                    if (callback != null) {
                        callback.onFailed(0,"分享失败");
                    }
                }
            });
        }catch (Exception e) {
            // Exceptions from building the Bundle or from the SDK call are printed, and the caller
            // then gets one generic failure.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(0,"分享失败");
            }
        }
    }

    /**
     * Opens the string as a java.net.URL, copies the stream into memory through 1024-byte buffers
     * and decodes the bytes. It returns null on an IOException, which includes a plain file path
     * with no scheme, and also when the bytes are not an image, since decodeByteArray returns null
     * then.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bmp = null;
        try {

            BufferedInputStream in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);
            IOUtil.copy(in, out);
            // flush pushes the buffered tail into dataStream; without it, the last partial
            // 1024-byte block would be missing from the decoded data.
            out.flush();

            byte[] data = dataStream.toByteArray();
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * isWeChat true sends to a chat session and false to Moments. The message is built only when
     * the Observable is subscribed, on an IO thread because it may download images, and it is sent
     * from onNext on the main thread.
     */
    public void shareToWeChat(final ShareBean mShareBean, final boolean isWeChat, final YRequestCallback callback) {
        if (mShareBean == null) {
            if (callback != null) {
                callback.onFailed(0,"分享失败");
            }
            return;
        }
        Observable.create(new Observable.OnSubscribe<WXMediaMessage>() {
            @Override
            public void call(final Subscriber<? super WXMediaMessage> subscriber) {
                // Image beans put the bitmap itself into the message; other beans become a web
                // page link with a small thumbnail.
                if (mShareBean.type == ShareBean.Type.TYPE_IMAGE) {
                    //网络图片从输入流获取，本地图片直接解码
                    Bitmap bmp = null;
                    // Only the http and https prefixes count as network images; anything else,
                    // such as an absolute path, is decoded as a local file.
                    if (mShareBean.img_.startsWith("http://") || mShareBean.img_.startsWith("https://")) {
                        bmp = GetLocalOrNetBitmap(mShareBean.img_);
                    }else {
                        bmp = BitmapFactory.decodeFile(mShareBean.img_);
                    }
                    // No thumbnail is set for image shares, unlike the web page branch below.
                    final WXImageObject imageObject = new WXImageObject(bmp);
                    WXMediaMessage msgImg = new WXMediaMessage(imageObject);
                    msgImg.title = mShareBean.title_;
                    msgImg.description = mShareBean.content_;
                    subscriber.onNext(msgImg);
                } else {
                    //网页分享
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = mShareBean.url_;
                    WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                    mediaMessage.title = mShareBean.title_;
                    mediaMessage.description = mShareBean.content_;
                    // 设置缩略图
                    if (TextUtil.isNotEmpty(mShareBean.img_)) {
                        // The thumbnail is fetched from img_ with "_100" appended, so "a.jpg"
                        // becomes "a.jpg_100". A null bitmap, which a failed download or a local
                        // path gives, leaves the message without a thumbnail.
                        Bitmap bmp = GetLocalOrNetBitmap(mShareBean.img_+"_100");
                        // A null bitmap leaves the message without a thumbnail.
                        if (bmp != null) {
                            // The size of 120 by 120 matches the fallback below, and
                            // bmpToByteArray recycles the scaled copy once it has its PNG bytes.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                            mediaMessage.thumbData = bmpToByteArray(thumbBmp, true);
                        }
                    } else {
                        // With no img_, the library's login_logo resource becomes the thumbnail;
                        // the source is recycled after scaling, and the scaled copy is recycled
                        // inside bmpToByteArray.
                        Bitmap bmp = BitmapFactory.decodeResource(HDLibrary.getLibrary().getContext().getResources(), R.mipmap.login_logo);
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                        bmp.recycle();
                        mediaMessage.thumbData = bmpToByteArray(thumbBmp, true);
                    }
                    // Only one onNext is emitted and onCompleted is never signalled; an exception
                    // thrown while building the message is delivered to onError below.
                    subscriber.onNext(mediaMessage);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WXMediaMessage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure while building, such as a decode or scaling exception, is
                        // reported with the generic failure text and code 0.
                        if (callback != null) {
                            callback.onFailed(0,"分享失败");
                        }
                    }

                    @Override
                    public void onNext(WXMediaMessage mediaMessage) {
                        //发送请求
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The prefix is "webpage" even for image shares, because it only forms the
                        // transaction string.
                        req.transaction = buildTransaction("webpage");
                        req.message = mediaMessage;
                        if (isWeChat) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        // A false return from sendReq is the only send failure reported here, and
                        // this method never calls onSuccess.
                        if (!HDLibrary.getLibrary().getWeChat().sendReq(req)) {
                            if (callback != null) {
                                callback.onFailed(0,"分享失败");
                            }
                        }
                    }
                });
    }
    /**
     * Same rule as in ShareServiceImp: the type, or nothing when it is null, followed by the
     * current milliseconds.
     */
    private String buildTransaction(String type) {
        //用于请求和回复的参数  不能为空
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect, and optionally recycles
     * it, so with needRecycle true the caller must not use bmp afterwards. Closing a
     * ByteArrayOutputStream does nothing, so the catch is not expected to run.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Walks every installed package returned with flags 0 and returns true at the first one named
     * "com.tencent.mobileqq"; a null or empty list gives false.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
