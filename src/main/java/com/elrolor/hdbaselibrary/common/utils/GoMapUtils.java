/*
 * Offers route navigation through whichever of three known map apps are installed. showMapDialog
 * checks each package and builds parallel lists of package and label for the installed ones, then
 * shows a picker. The chosen package goes to openMap, which builds that app's own route URI and
 * starts it with the intent pinned to that package. When no app is installed, or an app fails to
 * launch, the user sees a toast.
 */
package com.elrolor.hdbaselibrary.common.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.elrolor.hdbaselibrary.common.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用手机上已安装的地图应用导航到指定地点。坐标按国测局坐标（GCJ-02）处理。
 */
public class GoMapUtils {

    private static final String PACKAGE_GAODE = "com.autonavi.minimap";
    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    private static final String PACKAGE_TENCENT = "com.tencent.map";
    /**
     * Index-aligned with NAMES; adding an app means adding to both arrays and a URI branch in
     * openMap.
     */
    private static final String[] PACKAGES = {PACKAGE_GAODE, PACKAGE_BAIDU, PACKAGE_TENCENT};
    private static final String[] NAMES = {"高德地图", "百度地图", "腾讯地图"};

    /**
     * 列出已安装的地图应用供选择，选中后打开该应用的路线规划；一个都没安装时提示。
     */
    public static void showMapDialog(final Context context, final String latitude, final String longitude, final String address) {
        // Filled in step with names, so the picker's row index selects the matching package.
        final List<String> packages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < PACKAGES.length; i++) {
            if (isInstalled(context, PACKAGES[i])) {
                packages.add(PACKAGES[i]);
                names.add(NAMES[i]);
            }
        }
        // With nothing installed, a toast replaces an empty picker.
        if (packages.isEmpty()) {
            ToastUtil.showToast("您的手机没有安装地图应用");
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("选择地图")
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the row in names, and the same slot in packages.
                        openMap(context, packages.get(which), latitude, longitude, address);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void openMap(Context context, String pkg, String latitude, String longitude, String address) {
        // The address is URL-encoded for the query; a null address becomes an empty name.
        String name = address == null ? "" : Uri.encode(address);
        String uri;
        if (PACKAGE_GAODE.equals(pkg)) {
            uri = "amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude + "&dname=" + name + "&dev=0&t=0";
        } else if (PACKAGE_BAIDU.equals(pkg)) {
            uri = "baidumap://map/direction?destination=latlng:" + latitude + "," + longitude + "|name:" + name
                    + "&coord_type=gcj02&mode=driving&src=" + context.getPackageName();
        } else {
            // Reached only by the third known package, since the other two match the branches
            // above.
            uri = "qqmap://map/routeplan?type=drive&to=" + name + "&tocoord=" + latitude + "," + longitude
                    + "&referer=" + context.getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pinning the package stops another app that handles the same scheme from opening instead.
        intent.setPackage(pkg);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Fails if the installed app has no activity for this URI; the catch shows a toast
            // instead.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast("打开地图失败");
        }
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // Throws when the package is absent, which is the not-installed signal.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
