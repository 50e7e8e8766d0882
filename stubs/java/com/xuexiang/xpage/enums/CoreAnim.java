// Stand-in for XPage's enums.CoreAnim (com.xuexiang.xpage, not served): a page's switch animation.
package com.xuexiang.xpage.enums;

public enum CoreAnim {
    none,
    slide,
    fade
}
