/*
 * BannerView calls this with the banner whose page was tapped.
 */
package com.elrolor.huidenglibrary.banner;

public interface OnBannerClickListener<T> {
    void onClick(T banner);
}
