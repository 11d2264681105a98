/*
 * Builds a promotion screen that shows the signed-in user's avatar, a signature line and a
 * mini-program code image. It lets the user save or share a snapshot of that area, or open a
 * poster dialog built around the same code. initData reads the cached UserInformation first and
 * closes the screen if there is none. Type 3 users get one plain code. Other users get fresh user
 * info from the server, and selectTab then asks PlanService for a code, which depends on
 * userInformation being set. Each code request stores its returned URL in a field, and shownCode
 * records which of those URLs the poster dialog should load.
 */
package com.elrolor.huideng.mine.distribution;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.tauth.Tencent;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.deploylight.DeployLightService;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.oauth.tencent.BaseUiListener;
import com.elrolor.huidenglibrary.plan.PlanService;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.UserinfoUtil;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.permission.MPermission;
import com.elrolor.yunshllibrary.utils.BitmapUtil;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_promotion)
public class PromotionActivity extends BaseActivity {

    /**
     * Tab ids passed to selectTab. Only 0, 1 and 2 have a case there, so any other value just
     * clears the three tab selections and updates index.
     */
    private static final int TAB_ALL = 0;
    private static final int TAB_WAIT_PAY = 1;
    private static final int TAB_PAYED = 2;
    private static final int TAB_COMPLETED = 3;

