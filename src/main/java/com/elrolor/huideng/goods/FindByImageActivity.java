/*
 * Runs a search-by-image screen. The user either takes a photo with the camera preview or picks
 * one from the gallery, crops it in ClipActivity, and then sends its path to
 * SearchImageReultsActivity. A camera shot is saved to a temp file on an IO thread, inserted into
 * the system gallery, turned back into a file path, and sent to cropping with CLIP_PHOTO_PICK; a
 * gallery pick goes to cropping with CLIP_PHOTO_SELECT. The crop result is stored in photos, and
 * setPhotoView switches between camera mode (an empty list) and preview mode (a list with a
 * photo). The camera starts in onResume only when permission is granted, is requested otherwise,
 * and stops in onStop.
 */
package com.elrolor.huideng.goods;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.cameraview.CameraView;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.yunshllibrary.permission.MPermission;
import com.elrolor.yunshllibrary.storage.StorageManager;
import com.elrolor.yunshllibrary.utils.BitmapUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_find_from_image)
public class FindByImageActivity extends BaseActivity {

    @ViewInject(R.id.camera)
    private CameraView mCameraView;
    @ViewInject(R.id.iv_image)
    private ImageView mImageViewPhoto;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.itvb_gallery)
    private TextView mButtonGallery;
    @ViewInject(R.id.tv_find_now)
    private TextView mTextViewFindNow;
    @ViewInject(R.id.rl_take_button)
    private RelativeLayout mLayoutTakeButton;
    @ViewInject(R.id.ll_find_button)
    private LinearLayout mLayoutFindButton;
    @ViewInject(R.id.tv_upload_again)
    private TextView mTextViewUploadAgain;

    /**
     * Path of the photo shown in preview mode; set to null whenever setPhotoView returns to camera
     * mode.
     */
    private String imageLocalPath;
    private String keyUrl;
    /**
     * Holds the current photo, either the fresh camera shot before cropping or the crop result;
     * only element 0 is ever read.
     */
    private ArrayList<UploadFileBean> photos;

    /**
     * The four request codes only need to be distinct so that onRequestPermissionsResult and
     * onActivityResult can tell the flows apart.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 17;
    private static final int REQUEST_SELECT_PHOTO = 34;
    private static final int CLIP_PHOTO_SELECT = 35;
    private static final int CLIP_PHOTO_PICK = 36;
    /**
     * Passed to setPhotoView to label the redo button "重新上传" (upload again); any other value gives
     * "重新拍照" (retake).
     */
    private static final int TYPE_SELECT=1;
    /**
     * Makes sure the framing hint toast appears only on the first camera open for this activity
     * instance.
     */
    private boolean isShowed=false;

    /**
     * Set by the camera callbacks; a picture that arrives while this is false is dropped.
     */
    private boolean cameraIsOpen;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {
        if (mCameraView!=null){
            mCameraView.addCallback(mCallback);
        }
    }

    @Override
    public void bindEvents() {
        findViewById(R.id.iv_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraView.takePicture();
            }
        });
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mButtonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for a single picture; its result comes back as
                // REQUEST_SELECT_PHOTO.
                PhotoPickManager.selectPicNoCamera(FindByImageActivity.this, REQUEST_SELECT_PHOTO, 1, false, 0, 0);
            }
        });
        mTextViewUploadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list sends the screen back to camera mode.
                setPhotoView(null,0);
            }
        });
        mTextViewFindNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The find button is only visible in preview mode, which setPhotoView enters with
                // the same non-empty list that onActivityResult stored in photos.
                startUpoladPhoto(photos);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the permission dialog runs this check again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                mCameraView.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Only the camera-service connection failure closes the screen; any other start
                // error is just printed and the activity stays open.
                if (e.getMessage() != null && e.getMessage().contains("Fail to connect to camera service")) {
                    ToastUtil.showToast("开启摄像头失败，请检查应用是否允许开启摄像头后重试");
                    finish();
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The preview is released whenever the activity is no longer visible, and onResume starts
        // it again.
        mCameraView.stop();
    }

    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            LogUtils.w("FindByImageActivity","onCameraOpened");
            cameraIsOpen=true;
            if (!isShowed){
                ToastUtil.showToast("将识别主体放进框内拍照");
                isShowed=true;
            }

        }

        @Override
        public void onCameraOpenFail() {
            super.onCameraOpenFail();

        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            LogUtils.w("FindByImageActivity","onCameraClose");
            cameraIsOpen = false;

        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // Saving runs on the IO scheduler and the result is handled on the main thread, where
            // views and startActivityForResult are used.
            if (cameraIsOpen){
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // The temp directory is created if it is missing, so the file write below
                        // has a parent directory.
                        String path = StorageManager.getTempPath();
                        File picFile = new File(path);
                        if (!picFile.exists()) {
                            picFile.mkdirs();
                        }
                        subscriber.onNext(saveImageToGallery(picFile, data));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String path) {
                                if (TextUtil.isNotEmpty(path)){
                                    try{
                                        photos = new ArrayList<>();
                                        // The string from saveImageToGallery is parsed as a Uri
                                        // and resolved to a file path by BitmapUtil before it is
                                        // wrapped for cropping.
                                        UploadFileBean upBean = new UploadFileBean(TYPE_SELECT, BitmapUtil.getRealPathFromUri(FindByImageActivity.this,Uri.parse(path)));
                                        photos.add(upBean);
                                        clipPhoto();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        setPhotoView(null,0);

                                    }
                                }else {
                                    setPhotoView(null,0);

                                }
                            }

                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();

                            }
                        });
            }

        }
    };

    /**
     * Writes the raw captured bytes to a file named "IMG" plus a 14-digit second-resolution
     * timestamp plus ".png", then registers it with the gallery and returns what
     * BitmapUtil.insertImage gives back. Two captures in the same second write to the same file.
     * Any exception during writing or inserting makes the method return null, which the caller
     * treats as failure.
     */
    private String saveImageToGallery(File mediaStorageDir, byte[] data) {
        // 首先保存图片
        String appName = "IMG";
        String timeName = appName + TimeUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss");

        File file = new File(mediaStorageDir, timeName + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data, 0, data.length);
            fos.close();
            // 其次把文件插入到系统图库
            return BitmapUtil.insertImage(getContentResolver(),
                    file.getAbsolutePath(), file.getName(), "picture");

        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the stream is closed here if it was opened; a close error is only
            // printed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        }
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An interrupted request delivers empty arrays and is ignored; otherwise a camera
            // request result must carry exactly one permission and one grant, and any other shape
            // throws.
            if (permissions.length == 0 && grantResults.length == 0) {
                return;
            }
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            // A denial closes the screen; a grant does nothing here, and onResume's check starts
            // the camera.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast("权限未开启");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is sent on to ClipActivity; a cancelled or empty result is ignored and
        // the screen stays as it was.
        if (requestCode == REQUEST_SELECT_PHOTO) {
            if (resultCode == RESULT_OK && data != null) {
                Intent intent = new Intent(this, ClipActivity.class);
                intent.putExtra("data", PhotoPickManager.getPhoto(data));
                startActivityForResult(intent, CLIP_PHOTO_SELECT);
            }
        }else if (requestCode==CLIP_PHOTO_PICK||requestCode==CLIP_PHOTO_SELECT){
            if (resultCode == RESULT_OK && data != null){
                // Only a non-empty "result" list replaces photos; the request code decides which
                // redo label setPhotoView shows.
                if (data.getParcelableArrayListExtra("result")!=null&&data.getParcelableArrayListExtra("result").size()>0){
                    photos=data.getParcelableArrayListExtra("result");
                    if (requestCode==CLIP_PHOTO_SELECT){
                        setPhotoView(photos,TYPE_SELECT);
                    }else {
                        setPhotoView(photos,0);
                    }

                }
            }

        }
    }

    /**
     * Sends only the first photo's path to ClipActivity, with CLIP_PHOTO_PICK, so its result is
     * labelled as a retake; it does nothing when photos is null or empty.
     */
    public void clipPhoto() {
        if (photos != null && photos.size() > 0) {
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(photos.get(0).getPath());
            Intent intent = new Intent(this, ClipActivity.class);
            intent.putExtra("data", paths);
            startActivityForResult(intent, CLIP_PHOTO_PICK);
        }
    }

    /**
     * Needs a non-empty list. The first path is passed as the "keyword" extra, and the screen then
     * resets to camera mode, although photos itself is not cleared.
     */
    private void startUpoladPhoto(ArrayList<UploadFileBean> files) {
        keyUrl=files.get(0).getPath();
        Intent intent = new Intent(FindByImageActivity.this, SearchImageReultsActivity.class);
        intent.putExtra("keyword" ,keyUrl);
        startActivity(intent);
        setPhotoView(null,0);

    }



    /**
     * An empty or null list clears both paths, restarts the camera if permission is held (or
     * closes the screen if not), and shows the shutter controls. A list with a photo stops the
     * camera, shows the first photo scaled to fit with Glide, and shows the find and redo
     * controls.
     */
    private void setPhotoView(ArrayList<UploadFileBean> files, int type) {
        if (files == null || files.size() == 0) {
            keyUrl = null;
            imageLocalPath = null;
            LogUtils.w("FindByImageActivity", "setPhotoView Check Permission start");
            try {
                // The preview is started, focused, stopped and started again.
                if (MPermission.havePermission(this, Manifest.permission.CAMERA)) {
                    mCameraView.start();
                    mCameraView.requestFocus();
                    mCameraView.stop();
                    mCameraView.start();
                } else {
                    ToastUtil.showToast("您还未开启摄像头权限，请先允许再进行操作");
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // As in onResume, only the camera-service connection failure closes the screen;
                // the visibility changes below still run for other errors.
                if (e.getMessage() != null && e.getMessage().contains("Fail to connect to camera service")) {
                    ToastUtil.showToast("开启摄像头失败，请检查应用是否允许开启摄像头后重试");
                    finish();
                }
            }
            mLayoutTakeButton.setVisibility(View.VISIBLE);
            mImageViewPhoto.setVisibility(View.GONE);
            mLayoutFindButton.setVisibility(View.GONE);
            LogUtils.w("FindByImageActivity", "setPhotoView Check Permission finish");

        } else {
            imageLocalPath = files.get(0).getPath();
            mCameraView.stop();
            mImageViewPhoto.setVisibility(View.VISIBLE);
            mLayoutFindButton.setVisibility(View.VISIBLE);
            mLayoutTakeButton.setVisibility(View.GONE);
            if (type == TYPE_SELECT) {
                mTextViewUploadAgain.setText("重新上传");
            } else {
                mTextViewUploadAgain.setText("重新拍照");
            }
            Glide.with(this).load(imageLocalPath).asBitmap().fitCenter().into(mImageViewPhoto);
        }

    }
}
