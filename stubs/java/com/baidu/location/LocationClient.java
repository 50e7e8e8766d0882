// Stand-in for Baidu location com.baidu.location.LocationClient (not served): start() reports one place taken from
// the system properties stub.location.city (default 北京) and stub.location.district (default 东城区), read at call time.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public static void setAgreePrivacy(boolean agree) {
    }

    public LocationClient(Context context) throws Exception {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    /** Delivers one location to the registered listeners on the main thread, unless stopped first. */
    public void start() {
        started = true;
        BDLocation location = new BDLocation(System.getProperty("stub.location.city", "北京"),
                System.getProperty("stub.location.district", "东城区"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) {
                return;
            }
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
