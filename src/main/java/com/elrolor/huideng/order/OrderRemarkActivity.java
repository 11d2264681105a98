/*
 * Lets the user write a text remark for one order, with up to three images, and submit it. Images
 * are picked through PhotoPickManager, cropped in ClipActivity, appended to mImageList and shown
 * in the upload view. On submit, the button is disabled. Images, if there are any, are uploaded
 * first, and their returned URLs are passed to addRemarkText, which sends the text and the URLs to
 * OrderService. Success closes the screen, and each failure callback of the remark request and of
 * the upload callback re-enables the button. The order id comes from the "id" extra, and the
 * screen closes if that id is 0.
 */
package com.elrolor.huideng.order;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.entity.BaseUrlBean;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.photovideo.ImageUploadManager;
import com.elrolor.hdbaselibrary.photovideo.PhotoPickManager;
import com.elrolor.hdbaselibrary.photovideo.bean.ImageUrlBean;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.photovideo.interfaces.OnActionListener;
import com.elrolor.hdbaselibrary.photovideo.view.ClipActivity;
import com.elrolor.hdbaselibrary.photovideo.view.ProductImageUploadView;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description    订单图文备注界面
 */
@ContentView(R.layout.layout_activity_order_remark)
public class OrderRemarkActivity extends BaseActivity {

