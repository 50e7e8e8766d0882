// Stand-in for Baidu location com.baidu.location.BDAbstractLocationListener (not served): receives the located place.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
