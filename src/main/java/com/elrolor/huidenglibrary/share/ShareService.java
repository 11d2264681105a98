/*
 * Declares the sharing operations the app uses: image and web page shares to WeChat chats or
 * Moments, image shares to QQ, shares built from a ShareBean, and a server request tied to sharing
 * goods. The QQ methods take an Activity because the Tencent SDK starts the share from it.
 */
package com.elrolor.huidenglibrary.share;

import android.app.Activity;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huidenglibrary.share.entity.ShareBean;

public interface ShareService {
    /**
     * 分享图片到微信
     */
    void shareWXpy(int scene, String zuhePicturePath);

    void shareWXURL(String url,int scene);

    /**
     * 分享本地图片到QQ
     */
    void shareOnlyImageOnQQ(String imageLocalUrl, Activity activity, YRequestCallback<Integer> callback);

    void shareURLOnQQ(String url, Activity activity, YRequestCallback<Integer> callback);


    /***
     * 分享至微信
     */
    void shareToWX(ShareBean shareBean, YRequestCallback callback);
    /***
     * 分享至朋友圈
     */
    void shareToWXPY(ShareBean shareBean, YRequestCallback callback);
    /***
     * 分享至QQ或qq空间
     */
    void shareToQQ(Activity acitvity,ShareBean shareBean, YRequestCallback callback);

    void getScoreByShareGoods();
}
