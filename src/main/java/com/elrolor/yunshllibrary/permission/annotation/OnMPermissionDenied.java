/*
 * Marks a public no-argument Activity method that runs for the matching request code when not
 * every permission was granted; RUNTIME retention lets reflection find it.
 */
package com.elrolor.yunshllibrary.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限被拒绝后执行，value为请求码。标注的方法无参数，由MPermission反射调用。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionDenied {
    int value();
}
