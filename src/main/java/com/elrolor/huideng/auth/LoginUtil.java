/*
 * Static login checks that ask OAuthService for the login state. When the user is not logged in,
 * they open LoginActivity with the "fromRequest" extra set, so that its success path returns to
 * the caller instead of the home page.
 */
package com.elrolor.huideng.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.oauth.OAuthService;

/**
 * description:
 * 登录工具类
 */
public class LoginUtil {

    /**
     * 是否登录  true 已登录  false 未登录
     *
     * @return true已登录  false 未登录
     */
    public static boolean isLogin() {
        return HDSDK.getService(OAuthService.class).isLogin();
    }

    /**
     * 检测是否登录，如果未登录跳转到登录界面
     *
     * @param context context
     * @return true已登录  false 未登录
     */
    public static boolean loginFilter(Context context) {
        if (isLogin()) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("fromRequest", true);
        // REORDER_TO_FRONT brings an existing LoginActivity in the task to the front instead of
        // stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        return false;
    }
    public static boolean loginFilter(Activity context) {
        if (isLogin()) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("fromRequest", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 2222 lets the calling activity recognise LoginActivity's RESULT_OK in its
        // own onActivityResult; the Context overload above cannot receive a result.
        context.startActivityForResult(intent,2222);
        return false;
    }
}
