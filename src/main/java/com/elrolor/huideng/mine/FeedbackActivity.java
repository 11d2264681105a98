/*
 * Collects a name, a phone, feedback text and optional photos, then submits them. Each photo is
 * picked, then cropped in ClipActivity, then appended to mImageList, and notifyImageDataChange
 * switches between the add-photo placeholder and the image grid. On submit the fields are
 * validated, a loading dialog is shown, and any images are uploaded first so that the returned URL
 * string can be sent with the feedback in EditImg. Every failure path dismisses the dialog and
 * shows a toast. On success a 500 ms timer dismisses the dialog while the activity finishes.
 */
package com.elrolor.huideng.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.interfaces.OnActionListener;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.hdbaselibrary.photovideo.view.ProductImageUploadView;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    @ViewInject(R.id.et_feedback)
    private EditText et_feedback;
    @ViewInject(R.id.ll_add_photo)
    private LinearLayout ll_add_photo;
    @ViewInject(R.id.nnvi_account_name)
    private NormalNameValueItem nnvi_account_name;
    @ViewInject(R.id.nnvi_account_phone)
    private NormalNameValueItem nnvi_account_phone;
    @ViewInject(R.id.piuv_remark_image)
    private ProductImageUploadView piuv_remark_image;

    /**
     * Null until the first cropped photo arrives. Afterwards it grows with each crop result and
     * shrinks through grid deletes.
     */
    private ArrayList<UploadFileBean> mImageList;

    /**
     * The picker result (17) leads straight to ClipActivity, whose result (18) is what actually
     * adds images.
     */
    private static final int REQUEST_SELECT_PHOTO = 17;
    private static final int CLIP_PHOTO = 18;


    @Override
    public void initViews() {
        HDSDK.getService(UserInfoService.class).getUserInfo();
    }

    @Override
    public void bindEvents() {
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        piuv_remark_image.setOnActionListener(new OnActionListener() {
            @Override
            public void onItemDelete(int position) {
                // Removes by the grid's position, so the grid must show this list in the same
                // order. Deleting the last image brings the placeholder back.
                mImageList.remove(position);
                notifyImageDataChange();
            }

            @Override
            public void onAddMoreClick() {
                // Passes the current image count, or 0 while the list is still null.
                PhotoPickManager.selectPic(FeedbackActivity.this, REQUEST_SELECT_PHOTO, 5, false
                        , (mImageList == null ? 0 : mImageList.size()), 0);
            }

            @Override
            public void onItemPositionChange() {

            }

            @Override
            public void onItemClick(int positon) {

            }
        });
        findViewById(R.id.iv_push_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择图片
                PhotoPickManager.selectPic(FeedbackActivity.this, REQUEST_SELECT_PHOTO, 5, false, 0, 0);
            }
        });

        findViewById(R.id.btn_subimt_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: name present, phone present, phone format through
                // TextUtil.isPhoneNumber, then feedback text. The first failure shows a toast and
                // returns before any dialog appears.
                if (TextUtil.isEmpty(nnvi_account_name.getContent())) {
                    ToastUtil.showToast("请输入姓名");
                    return;
                }
                if (TextUtil.isEmpty(nnvi_account_phone.getContent())) {
                    ToastUtil.showToast("请输入联系方式");
                    return;
                }
                if (!TextUtil.isPhoneNumber(nnvi_account_phone.getContent())) {
                    ToastUtil.showToast("请输入正确的联系方式");
                    return;
                }
                if (TextUtil.isEmpty(et_feedback.getText().toString())) {
                    ToastUtil.showToast("请输入反馈意见");
                    return;
                }
                // The dialog is closed after a successful submit. Upload or submit failures also
                // close it and show a message.
                LoadingDialog.Build(FeedbackActivity.this)
                        .setContent("提交中")
                        .show();
                // With images the upload runs first and then chains into EditImg. Without images
                // the feedback is sent at once with a null image URL.
                if (mImageList != null && mImageList.size() > 0) {
                    upDataImg();
                } else {
                    EditImg(null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only a RESULT_OK pick goes on to cropping, and the picked photo is passed to
            // ClipActivity as "data".
            case REQUEST_SELECT_PHOTO:
                if (data != null && resultCode == RESULT_OK) {
                    Intent intentClip = new Intent(this, ClipActivity.class);
                    intentClip.putExtra("data", PhotoPickManager.getPhoto(data));
                    startActivityForResult(intentClip, CLIP_PHOTO);
                }
                break;

            case CLIP_PHOTO:
                // Accepts only RESULT_OK with a non-empty "result" list. The list is created on
                // first use and appended to, so repeated pick-and-crop rounds add up.
                if (resultCode == RESULT_OK && data != null && data.<UploadFileBean>getParcelableArrayListExtra("result") != null && data.getParcelableArrayListExtra("result").size() > 0) {
                    if (mImageList == null) {
                        mImageList = new ArrayList<>();
                    }
                    ArrayList<UploadFileBean> picList = data.getParcelableArrayListExtra("result");
                    mImageList.addAll(picList);
                    notifyImageDataChange();
                }
                break;
        }
    }

    /**
     * A null or empty list shows ll_add_photo and hides the grid; otherwise the grid is shown. The
     * list, possibly null, is always passed to setData.
     */
    private void notifyImageDataChange() {
        if (mImageList == null || mImageList.size() == 0) {
            ll_add_photo.setVisibility(View.VISIBLE);
            piuv_remark_image.setVisibility(View.GONE);
        } else {
            piuv_remark_image.setVisibility(View.VISIBLE);
            ll_add_photo.setVisibility(View.GONE);
        }
        piuv_remark_image.setData(mImageList);
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initData() {

    }

    /**
     * 上传图片
     */

    private void upDataImg() {
        // Uploads every image in mImageList. A non-null URL string goes to EditImg as the image
        // field. A null string, a failure or an exception ends the submit with a toast.
        HDSDK.getService(UserInfoService.class).updataGetUploadToken(mImageList, new YRequestCallback<String>() {
            @Override
            public void onFailed(int code, String msg) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(String urlString) {
                if (urlString != null) {
                    EditImg(urlString);
                } else {
                    LoadingDialog.dismissDialog();
                    ToastUtil.showToast("提交失败");
                }
            }

            @Override
            public void onException(Throwable e) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast("提交失败");
            }
        });
    }
    //上传反馈信息
    private void EditImg(String imgurl) {
        // imgurl is null when no images were attached. The other values are read from the fields
        // again at this point.
        HDSDK.getService(UserInfoService.class).addFeedback(nnvi_account_name.getContent(), nnvi_account_phone.getContent(), et_feedback.getText().toString(), imgurl, new YRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The toast and finish run at once, and the dialog is dismissed 500 ms later from
                // a timer on Schedulers.io().
                Observable.timer(500, TimeUnit.MILLISECONDS, Schedulers.io())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                LoadingDialog.dismissDialog();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
                ToastUtil.showToast("提交成功,谢谢您的反馈");
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(msg);
            }

            // Prints the stack trace, closes the dialog and shows the generic "提交失败" toast.
            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                LoadingDialog.dismissDialog();
                ToastUtil.showToast("提交失败");
            }
        });
    }
}
