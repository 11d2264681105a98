// Stand-in for XBanner's com.stx.xhb.xbanner.entity.SimpleBannerInfo (XBanner is not served
// here): a banner item that gives the URL (or resource) of its image.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
