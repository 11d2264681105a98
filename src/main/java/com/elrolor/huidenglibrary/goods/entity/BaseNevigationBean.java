/*
 * Abstract top-menu entry: each subclass supplies a default icon id, an icon string, a name and a
 * type.
 */
package com.elrolor.huidenglibrary.goods.entity;

/**
 * 首页顶部菜单栏bean
 */

public abstract class BaseNevigationBean {
    public abstract int getDefaultIcon();
    public abstract String getIcon();
    public abstract String getName();
    public abstract int getType();
}
