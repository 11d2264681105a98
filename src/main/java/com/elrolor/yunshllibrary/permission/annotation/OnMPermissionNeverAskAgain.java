/*
 * Marks the handler for a refusal in which some permission can no longer be asked for. It must be
 * public, since only public methods are searched, and RUNTIME retention makes it visible to
 * reflection.
 */
package com.elrolor.yunshllibrary.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限被拒绝且勾选了不再询问后执行（没有该注解的方法时执行OnMPermissionDenied），value为请求码。标注的方法无参数，由MPermission反射调用。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionNeverAskAgain {
    int value();
}
