/*
 * Builds a settings screen that shows the installed or newer app version, whether notifications
 * are allowed, the size of the image disk cache, a stored auto-update switch, a price-visibility
 * switch for logged-in users and a logout action. initViews compares versions from the server
 * config and stores the market link in downLoadUrl, initData restores the auto-update flag into
 * isAutoUp, onResume refreshes every state that can change while the screen is hidden, and
 * bindEvents attaches the click handlers that use that state. GetDiskCacheSizeTask walks the cache
 * folder off the main thread and writes the formatted size into the cache item. Changing price
 * visibility goes through showPrice, which asks for a password before calling the user-info
 * service.
 */
package com.elrolor.huideng.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.common.appinfo.AppInfoBean;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.common.utils.FileUtil;
import com.elrolor.hdbaselibrary.common.utils.NotificationsUtils;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.config.ConfigService;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.storage.StorageManager;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.VersionCompareUtil;

import java.io.File;
import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;

    @ViewInject(R.id.cb_show_money)
    private ImageView cb_show_money;

    /**
     * Mirrors the checkbox and the stored "isAutoUp" value, so the click handler can flip it
     * without reading the view.
     */
    private boolean isAutoUp = false;
    @ViewInject(R.id.cb_check_new_version)
    private CheckBox cb_check_new_version;

    @ViewInject(R.id.nnvi_distribution_center)
    private NormalNameValueItem nnvi_distribution_center;

    @ViewInject(R.id.nnvi_clear_cache)
    private NormalNameValueItem nnvi_clear_cache;

    @ViewInject(R.id.tv_logout)
    private TextView mTextViewLogout;

    @ViewInject(R.id.ll_show_price)
    private LinearLayout ll_show_price;

    private String password;

    @ViewInject(R.id.nnvi_app_version)
    private NormalNameValueItem nnvi_app_version;

    /**
     * Market link taken from the server config in initViews and opened by the version item's click
     * handler.
     */
    private String downLoadUrl;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        // Without server app info the method returns at once, and the version item keeps whatever
        // state the layout gives it.
        AppInfoBean serverAppInfoBean = HDSDK.getService(ConfigService.class).getServerAppInfoBean();
        if (serverAppInfoBean == null) return;
        String oldVersion = DevicesUtil.getVersion(this);
        String newVersion = serverAppInfoBean.getVersion();
        downLoadUrl = serverAppInfoBean.getMarketUrl();
        // The item becomes clickable only when compareVersion returns 1 for the server version
        // against the installed one and a market link exists, so the click handler has a link to
        // open.
        if (VersionCompareUtil.compareVersion(newVersion, oldVersion) == 1 && TextUtil.isNotEmpty(downLoadUrl)) {
            nnvi_app_version.setContent("发现新版本,点击更新");
            nnvi_app_version.setEnabled(true);
        } else {
            nnvi_app_version.setEnabled(false);
            nnvi_app_version.setContent("v" + DevicesUtil.getVersion(this));
        }
    }

    @Override
    public void initData() {
        // Boolean.parseBoolean yields false for a missing (null) value or any text other than
        // "true" ignoring case, so the switch starts off until it has been saved once.
        isAutoUp = Boolean.parseBoolean(ShareDataManager.getInstance().getPara("isAutoUp"));
        cb_check_new_version.setChecked(isAutoUp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, because the user may leave for the system app settings through
        // the notification item and change the permission there.
        if (NotificationsUtils.isNotificationEnabled(this)) {
            nnvi_distribution_center.setContent("已开启");
        } else {
            nnvi_distribution_center.setContent("未开启");
        }
        // Each resume starts a fresh size task for the image cache folder; the clear-cache handler
        // measures the same folder again.
        new GetDiskCacheSizeTask(nnvi_clear_cache).execute(new File(getCacheDir(), "image_manager_disk_cache"));

        UserInformation userInfo = HDSDK.getService(UserInfoService.class).getUserInfo();

        // Logout and the price row are shown only when LoginUtil reports a login and the user-info
        // service also returns a user object.
        if (!LoginUtil.isLogin() || userInfo == null) {
            mTextViewLogout.setVisibility(View.GONE);
            ll_show_price.setVisibility(View.GONE);
        } else {
            // Within a login, the price row still depends on isCanSetShowPrice, and the icon's
            // selected state reflects the current show-price setting.
            if (userInfo.isCanSetShowPrice()) {
                ll_show_price.setVisibility(View.VISIBLE);
                if (userInfo.getShow_price_()) {
                    cb_show_money.setSelected(true);
                } else {
                    cb_show_money.setSelected(false);
                }
            } else {
                ll_show_price.setVisibility(View.GONE);
            }
            mTextViewLogout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindEvents() {
        LogUtils.w("=========", getPackageName());
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The checkbox state is driven from isAutoUp, which initData reads from the stored value.
        cb_check_new_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new value is saved as the string "true" or "false", which is the form
                // initData parses back.
                isAutoUp = !isAutoUp;
                cb_check_new_version.setChecked(isAutoUp);
                ShareDataManager.getInstance().save(SettingActivity.this, "isAutoUp", String.valueOf(isAutoUp));
            }
        });

        nnvi_distribution_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's page in the system settings, where notifications can be
                // switched on or off.
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
            }
        });

        nnvi_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Glide's memory cache is cleared here on the main thread, while its disk cache is
                // cleared inside the new thread, since clearDiskCache must not run on the main
                // thread.
                Glide.get(SettingActivity.this).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SettingActivity.this).clearDiskCache();
                        // Besides Glide's cache, the media image folder is deleted too, but the
                        // size that follows measures only the Glide cache folder.
                        FileUtil.deleteFolder(StorageManager.getMediaImagePath());
                        new GetDiskCacheSizeTask(nnvi_clear_cache).execute(new File(getCacheDir(), "image_manager_disk_cache"));
                    }
                }).start();
            }
        });

        cb_show_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler requests the opposite of the icon's current selection; the icon
                // changes only after the server confirms, in showPrice's success callback.
                if (LoginUtil.loginFilter(SettingActivity.this)) {
                    if (cb_show_money.isSelected()) {
                        showPrice(false);
                    } else {
                        showPrice(true);
                    }
                }
            }
        });

        mTextViewLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OAuthService instance = HDSDK.getService(OAuthService.class);
                // Navigation happens only when logout returns true: the login screen is started,
                // then delAllACTWithout is called with HomePageActivityNew.
                if (instance.logout()) {
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    MActivityManager.getInstance().delAllACTWithout(HomePageActivityNew.class);
                }
            }
        });

        nnvi_app_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(downLoadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Sums file sizes recursively in the background and shows the result in the given item; input
     * is one or more root folders passed to execute.
     */
    private class GetDiskCacheSizeTask extends AsyncTask<File, Long, Long> {

        private final NormalNameValueItem resultView;

        private GetDiskCacheSizeTask(NormalNameValueItem resultView) {
            this.resultView = resultView;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * publishProgress runs before each file is added, so for two roots of 100 and 200 bytes it
         * reports 0 and then 100 and returns 300; onProgressUpdate ignores these values.
         */
        @Override
        protected Long doInBackground(File... files) {
            try {
                long totalSize = 0;
                for (File file : files) {
                    publishProgress(totalSize);
                    totalSize += calculateSize(file);
                }
                return totalSize;
            } catch (RuntimeException e) {
                final String message =
                        String.format("Cannot get size of %s: %s", Arrays.toString(files), e);
                new Handler(Looper.getMainLooper())
                        .post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        resultView.setContent("error");
                                        ToastUtil.showToast(message);
                                    }
                                });
            }
            return 0L;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(Long result) {
            // formatFileSize turns the byte count into a readable size with units for the item's
            // context.
            String size = Formatter.formatFileSize(resultView.getContext(), result);
            resultView.setContent(size);
        }

        /**
         * Null counts as 0 and a plain file counts its length; a folder adds up its children
         * recursively.
         */
        private long calculateSize(File file) {
            if (file == null) {
                return 0;
            } else if (!file.isDirectory()) {
                return file.length();
            } else {
                long totalSize = 0;
                final File[] files = file.listFiles();
                // listFiles returns null when a folder cannot be read, and such a folder then
                // counts as 0 bytes.
                if (files != null) {
                    for (File child : files) {
                        totalSize += calculateSize(child);
                    }
                }
                return totalSize;
            }
        }

    }

    /**
     * Shows a password dialog and, on confirm, asks the server to set price visibility to
     * show_price_.
     */
    private void showPrice(final boolean show_price_) {

        //显示密码界面
        if (LoginUtil.loginFilter(this)) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_input_pwd, null);
            final ImageView iv_show_password = (ImageView) view.findViewById(R.id.iv_show_password);
            final EditText mEditTextPassword = (EditText) view.findViewById(R.id.edt_password);

            iv_show_password.setOnClickListener(new View.OnClickListener() {
                // Per-dialog flag, false at first, so the password starts hidden and each tap
                // toggles between plain and masked text.
                boolean isPassShowingB;

                @Override
                public void onClick(View v) {
                    if (!isPassShowingB) {
                        mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // Setting a transformation method moves the cursor, so the selection is
                        // put back at the end of the text.
                        mEditTextPassword.setSelection(mEditTextPassword.length());
                        isPassShowingB = true;
                        iv_show_password.setImageDrawable(ContextCompat.getDrawable(SettingActivity.this, R.mipmap.login_icon_password_display));
                    } else {
                        mEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        mEditTextPassword.setSelection(mEditTextPassword.length());
                        isPassShowingB = false;
                        iv_show_password.setImageDrawable(ContextCompat.getDrawable(SettingActivity.this, R.mipmap.login_icon_password_not_displayed));
                    }
                }
            });

            BaseDialogManager.getInstance().getBuilder(this)
                    .haveTitle(false)
                    .setMessageView(view)
                    .setRightButtonText("确定")
                    .setLeftButtonText("取消")
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // Only the positive button sends a request, with the trimmed password;
                            // any other button just dismisses.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                HDSDK.getService(UserInfoService.class).updateShowPrice(show_price_, mEditTextPassword.getText().toString().trim(), new YRequestCallback<UserInformation>() {
                                    @Override
                                    public void onSuccess(UserInformation o) {

                                        if (show_price_) {
                                            cb_show_money.setSelected(true);
                                        } else {
                                            cb_show_money.setSelected(false);
                                        }
                                        ToastUtil.showToast("操作成功");
                                        // The dialog closes only on success; on failure or
                                        // exception it stays open with a toast, so the user can
                                        // retry the password.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String msg) {
                                        ToastUtil.showToast(msg);
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                        ToastUtil.showToast(throwable.getMessage());
                                    }
                                });
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).create()
                    .show();
        }
    }

}
