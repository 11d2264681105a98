/*
 * Implements ShareService by building WeChat and QQ share requests and handing them to the WeChat
 * and Tencent clients that HDLibrary holds. The direct methods build their requests on the calling
 * thread. shareToWX, shareToWXPY and shareToQQ instead pass a ShareBean on to the
 * ThirdShareManager singleton. For WeChat, a scene of 0 picks a chat and any other value picks
 * Moments. QQ results reach the caller through an IUiListener, and getScoreByShareGoods sends a
 * server request and ignores its reply.
 */
package com.elrolor.huidenglibrary.share;

import android.app.Activity;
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
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.share.entity.ShareBean;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareServiceImp implements ShareService {


    /**
     * 分享图片到微信
     */
    @Override
    public void shareWXpy(int scene, String imgUrl) {
        //本地图片分享
        if(!new File(imgUrl).exists()){
            ToastUtil.showToast("文件不存在 path = " + imgUrl);
            return;
        }
        // The image is sent by path rather than by bytes, so WeChat reads the file itself; only
        // the thumbnail below is decoded here.
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imgUrl);
        final WXMediaMessage msgImg = new WXMediaMessage();
        msgImg.mediaObject = imageObject;

        // The full image is decoded only to make a 120 by 150 thumbnail, and it is recycled right
        // after scaling, so it must not be used past this point.
        Bitmap bmp = BitmapFactory.decodeFile(imgUrl);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
        bmp.recycle();
        msgImg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction here is the bare millisecond clock, while shareWXURL puts a type prefix
        // in front of it through buildTransaction.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msgImg;
        // Scene 0 sends to a chat session; 1, -1 or any other value sends to Moments (the
        // timeline).
        req.scene = scene == 0
                ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // This method has no callback, so the outcome of sendReq is not passed back to the caller.
        HDLibrary.getLibrary().getWeChat().sendReq(req);
    }

    /**
     * 网页分享到微信
     */
    @Override
    public void shareWXURL(String url, int scene) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        // Title and description are sent empty and no thumbnail is set, so the card carries only
        // the link.
        mediaMessage.title = "";
        mediaMessage.description = "";
        //发送请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A clock reading of 123456 ms gives the transaction "webpage123456".
        req.transaction = buildTransaction("webpage");
        req.message = mediaMessage;
        req.scene = scene == 0
                ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        HDLibrary.getLibrary().getWeChat().sendReq(req);
    }

    /**
     * Returns the type followed by the current milliseconds, or the milliseconds alone when type
     * is null; its only caller here passes "webpage".
     */
    private String buildTransaction(String type) {
        //用于请求和回复的参数  不能为空
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享本地图片到QQ
     */
    @Override
    public void shareOnlyImageOnQQ(String imageLocalUrl, Activity activity, final YRequestCallback<Integer> callback) {
        Bundle params = new Bundle();
        // The app name is fixed here and is not taken from the activity or from any parameter.
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "灯无忧");
        // QQShare.SHARE_TO_QQ_TYPE_IMAGE  纯图片
        // QQShare.SHARE_TO_QQ_TYPE_DEFAULT  图文
        // QQShare.SHARE_TO_QQ_TYPE_AUDIO 音乐
        // QQShare.SHARE_TO_QQ_TYPE_APP   应用
        int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
        //必填  本地图片一定要保存到本地  http网络图片不行
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageLocalUrl);
        // This second put replaces the DEFAULT type stored above under the same key, so the share
        // goes out as image-only.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // Completion gives onSuccess(1), and an error gives code 0 with the SDK's message.
        // Cancelling also gives code 0, with the text "onCancel", so callers can tell a cancel
        // from an error only by the message.
        HDLibrary.getLibrary().getTencent().shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                //分享成功回调
                callback.onSuccess(1);
            }

            @Override
            public void onError(UiError uiError) {
                //分享失败回调
                callback.onFailed(0, uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                //分享取消回调
                callback.onFailed(0, "onCancel");
            }
        });

    }

    /**
     * 分享网页到QQ
     */
    @Override
    public void shareURLOnQQ(String url, Activity activity, final YRequestCallback<Integer> callback) {
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "灯无忧");
        // QQShare.SHARE_TO_QQ_TYPE_IMAGE  纯图片
        // QQShare.SHARE_TO_QQ_TYPE_DEFAULT  图文
        // QQShare.SHARE_TO_QQ_TYPE_AUDIO 音乐
        // QQShare.SHARE_TO_QQ_TYPE_APP   应用
        int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
        //必填  本地图片一定要保存到本地  http网络图片不行
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, url);
        // As in shareOnlyImageOnQQ, the url is stored under the local image key and the type ends
        // as image-only; no target URL key is set, so this goes out as an image share of that
        // value.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // The callbacks follow shareOnlyImageOnQQ: success gives 1, while error and cancel give
        // code 0.
        HDLibrary.getLibrary().getTencent().shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                //分享成功回调
                callback.onSuccess(1);
            }

            @Override
            public void onError(UiError uiError) {
                //分享失败回调
                callback.onFailed(0, uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                //分享取消回调
                callback.onFailed(0, "onCancel");
            }
        });

    }

    /***
     * 分享至WX
     * @param shareBean
     * @param callback
     */
    @Override
    public void shareToWX(ShareBean shareBean, YRequestCallback callback) {
        // true selects a WeChat chat session in ThirdShareManager.shareToWeChat.
        ThirdShareManager.getInstance().shareToWeChat(shareBean,true,callback);
    }

    /***
     * 分享至WXPY
     * @param shareBean
     * @param callback
     */
    @Override
    public void shareToWXPY(ShareBean shareBean, YRequestCallback callback) {
        // false selects Moments (the timeline) in ThirdShareManager.shareToWeChat.
        ThirdShareManager.getInstance().shareToWeChat(shareBean,false,callback);
    }

    /***
     * 分享至QQ或qq空间
     * @param shareBean
     * @param callback
     */
    @Override
    public void shareToQQ(Activity acitvity, ShareBean shareBean, YRequestCallback callback) {
        // ThirdShareManager handles a null bean and a null callback itself.
        ThirdShareManager.getInstance().shareToQQ(acitvity,shareBean,callback);
    }

    /**
     * The success action has an empty body and the method returns nothing, so callers learn
     * nothing of the outcome.
     */
    @Override
    public void getScoreByShareGoods() {
        // Passing null to ElroLorAction means errors have no callback to report to.
        Network.getApi(IHuiDengApi.class).getScoreByShareGoods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> result) {
                    }
                }, new ElroLorAction(null));
    }
}
