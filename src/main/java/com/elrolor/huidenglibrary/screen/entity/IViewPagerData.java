/*
 * Declares one method that supplies an image URL for a pager item.
 */
package com.elrolor.huidenglibrary.screen.entity;

public interface IViewPagerData {
    String getImgUrl();
}
