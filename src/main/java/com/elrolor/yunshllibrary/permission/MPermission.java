/*
 * Builds a runtime permission request and routes the outcome to annotated, public, no-argument
 * methods on the Activity. request finds the missing permissions, then either calls the granted
 * handler at once or asks the system. The Activity must forward its result callback to the static
 * onRequestPermissionsResult, which picks granted, never-ask-again or denied and calls the
 * matching handler by reflection. permissions must be set before request, because a null array
 * throws; the request code defaults to 0.
 */
package com.elrolor.yunshllibrary.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elrolor.yunshllibrary.permission.annotation.OnMPermissionDenied;
import com.elrolor.yunshllibrary.permission.annotation.OnMPermissionGranted;
import com.elrolor.yunshllibrary.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：
 * MPermission.with(activity).addRequestCode(100).permissions(...).request();
 * Activity的onRequestPermissionsResult中调用MPermission.onRequestPermissionsResult(...)，
 * 结果会反射调用标注了@OnMPermissionGranted/@OnMPermissionDenied/@OnMPermissionNeverAskAgain(请求码)的public方法。
 */
public class MPermission {

    private final Activity activity;
    private String[] permissions;
    private int requestCode;

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 只申请还未授予的权限；全部已授予时直接执行@OnMPermissionGranted的方法
     */
    public void request() {
        // Only missing permissions are requested, so the system dialog never lists ones already
        // held.
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            // No dialog is shown in this case, and onRequestPermissionsResult is never reached.
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * 在Activity的onRequestPermissionsResult中调用。结果为空表示请求被打断，按拒绝处理。
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Starts false for an empty result array, so an interrupted request falls into the denial
        // branch.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // A single refusal makes the whole request a denial: results [GRANTED, DENIED] give
            // false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else if (getNeverAskAgainPermissions(activity, permissions).isEmpty()
                || !invoke(activity, OnMPermissionNeverAskAgain.class, requestCode)) {
            invoke(activity, OnMPermissionDenied.class, requestCode);
        }
    }

    public static boolean havePermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 还未授予的权限
     */
    public static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> list = new ArrayList<>();
        // permissions must not be null.
        for (String permission : permissions) {
            if (!havePermission(activity, permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * 被拒绝并勾选了不再询问的权限（系统不再显示申请框）
     */
    public static List<String> getNeverAskAgainPermissions(Activity activity, String[] permissions) {
        return filterDenied(activity, permissions, false);
    }

    /**
     * 被拒绝但下次仍可询问的权限
     */
    public static List<String> getDeniedPermissionsWithoutNeverAskAgain(Activity activity, String[] permissions) {
        return filterDenied(activity, permissions, true);
    }

    private static List<String> filterDenied(Activity activity, String[] permissions, boolean canAskAgain) {
        List<String> list = new ArrayList<>();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            // shouldShowRequestPermissionRationale is false after a denial with never-ask-again
            // and true when the user may still be asked, so the flag picks which group to keep.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) == canAskAgain) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * 反射调用activity上标注了该注解且请求码相同的public无参方法，返回是否找到
     */
    private static boolean invoke(Activity activity, Class<? extends Annotation> annotation, int requestCode) {
        // getMethods returns only public methods, inherited ones included, so handlers must be
        // public; only the first match found is called.
        for (Method method : activity.getClass().getMethods()) {
            Annotation a = method.getAnnotation(annotation);
            if (a != null && requestCode(a) == requestCode) {
                try {
                    method.invoke(activity);
                } catch (Exception e) {
                    // Reflection failures become an unchecked crash. This covers an exception
                    // thrown inside the handler and a handler that declares parameters.
                    throw new RuntimeException("调用权限回调失败：" + method, e);
                }
                return true;
            }
        }
        return false;
    }

    private static int requestCode(Annotation a) {
        // Any annotation that is not one of the first two is cast to OnMPermissionNeverAskAgain,
        // so only these three types may be passed; another type would throw ClassCastException.
        if (a instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) a).value();
        } else if (a instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) a).value();
        } else {
            return ((OnMPermissionNeverAskAgain) a).value();
        }
    }
}
