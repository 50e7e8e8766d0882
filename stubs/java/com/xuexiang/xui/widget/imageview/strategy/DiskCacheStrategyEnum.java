// Stand-in for XUI com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum (not served): whether loaded images are kept on disk.
package com.xuexiang.xui.widget.imageview.strategy;

public enum DiskCacheStrategyEnum {
    ALL,
    RESOURCE,
    NONE
}
