/*
 * Shows the signed-in user's avatar, phone and nickname, and lets the user replace the avatar
 * through a pick, clip, upload and update chain. Tapping the avatar row starts PhotoPickManager's
 * picker, and its result opens ClipActivity. The clipped files come back and are uploaded through
 * updataGetUploadToken, and the returned string is saved as the user's header image by updateUser.
 * Two request codes tell the two results apart in onActivityResult, while the fields userList and
 * paths carry the clipped file from there into the upload and the final redisplay. The nickname
 * and address rows only open other screens; onResume re-reads the user info each time the screen
 * becomes visible.
 */
package com.elrolor.huideng.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_myinfomation)
public class MyInfomationActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.iv_account_touxiang)
    private ImageView iv_account_touxiang;//头像

    @ViewInject(R.id.nnvi_account_name)
    private NormalNameValueItem nnvi_account_name;//姓名

    @ViewInject(R.id.nnvi_account_phone)
    private NormalNameValueItem nnvi_account_phone;//手机号

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.ll_name)
    private LinearLayout ll_name;

    /**
     * Null until initViews runs; it then serves as the Context for the picker and for every Glide
     * load in this screen.
     */
    private Activity activity;
    private UserInformation userInformation;

    /**
     * Copy of the clipped files returned by ClipActivity; upDataImg hands this list to the upload
     * call.
     */
    private ArrayList<UploadFileBean> userList;
    /**
     * Local path of the first clipped file. After the server update succeeds it is loaded into the
     * avatar, so the new image shows without reading it back from the server.
     */
    private String paths;
    private static final int CLIP_PHOTO = 18;
    /**
     * Request code for the picker; it must differ from CLIP_PHOTO, since onActivityResult routes
     * on the request code alone.
     */
    private int REQUEST_IMAGE = 1;
    private Bitmap bm;


    @Override
    public void initViews() {
        activity = this;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInfomationActivity.this.finish();
            }
        });

        findViewById(R.id.ll_touxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked photo arrives in onActivityResult under REQUEST_IMAGE.
                PhotoPickManager.selectPic(activity, REQUEST_IMAGE, 1, false, 500, 0);
            }
        });

        findViewById(R.id.ll_name1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyInfomationActivity.this, NickNameActivity.class));
            }
        });

        findViewById(R.id.nnvi_account_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyInfomationActivity.this, DeliveryAddressActivity.class));

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch goes on whenever an Intent came back; a null Intent ends the step with
        // nothing shown.
        if (requestCode == REQUEST_IMAGE) {
            if (data != null) {
                Intent intent = new Intent(this, ClipActivity.class);
                // Hands the picked photo to the clipper under the "data" key; its answer comes
                // back under CLIP_PHOTO.
                intent.putExtra("data", PhotoPickManager.getPhoto(data));
                startActivityForResult(intent, CLIP_PHOTO);
            }
        } else if (requestCode == CLIP_PHOTO) {
            if (data != null) {
                // The dialog is dismissed when the update succeeds and on every failure of the
                // upload or the update.
                LoadingDialog.Build(this).setContent("正在上传").show();
                ArrayList<UploadFileBean> results = data.getParcelableArrayListExtra("result");
                // A new list is built for each result, so a later clip replaces the previous files
                // rather than adding to them; only the first entry's path is kept for display.
                userList = new ArrayList<UploadFileBean>();
                userList.addAll(results);
                paths = userList.get(0).getPath();
                upDataImg();
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a nickname edited in NickNameActivity is read again from
        // UserInfoService when this screen returns; when no user info is held, the views keep
        // their previous content.
        userInformation = HDSDK.getService(UserInfoService.class).getUserInfo();
        if (userInformation != null) {
            // The placeholder shows while the image loads, and CropCircleTransformation draws the
            // result as a circle.
            Glide.with(activity).load(userInformation.getHeader_img_())
                    .placeholder(R.mipmap.my_already_logged_in_img_head_portrait)
                    .bitmapTransform(new CropCircleTransformation(activity))
                    .into(iv_account_touxiang);
            nnvi_account_phone.setContent(userInformation.getPhone_());
            tv_name.setText(userInformation.getNickname_());

        }

    }

    @Override
    public void finishAfterTransition() {
        super.finishAfterTransition();
    }

    /**
     * Second step of the avatar chain; it sends userList, which onActivityResult must have filled
     * first.
     */
    private void upDataImg() {
        // The string passed to onSuccess is used as the new header image value. A null value stops
        // the chain without updating the user and closes the dialog.
        HDSDK.getService(UserInfoService.class).updataGetUploadToken(userList, new YRequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    EditImg(s);
                } else {
                    LoadingDialog.dismissDialog();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(s);
            }

            @Override
            public void onException(Throwable throwable) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast("上传失败");
            }
        });
    }

    /**
     * Final step: writes the uploaded value into the user's header_img_ field through updateUser,
     * then shows the local clip. If no user info is held at this point, no request is made.
     */
    private void EditImg(String s) {
        LogUtils.w("EditImg : " + s);
        // Read at the moment of the update to obtain the id passed as the first argument of
        // updateUser.
        userInformation = HDSDK.getService(UserInfoService.class).getUserInfo();
        if (userInformation != null) {
            HDSDK.getService(UserInfoService.class).updateUser(userInformation.getId_(), null, s, 0, true, "header_img_", new YRequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    // Loads paths, the local clipped file, rather than the value s that was sent
                    // to the server.
                    Glide.with(activity).load(paths)
                            .placeholder(R.mipmap.my_already_logged_in_img_head_portrait)
                            .bitmapTransform(new CropCircleTransformation(activity))
                            .into(iv_account_touxiang);
                    LoadingDialog.dismissDialog();
                }

                @Override
                public void onFailed(int i, String s) {
                    LoadingDialog.dismissDialog();
                    ToastUtil.showToast(s);
                }

                @Override
                public void onException(Throwable throwable) {
                    throwable.printStackTrace();
                    LoadingDialog.dismissDialog();
                    ToastUtil.showToast("上传失败");
                }
            });
        }

    }


    @Override
    public boolean isBar() {
        return false;
    }
}
