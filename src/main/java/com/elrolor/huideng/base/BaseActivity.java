/*
 * Drives every screen's start-up and shared reactions. onCreate removes the window title, may
 * colour the status bar, injects layout and views with xUtils, registers with HDSDK for global
 * events, then calls initViews, bindEvents and initData in that order; onDestroy unregisters. The
 * resumed flag, set in onResume and cleared in onPause, limits the login redirect, the network
 * toast and the network refresh to the screen in front. refreshData also runs whenever a stopped
 * screen restarts.
 */
package com.elrolor.huideng.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.elrolor.hdbaselibrary.common.callback.ShouldProcessListener;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.yunshllibrary.permission.MPermission;

import org.xutils.x;

/**
 * 所有界面的基类：
 * 1. xUtils 注入（@ContentView / @ViewInject），然后依次调用 initViews、bindEvents、initData；
 * 2. 界面自带标题栏（TitlePanelLayout），所以去掉系统标题栏；isBar() 为 false 时状态栏用标题栏的颜色；
 * 3. 接收全局事件（登录失效、网络断开/恢复），回到界面时调用 refreshData；
 * 4. 权限申请结果交给 MPermission。
 */
public abstract class BaseActivity extends AppCompatActivity implements ShouldProcessListener {

    /**
     * 是否在前台（onResume 到 onPause 之间），全局事件只由前台界面处理
     */
    private boolean resumed;

    /**
     * 收到过网络断开，网络恢复时才刷新
     */
    private boolean networkLost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, and the xUtils injection below
        // sets the content view from @ContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (!isBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));
        }
        // Comes before the init hooks, which use the injected views.
        x.view().inject(this);
        // Paired with removeShouldProcessListener in onDestroy.
        HDSDK.addShouldProcessListener(this);
        initViews();
        bindEvents();
        initData();
    }

    /**
     * true：保留主题自带的状态栏；false：状态栏用标题栏的颜色
     */
    public boolean isBar() {
        return false;
    }

    /**
     * 页面名称
     */
    public abstract String getName();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 绑定事件
     */
    public abstract void bindEvents();

    /**
     * 加载数据
     */
    public abstract void initData();

    /**
     * 刷新界面数据：回到该界面时、网络恢复时调用，需要刷新的界面重写
     */
    public void refreshData() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when returning from stopped, not on first start, so initData covers
        // the first load and refreshData covers returns.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        HDSDK.removeShouldProcessListener(this);
        super.onDestroy();
    }

    /**
     * 登录失效：前台界面打开登录页（已打开的登录页移到前面），登录后回到原界面。
     * 需要登录的界面重写后关闭自己。
     */
    @Override
    public void unlogin(int state) {
        // Background or finishing screens ignore the event, so among several registered screens
        // only the one in front opens login.
        if (!resumed || isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("fromRequest", true);
        // REORDER_TO_FRONT brings an existing LoginActivity instance forward instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void networkLost() {
        // Recorded even in the background, so a later networkAvailable still sees the loss.
        networkLost = true;
        if (resumed) {
            ToastUtil.showToast("网络连接已断开，请检查网络");
        }
    }

    @Override
    public void networkAvailable() {
        if (networkLost) {
            // The flag clears even in the background, where no refresh happens; such a screen
            // catches up through onRestart if it was stopped.
            networkLost = false;
            if (resumed) {
                refreshData();
            }
        }
    }

    /**
     * 权限申请结果交给 MPermission，调用界面上 @OnMPermissionGranted 等注解的方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so fragments still receive their results.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
