/*
 * Shows one product image full screen. The image comes from the "img_url" intent extra and is
 * loaded into two image views at once. Four colour swatches repaint the background behind the
 * first image view. The download button hands the second image's container to
 * DeployLightService.generateBitmap, and the back button closes the screen. Two handlers tied to
 * permission request code 100 use a toast to report which write permissions were refused or
 * permanently refused.
 */
package com.elrolor.huideng.goods;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.hdbaselibrary.common.entity.DeployLightBean;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.deploylight.DeployLightService;
import com.elrolor.huidenglibrary.goods.entity.GoodsImageBean;
import com.elrolor.yunshllibrary.permission.MPermission;
import com.elrolor.yunshllibrary.permission.annotation.OnMPermissionDenied;
import com.elrolor.yunshllibrary.permission.annotation.OnMPermissionNeverAskAgain;
import com.elrolor.yunshllibrary.permission.util.MPermissionUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_look_picture)
public class LookBigPictureActivity extends BaseActivity {
    @ViewInject(R.id.v_color_white)
    private View vColorWhite;
    @ViewInject(R.id.v_color_e3)
    private View vColorE3;
    @ViewInject(R.id.v_color_9b)
    private View vColor9b;
    @ViewInject(R.id.v_color_black)
    private View vColorBlack;
    @ViewInject(R.id.ll_photo_bg)
    private RelativeLayout ll_photo_bg;
    @ViewInject(R.id.iv_img)
    private ImageView ivImg;
    @ViewInject(R.id.ll_photo_bg1)
    private RelativeLayout ll_photo_bg1;
    @ViewInject(R.id.iv_img1)
    private ImageView iv_img1;
    @ViewInject(R.id.fl_download)
    private FrameLayout flDownload;
    private Bitmap bitmap;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    private GoodsImageBean bean;
    private String img_url;
    private boolean cansave;

    /**
     * Repaints both the image view and its enclosing layout so the chosen colour fills the whole
     * area, not only the image's own bounds; color is a colour resource id resolved through
     * ContextCompat.
     */
    private void setbackground(int color) {
        ivImg.setBackgroundColor(ContextCompat.getColor(this, color));
        ll_photo_bg.setBackgroundColor(ContextCompat.getColor(this, color));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // With no extra the URL is null and both image views keep what the layout gives them.
        // Otherwise the same URL goes into ivImg and iv_img1 with the same placeholder, and Glide
        // caches both the source and the resized image on disk.
        img_url = getIntent().getStringExtra("img_url");
        if (img_url != null) {
            Glide.with(this).load(img_url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.home_goods_img_default).into(ivImg);
            Glide.with(this).load(img_url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.home_goods_img_default).into(iv_img1);
        }


    }

    @Override
    public void bindEvents() {
        // Each swatch passes one colour resource to setbackground; the last swatch clicked wins,
        // and the choice is not kept anywhere else.
        vColorWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setbackground(R.color.white);

            }

        });
        vColorE3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setbackground(R.color.color_e3e3e3);

            }

        });
        vColor9b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setbackground(R.color.color_9b9b9b);

            }

        });
        vColorBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setbackground(R.color.black);

            }
        });
        flDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The bitmap is built from ll_photo_bg1, not from the recoloured ll_photo_bg, and
                // setbackground never touches ll_photo_bg1, so swatch choices do not reach it.
                HDSDK.getService(DeployLightService.class).generateBitmap(ll_photo_bg1,LookBigPictureActivity.this);

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * Called through MPermission when request code 100 is refused; the toast names the permissions
     * from DeployLightBean.WRITE_PERMISSIONS that are still not granted and says saving cannot be
     * turned on.
     */
    @OnMPermissionDenied(100)
    public void onsavePermissionDenied() {
        ToastUtil.showToast("您拒绝了权限" + MPermissionUtil.toString(MPermission.getDeniedPermissions(this, DeployLightBean.WRITE_PERMISSIONS)) + "，无法开启保存");
    }

    @OnMPermissionNeverAskAgain(100)
    public void onsavePermissionDeniedAsNeverAskAgain() {
        // Splits the refused permissions into two groups. Those marked never ask again can only be
        // granted in system settings and always appear in the message. Those refused only this
        // time are appended with a prompt to grant them when asked next, and that part is skipped
        // when the list is null or empty.
        List<String> denied = MPermission.getDeniedPermissionsWithoutNeverAskAgain(this, DeployLightBean.WRITE_PERMISSIONS);
        List<String> DoNotDeny = MPermission.getNeverAskAgainPermissions(this, DeployLightBean.WRITE_PERMISSIONS);
        StringBuilder s = new StringBuilder("无法开启保存，请到系统设置页面开启权限");
        s.append(MPermissionUtil.toString(DoNotDeny));
        if (denied != null && !denied.isEmpty()) {
            s.append(",下次询问请授予权限");
            s.append(MPermissionUtil.toString(denied));
        }
        ToastUtil.showToast(s.toString());
    }
}