    private String url = "http://www.promo-shop.example";
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.iv_qcode)
    private ImageView iv_qcode;

    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.tv_wait_pay)
    private TextView tv_wait_pay;
    @ViewInject(R.id.tv_payed)
    private TextView tv_payed;
    @ViewInject(R.id.tv_completed)
    private TextView tv_completed;
    @ViewInject(R.id.btn_save)
    private ThrottleButton btn_save;
    @ViewInject(R.id.ll_share_to_qq)
    private LinearLayout ll_share_to_qq;
    @ViewInject(R.id.ll_share_to_winxinpy)
    private LinearLayout ll_share_to_winxinpy;
    @ViewInject(R.id.ll_share_to_winxin)
    private LinearLayout ll_share_to_winxin;
    @ViewInject(R.id.ll_tab_area)
    private LinearLayout ll_tab_area;
    @ViewInject(R.id.iv_qcode2)
    private ImageView iv_qcode_distribute;
    @ViewInject(R.id.iv_qcode1)
    private ImageView iv_qcode_parter;
    @ViewInject(R.id.ll_img_area)
    private LinearLayout ll_img_area;
    /**
     * Holds the most recent poster dialog; each tap on the poster entry builds a new one and
     * overwrites this reference.
     */
    private YunBaseDialog dialog;
    /**
     * Code image inside the latest inflated poster view, reassigned on every poster tap.
     */
    private ImageView iv_xcx;

    private UserInformation userInformation;
    private BaseUiListener listener;
    private int index = TAB_ALL;

    /**
     * URLs returned by getWxacode for the distributor, partner and plain codes. Each stays null
     * until its request succeeds with a non-empty string, and a later success overwrites it.
     */
    private String iv_qcode_distribute_url;
    private String iv_qcode_parter_url;
    private String iv_qcode_url;
    /**
     * Selects the URL the poster loads: 0 uses iv_qcode_distribute_url, 1 uses
     * iv_qcode_parter_url, and any other value uses iv_qcode_url.
     */
    private int shownCode = 0;

    /**
     * Switches the visible mini-program code. It also records the choice in both index and
     * shownCode. The poster dialog reads shownCode to pick which stored code URL to show, so
     * shownCode must stay 0, 1 or 2 to match the image made visible here.
     */
    private void selectTab(int type) {
        index = type;
        // Clearing all three first means that after a case for 0 to 2 runs, exactly one tab is
        // marked selected.
        tv_all.setSelected(false);
        tv_wait_pay.setSelected(false);
        tv_payed.setSelected(false);
        switch (type) {
            case TAB_ALL:
                //全部
                shownCode = 0;
                iv_qcode_distribute.setVisibility(View.VISIBLE);
                iv_qcode.setVisibility(View.GONE);
                iv_qcode_parter.setVisibility(View.GONE);
                // Page path for the code: si carries the Base64-encoded user id and inviteCode the
                // Base64-encoded distributor code. Java does not interpolate, so each "${" and "}"
                // is literal text in the query.
                String path = "pages/home/index?si=${" + ParamsAndResultUtil.getInstance().getBase64Params(UserinfoUtil.getUserId()) + "}&inviteCode=${" + ParamsAndResultUtil.getInstance().getBase64Params(userInformation.getDistribute_code_()) + "}";
                // Asynchronous; each tap sends a new request even when a URL is already stored,
                // and the image updates only when the reply arrives.
                HDSDK.getService(PlanService.class).getWxacode(path, new YRequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // A null or empty reply leaves the stored URL and the current image
                        // unchanged.
                        if (TextUtil.isNotEmpty(s)) {
                            iv_qcode_distribute_url = s;
                            Glide.with(PromotionActivity.this).load(s).into(iv_qcode_distribute);
                        }
                    }

                    @Override
                    public void onFailed(int i, String s) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
                tv_all.setSelected(true);
                break;
            case TAB_WAIT_PAY:
                //待支付
                shownCode = 1;
                iv_qcode_distribute.setVisibility(View.GONE);
                iv_qcode.setVisibility(View.GONE);
                iv_qcode_parter.setVisibility(View.VISIBLE);
                // Same path layout as the first tab, but inviteCode carries the partner code
                // instead of the distributor code.
                String path1 = "pages/home/index?si=${" + ParamsAndResultUtil.getInstance().getBase64Params(UserinfoUtil.getUserId()) + "}&inviteCode=${" + ParamsAndResultUtil.getInstance().getBase64Params(userInformation.getPartner_code_()) + "}";
                HDSDK.getService(PlanService.class).getWxacode(path1, new YRequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (TextUtil.isNotEmpty(s)) {
                            iv_qcode_parter_url = s;
                            Glide.with(PromotionActivity.this).load(s).into(iv_qcode_parter);
                        }
                    }

                    @Override
                    public void onFailed(int i, String s) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
                tv_wait_pay.setSelected(true);
                break;
            case TAB_PAYED:
                shownCode = 2;
                iv_qcode_distribute.setVisibility(View.GONE);
                iv_qcode.setVisibility(View.VISIBLE);
                iv_qcode_parter.setVisibility(View.GONE);
                // Plain code path with only the si parameter and no invite code.
                String path2 = "pages/home/index?si=${" + ParamsAndResultUtil.getInstance().getBase64Params(UserinfoUtil.getUserId()) + "}";
                HDSDK.getService(PlanService.class).getWxacode(path2, new YRequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (TextUtil.isNotEmpty(s)) {
                            iv_qcode_url = s;
                            Glide.with(PromotionActivity.this).load(s).into(iv_qcode);
                        }
                    }

                    @Override
                    public void onFailed(int i, String s) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
                tv_payed.setSelected(true);
                break;
        }

    }

    @Override
    public String getName() {
        return PromotionActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        // The same listener instance is passed to the Tencent handlers in onActivityResult.
        listener = new BaseUiListener();
        // Write access to external storage is requested because both the save and share paths
        // insert a bitmap into the shared image store.
        MPermission.with(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addRequestCode(1)
                .request();
    }

    @Override
    public void bindEvents() {
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(TAB_ALL);
            }
        });

        tv_wait_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(TAB_WAIT_PAY);
            }
        });

        tv_payed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(TAB_PAYED);
            }
        });

        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_save.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves a snapshot of the on-screen image area (ll_img_area), not the poster
                // dialog.
                createImg(ll_img_area);
            }
        });

        findViewById(R.id.ll_haibao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh poster view is inflated on every tap with no parent, so nothing from a
                // previous dialog is reused.
                final View views = LayoutInflater.from(PromotionActivity.this).inflate(R.layout.view_show_xcx, null);
                ImageView iv_main_img = views.findViewById(R.id.iv_main_img);
                ThrottleButton tv_save = views.findViewById(R.id.tv_save);
                ConstraintLayout constraintlayout = views.findViewById(R.id.constraintlayout);
                tv_save.setOnThrottleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The save button inside the poster hands its ConstraintLayout to
                        // generateBitmap2, so the poster content, not the screen's image area, is
                        // what gets rendered there.
                        HDSDK.getService(DeployLightService.class).generateBitmap2(constraintlayout, PromotionActivity.this);
                    }
                });
                TextView tv_pintutu = views.findViewById(R.id.tv_name);
                TextView tv_conent = views.findViewById(R.id.tv_conent);
                ImageView iv_avater = views.findViewById(R.id.iv_avater);
                iv_xcx = views.findViewById(R.id.iv_xcx);
                // Reads user info from the service again rather than using the userInformation
                // field, so the poster shows the service's current nickname and avatar.
                UserInformation userInfo = HDSDK.getService(UserInfoService.class).getUserInfo();
                TextView mTextView = views.findViewById(R.id.tv_user_name);
                mTextView.setText(userInfo.getNickname_());
                Glide.with(PromotionActivity.this).load(userInfo.getHeader_img_())
                        .bitmapTransform(new CropCircleTransformation(PromotionActivity.this))
                        .placeholder(R.mipmap.group_purchase_img_head_portrait_3)
                        .into(iv_avater);
                dialog = BaseDialogManager
                        .getInstance()
                        .getBuilder(PromotionActivity.this)
                        .setView(views)
                        .create();

                // Picks the code URL by shownCode. For example, a type 3 user has shownCode 2 from
                // initData, so the else branch loads iv_qcode_url. If the matching request has not
                // succeeded yet, the URL passed here is still null.
                if (shownCode == 0) {
                    Glide.with(PromotionActivity.this).load(iv_qcode_distribute_url)
                            .bitmapTransform(new CropCircleTransformation(PromotionActivity.this)).into(iv_xcx);
                } else if (shownCode == 1) {
                    Glide.with(PromotionActivity.this).load(iv_qcode_parter_url)
                            .bitmapTransform(new CropCircleTransformation(PromotionActivity.this)).into(iv_xcx);
                } else {
                    Glide.with(PromotionActivity.this).load(iv_qcode_url)
                            .bitmapTransform(new CropCircleTransformation(PromotionActivity.this)).into(iv_xcx);
                }
                dialog.show();
            }
        });
        ll_share_to_winxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Platform 0 and 1 are forwarded unchanged to shareWXpy as its first argument; 2
                // selects the QQ path in share.
                share(ll_img_area, 0);
            }
        });
        ll_share_to_winxinpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(ll_img_area, 1);
            }
        });
        //QQ
        ll_share_to_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(ll_img_area, 2);
            }
        });
    }

    private void share(LinearLayout layout, final int platform) {
        // The loading dialog is dismissed on both the early-return branch and the normal path
        // before any toast or share call.
        LoadingDialog.Build(PromotionActivity.this).setContent("正在生成").show();
        // Enabling the drawing cache lets getDrawingCache render the layout into a bitmap; it can
        // return null, in which case uri stays null and the failure toast below is shown.
        layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = layout.getDrawingCache();

        Uri uri = null;
        if (bitmap != null) {
            // An empty returned path is treated as a storage failure: the cache is turned off, the
            // dialog is dismissed and a toast asks the user to check the storage permission.
            String path = BitmapUtil.insertImage(getContentResolver(), bitmap, null, null);
            if (TextUtil.isEmpty(path)) {
                layout.setDrawingCacheEnabled(false);
                LoadingDialog.dismissDialog();
                ToastUtil.showToast("存储图片失败，请查看是否打开存储空间权限");
                return;
            }
            uri = Uri.parse(path);
        }

        // Turned off only after the bitmap has been inserted, because disabling the cache releases
        // the bitmap that getDrawingCache returned.
        layout.setDrawingCacheEnabled(false);

        LoadingDialog.dismissDialog();

        if (uri != null) {
            // The share calls take a file path, so the content Uri from the image store is
            // resolved to a real file path first.
            String filePath = ImageUtil.getRealFilePath(PromotionActivity.this, uri);
            // Values other than 0, 1 and 2 match no branch, so nothing is shared and no message is
            // shown.
            if (platform == 0) {
                HDSDK.getService(ShareService.class).shareWXpy(0, filePath);
            }
            if (platform == 1) {
                HDSDK.getService(ShareService.class).shareWXpy(1, filePath);
            }
            if (platform == 2) {
                // On a successful QQ share, a score request is sent only when OAuthService reports
                // a logged-in user.
                HDSDK.getService(ShareService.class).shareOnlyImageOnQQ(filePath, PromotionActivity.this, new YRequestCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer o) {
                        OAuthService oAuthService = HDSDK.getService(OAuthService.class);
                        if (oAuthService.isLogin()) {
                            HDSDK.getService(ShareService.class).getScoreByShareGoods();
                        }
                    }

                    @Override
                    public void onFailed(int i, String s) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }
        } else {
            // Reached only when the drawing cache produced no bitmap; an insert failure already
            // returned earlier.
            ToastManager.getInstance().showToast("生成失败");
        }
    }

    /**
     * Snapshots the given layout into the device image store and reports the result with a toast.
     * Unlike share, a null insert result is not returned early; it simply leaves uri null so the
     * failure toast shows.
     */
    private void createImg(LinearLayout layout) {
        LoadingDialog.Build(PromotionActivity.this).setContent("正在保存").show();
        layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = layout.getDrawingCache();

        Uri uri = null;
        if (bitmap != null) {
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
            if (path != null) {
                uri = Uri.parse(path);
            }
        }

        // Same order as in share: the bitmap is written before the cache that owns it is disabled.
        layout.setDrawingCacheEnabled(false);

        LoadingDialog.dismissDialog();

        if (uri != null) {
            ToastManager.getInstance().showToast("保存成功");
        } else {
            ToastManager.getInstance().showToast("保存失败");
        }
    }


    @Override
    public void initData() {
        // Cached user info is read first; a null result closes the screen in the else branch
        // below.
        userInformation = HDSDK.getService(UserInfoService.class).getUserInfo();

        if (userInformation != null) {
            // Type 3 users get no tabs. They see only the plain code, and shownCode is set to 2 so
            // the poster dialog uses iv_qcode_url.
            if (userInformation.getType_() == 3) {
                // type 3: no tabs, only the plain mini-program code
                shownCode = 2;
                ll_tab_area.setVisibility(View.GONE);
                iv_qcode_distribute.setVisibility(View.GONE);
                iv_qcode.setVisibility(View.VISIBLE);
                iv_qcode_parter.setVisibility(View.GONE);
                String path2 = "pages/home/index?si=${" + ParamsAndResultUtil.getInstance().getBase64Params(UserinfoUtil.getUserId()) + "}";
                HDSDK.getService(PlanService.class).getWxacode(path2, new YRequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (TextUtil.isNotEmpty(s)) {
                            iv_qcode_url = s;
                            Glide.with(PromotionActivity.this).load(s).into(iv_qcode);
                        }
                    }

                    @Override
                    public void onFailed(int i, String s) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            } else {
                // Set before the network call so a poster opened before any tab is chosen still
                // reads the distributor URL.
                shownCode = 0;
                // selectTab builds its paths from the partner and distributor codes, so it runs
                // only after a non-null fresh UserInformation replaces the field. If the request
                // fails, no tab is selected and no code is requested.
                HDSDK.getService(UserInfoService.class).getByLoginUser(new YRequestCallback<UserInformation>() {
                    @Override
                    public void onSuccess(UserInformation o) {
                        if (o != null) {
                            userInformation = o;
                            selectTab(TAB_ALL);
                        }
                    }

                    @Override
                    public void onFailed(int i, String s) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
                // The tab row becomes visible straight away, even though no tab is selected until
                // the server reply arrives.
                ll_tab_area.setVisibility(View.VISIBLE);
            }
            Glide.with(PromotionActivity.this).load(userInformation.getHeader_img_())
                    .placeholder(R.mipmap.my_already_logged_in_img_head_portrait)
                    .bitmapTransform(new CropCircleTransformation(PromotionActivity.this))
                    .into(iv_head);
            String nick_name = HDSDK.getService(UserInfoService.class).getNickName();
            // Two-line signature: the nickname from UserInfoService is embedded in the first line,
            // followed by a newline and a fixed second line.
            String sign = "我是" + nick_name + "\n我为灯无忧代言";
            tv_name.setText(sign);
        } else {
            finish();
        }
    }

    private void createQCode(String url) {
        try {
            Bitmap qrCodeBitmap = ImageUtil.Create2DCode(this, url);
            iv_qcode.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Tencent SDK with the shared listener, whatever the
        // result code.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        // The extra handleResultData call runs only when the returned result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            Tencent.handleResultData(data, listener);
        }
    }

}
