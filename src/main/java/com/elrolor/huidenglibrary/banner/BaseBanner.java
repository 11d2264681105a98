/*
 * Base for banner items, adding the image address that BannerView hands to Glide.
 */
package com.elrolor.huidenglibrary.banner;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public abstract class BaseBanner  extends SimpleBannerInfo {
    public abstract String getImage();
}
