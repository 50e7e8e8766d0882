// Stand-in for Tencent GDT com.qq.e.ads.nativ.ADSize (not served): the requested ad size in dp.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
