/*
 * A single upload cell: it inflates its layout once, then offers setters that toggle the delete
 * button, the main label, the video mark and the upload overlay. ProductImageUploadView calls
 * setContent and the flag setters on full binds, and setUploadState on every bind, with one of the
 * STATE_ constants it keeps per position.
 */
package com.elrolor.hdbaselibrary.photovideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.R;

/**
 * 一张待上传或已上传的图片（或视频封面）：右上角删除按钮，可标“主图”、视频播放标记，
 * 上传时盖一层进度，失败时显示“上传失败”。
 */
public class YunUploadView extends FrameLayout {

    /**
     * Upload states; in setUploadState, READY and SUCCESS both hide the overlay.
     */
    public static final int STATE_READY = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    private ImageView mImageView;
    private View mDeleteView;
    private View mMainImageView;
    private View mVideoView;
    private View mUploadLayer;
    private RecordProgressBar mProgressBar;
    private View mUploadStateView;

    public YunUploadView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.hd_photo_view_yun_upload, this, true);
        mImageView = (ImageView) findViewById(R.id.hd_photo_image);
        mDeleteView = findViewById(R.id.hd_photo_delete);
        mMainImageView = findViewById(R.id.hd_photo_main);
        mVideoView = findViewById(R.id.hd_photo_video);
        mUploadLayer = findViewById(R.id.hd_photo_upload_layer);
        mProgressBar = (RecordProgressBar) findViewById(R.id.hd_photo_progress);
        mUploadStateView = findViewById(R.id.hd_photo_upload_state);
    }

    /**
     * 显示本地路径或网络地址的图片；给了封面（如视频的封面图）时显示封面。
     */
    public void setContent(String path, String coverPath) {
        // An empty or null cover falls back to the path; Glide centre-crops the result into the
        // image view.
        String show = TextUtils.isEmpty(coverPath) ? path : coverPath;
        Glide.with(getContext()).load(show).centerCrop().into(mImageView);
    }

    /**
     * 隐藏删除按钮（只展示不可删）
     */
    public void setDiss() {
        mDeleteView.setVisibility(GONE);
    }

    public void setMainImage(boolean isMain) {
        mMainImageView.setVisibility(isMain ? VISIBLE : GONE);
    }

    public void setIsVideo(boolean isVideo) {
        mVideoView.setVisibility(isVideo ? VISIBLE : GONE);
    }

    /**
     * Exposed so the owner can attach its own delete handler.
     */
    public View getDeleteView() {
        return mDeleteView;
    }

    /**
     * 上传状态；progress 为 0~1，只在上传中时显示。
     */
    public void setUploadState(int state, double progress) {
        switch (state) {
            case STATE_UPLOADING:
                mUploadLayer.setVisibility(VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                mUploadStateView.setVisibility(GONE);
                // Progress from 0 to 1 is scaled to the bar's maximum and truncated to an int.
                mProgressBar.setProcess((int) (progress * mProgressBar.getMaxProcess()));
                break;
            case STATE_FAIL:
                // Failure reuses the overlay, but hides the bar and shows the failure view.
                mUploadLayer.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mUploadStateView.setVisibility(VISIBLE);
                break;
            // Covers READY, SUCCESS and any unknown value; only the overlay is hidden, and the bar
            // and failure views keep their last visibility.
            default:
                mUploadLayer.setVisibility(GONE);
                break;
        }
    }
}
