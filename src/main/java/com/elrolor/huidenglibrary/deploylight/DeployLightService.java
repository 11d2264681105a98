/*
 * Declares scene and goods queries whose results are delivered through a YRequestCallback instead
 * of a return value, plus image operations. Those operations open the album or camera, crop a
 * photo, and render a layout into a bitmap or a saved string. The query methods take page numbers,
 * ids or a free-form params map for filtering. The image methods take the calling Activity, which
 * they need to start intents and reach storage.
 */
package com.elrolor.huidenglibrary.deploylight;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huidenglibrary.deploylight.bean.ListAllTypeBean;
import com.elrolor.huidenglibrary.deploylight.bean.ListSceneAreaBean;
import com.elrolor.huidenglibrary.deploylight.bean.ListSceneBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.ui.StickerView;

import java.util.List;
import java.util.Map;

/**
 * listSceneStyle and listSceneArea both deliver ListSceneAreaBean lists. searchGoodsList takes
 * type 1 or 2 and a sort string such as "name asc". generateBitmap1 and saveBitmapToLocal return a
 * String, while generateBitmap and generateBitmap2 return nothing. addRecentlyUse's callback
 * carries only an Object.
 */
public interface DeployLightService {
    /**
     * 查询所有场景类型
     */
    void listAllType(YRequestCallback<List<ListAllTypeBean>> callback);

    /**
     * 查询所有场景样式
     */
    void listSceneStyle(YRequestCallback<List<ListSceneAreaBean>> callback);

    /**
     * 查询所有场景区域
     */
    void listSceneArea(YRequestCallback<List<ListSceneAreaBean>> callback);


    /**
     * 查询最近使用商品列表
     */
    void searchRecentlyUseGoodsList(int type, YRequestCallback<PageDataBean<GoodsBean>> callback);

    /**
     * 添加商品到最近使用列表
     */
    void addRecentlyUse(int type, long id,YRequestCallback<Object> callback);

    /**
     * 查询最近使用场景列表
     */
    void searchRecentlyUseScene(int pageNo, YRequestCallback<PageDataBean<ListSceneBean>> callback);

    /**
     * 获取商品分享链接
     */
    void getGoodsShareUrl(long goods,long scene, YRequestCallback<String> callback);

    /**
     * 关键字商品列表
     *
     * @param keyword  关键字，名称搜索
     * @param type     类型（1荟灯，2合作器）
     * @param pageNo   分页页码
     * @param sort     排序字段（例：name asc,sales desc | 正序,倒序 二选一）
     */
    void searchGoodsList(String keyword, int type, int pageNo, String sort, YRequestCallback<PageDataBean<GoodsBean>> callback);
    /**
     * 查询场景列表
     */
    void searchSceneList(Map<String, Object> params, YRequestCallback<PageDataBean<ListSceneBean>> callback);
    /**
     * 查询场景列表
     */
    void listScene(long sceneTypeId, long sceneAreaId,int pageNo,YRequestCallback<PageDataBean<ListSceneBean>> callback);

    /**
     * 本地照片
     */
    void changeLight_sences(ImageView mIvCreateLightSence, StickerView mIvMoveCommodity, int  REQUEST_CAMERA_SENCS );
    /**
     * 相机拍照
     */
    void changeLight_product(ImageView mIvCreateLightSence, StickerView mIvMoveCommodity, int REQUEST_CAMERA_PRODUCT);
    /**
     * 打开相册
     */
    void  choiceFromAlbum(Activity context);
    /**
     * 打开拍照
     */
    void startCamera(Activity context);
    /**
     * 裁剪照片
     */
    void  cropPhoto(Uri uri, Activity context);
    /**
     * 生成照片
     */
    String generateBitmap1(RelativeLayout relativeLayout, Activity context);
    /**
     * 生成照片
     */
    void generateBitmap2(ConstraintLayout relativeLayout, Activity context);
    /**
     * 生成照片
     */
    void generateBitmap(RelativeLayout realtiveLayout, Activity context);
    /**
     * Bitmap转String
     */
    String saveBitmapToLocal(Bitmap bitmap, Activity context);

}
