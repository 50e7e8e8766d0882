// Stand-in for XUI com.xuexiang.xui.widget.banner.widget.banner.BannerItem (not served): one banner entry.
package com.xuexiang.xui.widget.banner.widget.banner;

public class BannerItem {
    /**
     * imgUrl
     */
    public String a;
    /**
     * title
     */
    public String b;
}
