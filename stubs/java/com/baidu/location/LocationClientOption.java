// Stand-in for Baidu location com.baidu.location.LocationClientOption (not served): location request settings.
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setScanSpan(int scanSpanMillis) {
    }
}