    private final static int REQUEST_SELECT_PHOTO = 17;
    private final static int CLIP_PHOTO = 18;

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.edt_content)
    private ElroLorEditText mEditTextContent;

    @ViewInject(R.id.piuv_remark_image)
    private ProductImageUploadView mUploadView;

    @ViewInject(R.id.tv_submit)
    private TextView mTextViewSubmit;

    /**
     * Stays null until the first cropped result arrives; every reader checks for null or creates
     * the list.
     */
    private ArrayList<UploadFileBean> mImageList;

    @ViewInject(R.id.ll_add_img_area)
    private LinearLayout ll_add_img_area;

    /**
     * The order the remark belongs to; 0 means the id is missing and the activity finishes.
     */
    private long orderId;

    @Override
    public String getName() {
        return "OrderRemarkActivity";
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        mUploadView.setHaveMainImage(false);
        // The cap of 3 matches the count passed to PhotoPickManager.selectPic below.
        mUploadView.setMaxCount(3);

        if (getIntent() != null) {
            orderId = getIntent().getLongExtra("id", 0);
            if (orderId == 0)
                finish();
        }
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUploadView.setOnActionListener(new OnActionListener() {
            @Override
            public void onItemDelete(int position) {
                mImageList.remove(position);
                notifyImageDataChange();
            }

            @Override
            public void onItemPositionChange() {

            }

            @Override
            public void onItemClick(int index) {
                // Opens a viewer on the full list at the tapped index, with the delete option
                // shown.
                Intent intent = new Intent(OrderRemarkActivity.this, LookPhotoActivity.class);
                intent.putExtra(LookPhotoActivity.PARAMS_DATA, mImageList);
                intent.putExtra(LookPhotoActivity.PARAMS_SHOW_DELETE, true);
                intent.putExtra(LookPhotoActivity.PARAMS_CURRENT_INDEX, index);
                startActivity(intent);
            }

            @Override
            public void onAddMoreClick() {
                // Passes the number of images already chosen, together with the same cap of 3, so
                // the picker knows how many are taken.
                PhotoPickManager.selectPic(OrderRemarkActivity.this, REQUEST_SELECT_PHOTO, 3, false, mImageList == null ? 0 : mImageList.size(), 0);
            }
        });

        ll_add_img_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This area is visible only while no images are chosen (see
                // notifyImageDataChange), so the already-chosen count is 0.
                PhotoPickManager.selectPic(OrderRemarkActivity.this, REQUEST_SELECT_PHOTO, 3, false, 0, 0);
            }
        });

        mTextViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text blocks submission even when images are attached.
                if (TextUtil.isNotEmpty(mEditTextContent.getTextString()))
                    addRemark();
                else
                    ToastManager.getInstance().showToast("请输入备注内容");
            }
        });
    }

    /**
     * Shows either the empty add area or the image grid. Example: after the last image is deleted
     * the size is 0, so the add area shows and the grid hides. The grid is still given the list,
     * so it stays in step.
     */
    private void notifyImageDataChange() {
        if (mImageList == null || mImageList.size() == 0) {
            ll_add_img_area.setVisibility(View.VISIBLE);
            mUploadView.setVisibility(View.GONE);
        } else {
            mUploadView.setVisibility(View.VISIBLE);
            ll_add_img_area.setVisibility(View.GONE);
        }
        mUploadView.setData(mImageList);
    }

    private void addRemark() {
        // Disabled to block double submission. It is enabled again on failure so the user can
        // retry.
        mTextViewSubmit.setEnabled(false);
        // A remark with images goes through the upload first. addRemarkText then runs from
        // onAllComplete with the uploaded URLs.
        if (mImageList != null && mImageList.size() > 0) {
            addRemarkImage();
        } else {
            addRemarkText(null);
        }
    }

    private void addRemarkText(List<BaseUrlBean> uploadImg) {
        List<ImageUrlBean> imageUrlBeans = new ArrayList<>();

        if (uploadImg != null && uploadImg.size() > 0)
            for (BaseUrlBean baseUrlBean : uploadImg) {
                ImageUrlBean imageUrlBean = new ImageUrlBean();
                imageUrlBean.setUrl(baseUrlBean.getUrl_());
                imageUrlBeans.add(imageUrlBean);
            }

        // With no URLs, imgs is null, so a text-only remark sends no image JSON. Otherwise the
        // URLs are sent as a JSON array of ImageUrlBean built by Gson.
        String imgs = imageUrlBeans.size() == 0 ? null : new Gson().toJson(imageUrlBeans);
        HDSDK.getService(OrderService.class).addOrderRemark(orderId, mEditTextContent.getTextString(), imgs, new YRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The activity closes on success, so the button is not re-enabled on this path.
                ToastUtil.showToast("备注成功");
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                mTextViewSubmit.setEnabled(true);
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable ex) {
                mTextViewSubmit.setEnabled(true);
                ToastUtil.showToast("备注失败");
            }
        });
    }

    private void addRemarkImage() {
        mUploadView.setAllReady(0);
        // The plain onSuccess is empty. The flow continues only through
        // OnAllComplete.onAllComplete, which hands the URL list to addRemarkText.
        ImageUploadManager.newInstance().startUpload(mImageList, new YRequestCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailed(int code, String message) {
                mTextViewSubmit.setEnabled(true);
                ToastUtil.showToast("备注失败");
            }

            @Override
            public void onException(Throwable ex) {
                mTextViewSubmit.setEnabled(true);
                ToastUtil.showToast("备注失败");
            }
        }, new ImageUploadManager.OnAllComplete() {
            @Override
            public void onComplete(int position, String path) {
                // The per-image callbacks only update the upload view's progress and status for
                // each position.
                mUploadView.setUploadResult(position, true);
            }

            @Override
            public void onAllComplete(List<BaseUrlBean> data) {
                addRemarkText(data);
            }

            @Override
            public void onUploading(int position, double per) {
                mUploadView.setProcess(per);
            }

            @Override
            public void onUploadFail(int position, int e) {
                mUploadView.setUploadResult(position, false);
            }

            @Override
            public void onStart(int position) {
                mUploadView.beginUpload(position);
            }

            @Override
            public void onError(Throwable e) {
                mTextViewSubmit.setEnabled(true);
                ToastUtil.showToast("备注失败");
            }
        });
    }

    private void setImageData(Intent data) {
        if (mImageList == null)
            mImageList = new ArrayList<>();

        if (PhotoPickManager.getPhoto(data) != null)
            mImageList.addAll(UploadFileBean.create(PhotoPickManager.getPhoto(data)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                if (data != null && resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, ClipActivity.class);
                    intent.putExtra("data", PhotoPickManager.getPhoto(data));
                    startActivityForResult(intent, CLIP_PHOTO);
                }
                break;

            case CLIP_PHOTO:
                // The crop result must be non-empty to count. New images are appended, so repeated
                // picks add up in mImageList.
                if (resultCode == RESULT_OK && data != null && data.<UploadFileBean>getParcelableArrayListExtra("result") != null && data.getParcelableArrayListExtra("result").size() > 0) {
                    if (mImageList == null)
                        mImageList = new ArrayList<>();
                    ArrayList<UploadFileBean> result = data.getParcelableArrayListExtra("result");
                    mImageList.addAll(result);
                    notifyImageDataChange();
                }
                break;
        }
    }

}
