/*
 * Adjusts the brightness of a sticker and a background image through RGB-scaling color matrices,
 * renders a layout to a bitmap and adds it to the media store, launches camera, gallery and crop
 * screens, and wraps the library's HTTP calls. Brightness state lives in static fields of
 * DeployLightBean, so the two brightness methods read and update one another's values across
 * calls. startCamera stores the capture Uri in photoUri, and cropPhoto reuses it when given a null
 * Uri, so the camera must have run first in that case. Every network method follows one pattern:
 * it packs parameters with getBase64Params, subscribes on the io scheduler, observes on the main
 * thread, and unwraps ElroLorResult into the YRequestCallback.
 */
package com.elrolor.huidenglibrary.deploylight;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.deploylight.bean.DeployLightBean;
import com.elrolor.huidenglibrary.deploylight.bean.ListAllTypeBean;
import com.elrolor.huidenglibrary.deploylight.bean.ListSceneAreaBean;
import com.elrolor.huidenglibrary.deploylight.bean.ListSceneBean;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.ui.StickerView;
import com.elrolor.yunshllibrary.permission.MPermission;
import com.elrolor.yunshllibrary.utils.BitmapUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeployLightServiceImp implements DeployLightService {
    /**
     * Request codes passed to startActivityForResult; the calling Activity's onActivityResult must
     * tell camera (3), album (4) and crop (5) results apart by these values.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE=3;
    private static final int CHOICE_FROM_ALBUM_REQUEST_CODE=4;
    private static final int CROP_PHOTO_REQUEST_CODE=5;

    /**
     * Set by startCamera and read by cropPhoto when it gets a null Uri; stays null until
     * startCamera has run on this instance.
     */
    private Uri photoUri;


    /**
     * Applies slider value num to the sticker and shifts the scene brightness by the change since
     * the previous call, so moving the product slider also darkens or lightens the background.
     */
    @Override
    public void changeLight_product(ImageView background_image, StickerView stickerView, int num) {
        ColorMatrix colorMatrix = new ColorMatrix();
        ColorMatrix colorMatrix1 = new ColorMatrix();

        // Absolute sticker scale, for example num 400 gives 400/5/800 = 0.1.
        DeployLightBean.scale =(float) num/5/800;
        // Only the change since the last call feeds the scene value, for example lastScale 200 and
        // num 400 give 200/5/800 = 0.05. This must be read before setLastScale below overwrites
        // it.
        float scale=((float) num-stickerView.getLastScale())/5/800;
        stickerView.setScale(DeployLightBean.scale);
        // Storing num after the delta is computed makes the next call measure its change from this
        // value.
        stickerView.setLastScale((float) num);
        // Brightness factor for the sticker: num 300 gives 1.0 (unchanged), num 0 gives about
        // 0.571, and num 650 gives about 1.5.
        float b=((float) num+400)/700;
        // Diagonal matrix that multiplies R, G and B by b and leaves alpha at 1 with no offsets;
        // ColorMatrix clamps results to 0..255, so factors above 1 saturate bright pixels.
        colorMatrix.set(new float[] {
                b , 0, 0, 0, 0,
                0, b, 0, 0, 0,
                0, 0, b , 0, 0,
                0, 0, 0, 1, 0 });
        // Accumulates the delta into the shared scene factor that changeLight_sences sets
        // absolutely, so the two sliders combine in one value.
        DeployLightBean.scale_sences+=scale;
        colorMatrix1.set(new float[] {
                DeployLightBean.scale_sences , 0, 0, 0, 0,
                0, DeployLightBean.scale_sences, 0, 0, 0,
                0, 0,DeployLightBean.scale_sences , 0, 0,
                0, 0, 0, 1, 0 });

        if (stickerView != null) {
            // Inverts the changeLight_sences formula to get back a scene slider position, for
            // example scale_sences 1.0 gives 1.0*400-125 = 275. The int cast truncates toward
            // zero.
            DeployLightBean.brightness_sences = (int)(DeployLightBean.scale_sences*400)-125;
            LogUtils.d("========",""+DeployLightBean.scale+"     "+num+"      "+stickerView.getLastScale()+"    "
                    +DeployLightBean.scale_sences+"    "+DeployLightBean.brightness_sences);
            stickerView.setScale(colorMatrix);

        }
        // The background gets the accumulated scene matrix, not the sticker's b matrix.
        if (background_image!=null){
            background_image.setColorFilter(new ColorMatrixColorFilter(colorMatrix1));

        }


    }


    /**
     * Sets the scene brightness absolutely from num and applies it to the background only; the
     * sticker is left as it is.
     */
    @Override
    public void changeLight_sences(ImageView background_image, StickerView stickerView, int num) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // num 275 gives (275+125)/400 = 1.0, the neutral factor; num -125 gives 0 (black) and num
        // 675 gives 2.0. changeLight_product later adds deltas onto this value.
        DeployLightBean.scale_sences=((float)num+125)/400;
        colorMatrix.set(new float[] {
                DeployLightBean.scale_sences , 0, 0, 0, 0,
                0, DeployLightBean.scale_sences, 0, 0, 0,
                0, 0,DeployLightBean.scale_sences , 0, 0,
                0, 0, 0, 1, 0 });

        if (background_image!=null){
            background_image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }

    }

    /**
     * Inserts the bitmap into the media store at once and returns the result of insertImage. After
     * a fixed 1.5 s delay it closes the loading dialog opened by generateBitmap or generateBitmap2
     * and shows the save toast.
     */
    @Override
    public String saveBitmapToLocal(Bitmap bitmap, Activity activity) {
        String url = BitmapUtil.insertImage(activity.getContentResolver(), bitmap, "", "");

        // The timer runs on the io scheduler and its result is moved to the main thread, because
        // dialog and toast calls need the UI thread. The delay does not wait on the insert, which
        // has already returned before the timer starts.
        Observable.timer(1500, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LoadingDialog.dismissDialog();
                        ToastUtil.showToast("保存成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        return url;
    }


    /**
     * Same media-store insert and return value as saveBitmapToLocal, but both timer callbacks are
     * empty, so nothing happens after the 1.5 s delay.
     */
    public String saveBitmapToLocal1(Bitmap bitmap, Activity activity) {
        String url = BitmapUtil.insertImage(activity.getContentResolver(), bitmap, "", "");

        Observable.timer(1500, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        return url;
    }

    /**
     * Saves a snapshot of the layout when storage write permission is already granted. Otherwise
     * it only starts a permission request with code 100 and returns without saving, so the caller
     * must call again after the grant.
     */
    @Override
    public void generateBitmap(RelativeLayout relativeLayout, Activity activity) {
        if (MPermission.havePermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            LoadingDialog.Build(activity).setContent("正在保存").show();
            // The bitmap takes the view's current size, so the layout must already be measured; a
            // width or height of 0 makes Bitmap.createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getWidth(),
                    relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // draw renders the view and all its children, including any color filters already set
            // on them, into the off-screen bitmap.
            relativeLayout.draw(canvas);
            saveBitmapToLocal(bitmap, activity);
        }else {
            MPermission.with(activity)
                    .addRequestCode(100)
                    .permissions(DeployLightBean.WRITE_PERMISSIONS)
                    .request();

        }
    }

    /**
     * Same flow as generateBitmap for a ConstraintLayout root, with the same permission request
     * code and the same delayed dialog dismissal.
     */
    @Override
    public void generateBitmap2(ConstraintLayout constraintLayout, Activity activity) {
        if (MPermission.havePermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            LoadingDialog.Build(activity).setContent("正在保存").show();
            Bitmap bitmap = Bitmap.createBitmap(constraintLayout.getWidth(),
                    constraintLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            constraintLayout.draw(canvas);
            saveBitmapToLocal(bitmap, activity);
        }else {
            MPermission.with(activity)
                    .addRequestCode(100)
                    .permissions(DeployLightBean.WRITE_PERMISSIONS)
                    .request();

        }
    }

    /**
     * Variant that returns the value from saveBitmapToLocal1, or "" when permission is missing and
     * a request was started instead. Callers should treat "" as "not saved yet".
     */
    @Override
    public String generateBitmap1(RelativeLayout relativeLayout, Activity activity) {
        if (MPermission.havePermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            LoadingDialog.Build(activity).setContent("正在保存").show();
            Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getWidth(),
                    relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            relativeLayout.draw(canvas);
            return saveBitmapToLocal1(bitmap, activity);
        }else {
            MPermission.with(activity)
                    .addRequestCode(100)
                    .permissions(DeployLightBean.WRITE_PERMISSIONS)
                    .request();
            return "";
        }
    }

    /**
     * Prepares a fresh empty capture file and opens the camera app, which writes the full-size
     * photo to photoUri; the result comes back with TAKE_PHOTO_REQUEST_CODE.
     */
    @Override
    public void startCamera(Activity activity) {
        //创建File对象，用于存储拍照后的图片
        File outputImage=new File(activity.getExternalCacheDir(),"image.jpg");
        // Deleting and recreating image.jpg makes each capture start from an empty file. An
        // IOException is only printed, and the Uri is still built for the same path.
        try{
            if(outputImage.exists()){
                outputImage.delete();
            }
            outputImage.createNewFile();
        }catch (IOException e){
            e.printStackTrace();
        }
        String packageName = HDLibrary.getLibrary().getContext().getPackageName();

        if (Build.VERSION.SDK_INT>=24){
            photoUri= FileProvider.getUriForFile(activity,packageName+".provider",outputImage);
        }
        else {
            photoUri=Uri.fromFile(outputImage);
        }

        //启动相机程序
        Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
        // "output" is the value of MediaStore.EXTRA_OUTPUT; with it the camera saves to the file
        // instead of returning a thumbnail in the result Intent.
        intent.putExtra("output",photoUri);
        activity.startActivityForResult(intent,TAKE_PHOTO_REQUEST_CODE);
    }

    /**
     * Opens any app that can supply an image; the chosen item's Uri arrives in the result data
     * with CHOICE_FROM_ALBUM_REQUEST_CODE, ready to pass to cropPhoto.
     */
    @Override
    public void choiceFromAlbum(Activity activity) {
        Intent intent=new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        activity.startActivityForResult(intent,CHOICE_FROM_ALBUM_REQUEST_CODE);
    }

    @Override
    public void cropPhoto(Uri uri, Activity activity) {
        // This crop action is not a public platform API, so it only works where an installed app
        // handles it.
        Intent intent=new Intent("com.android.camera.action.CROP");
        // Without a given uri, crop the photo taken by startCamera
        if (uri==null){
            intent.setDataAndType(photoUri,"image/*");
        }else {
            intent.setDataAndType(uri,"image/*");
        }

        // Asks for a crop box with an aspect of 1 to 1.5 (width to height). The result is written
        // to a fixed file path given by EXTRA_OUTPUT, not returned in the Intent, and arrives with
        // CROP_PHOTO_REQUEST_CODE.
        intent.putExtra("crop","true");
        intent.putExtra("aspectX",1);
        intent.putExtra("aspectY",1.5);
        // Lets the crop app read a FileProvider content Uri produced by startCamera on API 24 and
        // above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:////sdcard/image_output.jpg"));
        activity.startActivityForResult(intent,CROP_PHOTO_REQUEST_CODE);
    }

    @Override
    public void listSceneArea(YRequestCallback<List<ListSceneAreaBean>> requestCallback) {
        Network.getApi(IHuiDengApi.class).listSceneArea()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<ListSceneAreaBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<ListSceneAreaBean>> listElroLorResult) {
                        // A non-success response is reported as onFailed with code 0 and the
                        // server message. Transport or parse errors go to ElroLorAction instead.
                        if (listElroLorResult.isSuccess()) {
                            List<ListSceneAreaBean> goodsBeanPageDataBean = listElroLorResult.getData(new TypeToken<List<ListSceneAreaBean>>() {
                            }.getType());
                            requestCallback.onSuccess(goodsBeanPageDataBean);
                        } else {
                            requestCallback.onFailed(0, listElroLorResult.message);
                        }
                    }
                }, new ElroLorAction(requestCallback));
    }

    /**
     * Sends the caller's map as-is after Base64 packing; unlike listScene, it adds no default keys
     * such as currentPage.
     */
    @Override
    public void searchSceneList(Map<String,Object> map,YRequestCallback<PageDataBean<ListSceneBean>> requestCallback) {
        Network.getApi(IHuiDengApi.class).searchSceneList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<ListSceneBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<ListSceneBean>> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {
                            PageDataBean<ListSceneBean> goodsBeanPageDataBean = listElroLorResult.getData(new TypeToken<PageDataBean<ListSceneBean>>() {
                            }.getType());
                            requestCallback.onSuccess(goodsBeanPageDataBean);
                        } else {
                            requestCallback.onFailed(0, listElroLorResult.message);
                        }
                    }
                }, new ElroLorAction(requestCallback));
    }

    /**
     * A style id or area id of 0 means "no filter": that key is left out of the request.
     * currentPage is always sent.
     */
    @Override
    public void listScene(long id, long area_id, int currentPage, YRequestCallback<PageDataBean<ListSceneBean>> requestCallback) {
        Map<String,Object> params=new HashMap<>();
        if (id!=0){
            params.put("style_",id);
        }
        if (area_id!=0){
            params.put("area_",area_id);
        }
        params.put("currentPage",currentPage);

        Network.getApi(IHuiDengApi.class).listScene(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<ListSceneBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<ListSceneBean>> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {
                            PageDataBean<ListSceneBean> goodsBeanPageDataBean = listElroLorResult.getData(new TypeToken<PageDataBean<ListSceneBean>>() {
                            }.getType());
                            requestCallback.onSuccess(goodsBeanPageDataBean);
                        } else {
                            requestCallback.onFailed(0, listElroLorResult.message);
                        }
                    }
                }, new ElroLorAction(requestCallback));
    }

    /**
     * Returns the style list as ListSceneAreaBean, the same element type that listSceneArea uses.
     */
    @Override
    public void listSceneStyle(YRequestCallback<List<ListSceneAreaBean>> requestCallback) {
        Network.getApi(IHuiDengApi.class).listSceneStyle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<ListSceneAreaBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<ListSceneAreaBean>> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {
                            List<ListSceneAreaBean> goodsBeanPageDataBean = listElroLorResult.getData(new TypeToken<List<ListSceneAreaBean>>() {
                            }.getType());
                            requestCallback.onSuccess(goodsBeanPageDataBean);
                        } else {
                            requestCallback.onFailed(0, listElroLorResult.message);
                        }
                    }
                }, new ElroLorAction(requestCallback));
    }

    /**
     * Same unwrap pattern as listSceneArea with ListAllTypeBean elements; the TypeToken keeps the
     * generic list type so getData can build typed objects.
     */
    @Override
    public void listAllType(YRequestCallback<List<ListAllTypeBean>> requestCallback) {
        Network.getApi(IHuiDengApi.class).lisstAllType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<List<ListAllTypeBean>>>() {
                    @Override
                    public void call(ElroLorResult<List<ListAllTypeBean>> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {
                            List<ListAllTypeBean> goodsBeanPageDataBean = listElroLorResult.getData(new TypeToken<List<ListAllTypeBean>>() {
                            }.getType());
                            requestCallback.onSuccess(goodsBeanPageDataBean);
                        } else {
                            requestCallback.onFailed(0, listElroLorResult.message);
                        }
                    }
                }, new ElroLorAction(requestCallback));
    }

    /**
     * type_ids null and brand_id 0 are left out as unfiltered. keyword is always put, even when
     * null, which HashMap accepts as a value.
     */
    @Override
    public void searchGoodsList(String type_ids, int brand_id, int currentPage,String keyword,YRequestCallback<PageDataBean<GoodsBean>> requestCallback) {
        Map<String,Object> map=new HashMap<>();
        if (type_ids!=null){
            map.put("type_ids_",type_ids);
        }
        if (brand_id!=0){
            map.put("brand_id_",brand_id);
        }

        map.put("currentPage",currentPage);
        map.put("keyword_",keyword);
        Network.getApi(IHuiDengApi.class).searchGoodsList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<GoodsBean>> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {
                            PageDataBean<GoodsBean> goodsBeanPageDataBean = listElroLorResult.getData(new TypeToken<PageDataBean<GoodsBean>>() {
                            }.getType());
                            requestCallback.onSuccess(goodsBeanPageDataBean);
                        } else {
                            requestCallback.onFailed(0, listElroLorResult.message);
                        }
                    }
                }, new ElroLorAction(requestCallback));
    }

    /**
     * Pages through recently used goods; only currentPage is sent.
     */
    @Override
    public void searchRecentlyUseGoodsList(int currentPage,YRequestCallback<PageDataBean<GoodsBean>> requestCallback) {
        Map<String,Object> map=new HashMap<>();
        map.put("currentPage",currentPage);
        Network.getApi(IHuiDengApi.class).searchRecentlyUseGoodsList(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<GoodsBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<GoodsBean>> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {
                            PageDataBean<GoodsBean> goodsBeanPageDataBean = listElroLorResult.getData(new TypeToken<PageDataBean<GoodsBean>>() {
                            }.getType());
                            requestCallback.onSuccess(goodsBeanPageDataBean);
                        } else {
                            requestCallback.onFailed(0, listElroLorResult.message);
                        }
                    }
                }, new ElroLorAction(requestCallback));
    }

    /**
     * Scene counterpart of searchRecentlyUseGoodsList, returning a page of ListSceneBean.
     */
    @Override
    public void searchRecentlyUseScene(int currentPage,YRequestCallback<PageDataBean<ListSceneBean>> requestCallback) {
        Map<String,Object> map=new HashMap<>();
        map.put("currentPage",currentPage);
        Network.getApi(IHuiDengApi.class).searchRecentlyUseScene(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<PageDataBean<ListSceneBean>>>() {
                    @Override
                    public void call(ElroLorResult<PageDataBean<ListSceneBean>> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {
                            PageDataBean<ListSceneBean> goodsBeanPageDataBean = listElroLorResult.getData(new TypeToken<PageDataBean<ListSceneBean>>() {
                            }.getType());
                            requestCallback.onSuccess(goodsBeanPageDataBean);
                        } else {
                            requestCallback.onFailed(0, listElroLorResult.message);
                        }
                    }
                }, new ElroLorAction(requestCallback));
    }

    /**
     * Records that item fk_ of kind type was used. On success the callback receives the whole
     * ElroLorResult, not its data.
     */
    @Override
    public void addRecentlyUse(int type, long fk_, YRequestCallback<Object> requestCallback) {
        Map<String,Object> map=new HashMap<>();
        map.put("type_",type);
        map.put("fk_",fk_);
        Network.getApi(IHuiDengApi.class).addRecentlyUse(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<Object>>() {
                    @Override
                    public void call(ElroLorResult<Object> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {

                            requestCallback.onSuccess(listElroLorResult);
                        } else {
                            requestCallback.onFailed(0, listElroLorResult.message);
                        }
                    }
                }, new ElroLorAction(requestCallback));
    }

    @Override
    public void getGoodsShareUrl(long id,long product_id, YRequestCallback<String> requestCallback) {
        // Logs the Base64 form of the id alone, while the request below sends the full map.
        LogUtils.d("getGoodsShareUrl  ", ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(id)));
        Map<String,Object> map=new HashMap<>();
        map.put("id_",id);

        // product_id 0 is left out, so only id_ is sent.
        if (product_id!=0){
            map.put("product_id_",product_id);
        }
        Network.getApi(IHuiDengApi.class).getGoodsShareUrl(ParamsAndResultUtil.getInstance().getBase64Params(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<String>>() {
                    @Override
                    public void call(ElroLorResult<String> listElroLorResult) {
                        if (listElroLorResult.isSuccess()) {
                            // The share link is read with getDataStr as a plain string, with no
                            // TypeToken conversion.
                            String shareurl=listElroLorResult.getDataStr();
                            requestCallback.onSuccess(shareurl);
                        } else {
                            requestCallback.onFailed(0, listElroLorResult.message);
                        }
                    }
                }, new ElroLorAction(requestCallback));
    }
}
