/*
 * Obtains the device location in two ways. Both choose the best enabled provider for fine
 * accuracy, low power and allowed cost, and both require fine and coarse location permission. An
 * instance registers one long-lived listener that caches the latest fix and its time in public
 * fields for later reads. The static requestLocation registers a throwaway listener that reports
 * the first fix, or unavailability, through Callback and then unregisters itself.
 */
package com.talvevik.adsdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LocationUtil {
    public interface Callback {
        void onLocation(float latitude, float longitude);
        void onLocationUnavailable();
    }


    /**
     * Null until the first fix or provider enable, and reset to null when the provider is
     * disabled; lastUpdateTime keeps its old value then.
     */
    public Location lastLocation = null;
    public long lastUpdateTime = 0;
    public String provider = null;
    public LocationManager locationManager = null;
    public LocationListener locationListener = new LocationListener() {
        @Override
        public final void onLocationChanged(@Nullable Location location) {
            if (location != null) {
                lastLocation = location;
                lastUpdateTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @SuppressLint("MissingPermission")
        @Override
        public final void onProviderEnabled(String provider) {
            if (!AndroidUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    || !AndroidUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return;
            }
            // Uses the provider passed to the callback, not the provider field; a null result
            // keeps the previous cached fix.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                //获取当前的位置信息
                lastLocation = location;
                lastUpdateTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void onProviderDisabled(String provider) {
            lastLocation = null;
        }
    };
    /**
     * Any early return below leaves the listener unregistered, so lastLocation stays null for this
     * instance.
     */
    public LocationUtil() {
        locationManager = (LocationManager)StaticVarUtil.appContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        /* 定义location标准 */
        Criteria criteria = new Criteria();
        /* 设置高精度 */
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        /* 允许产生费用 */
        criteria.setCostAllowed(true);
        /* 设置低功耗 */
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        /* 获取最佳的 LocationProvider */
        provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        if (!AndroidUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            || !AndroidUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        // Asks for updates at most every 3000 ms and 1 m of movement; this overload delivers on
        // the calling thread's Looper, so that thread needs one.
        locationManager.requestLocationUpdates(provider, 3000, 1.0f, locationListener);
    }

    /**
     * Returns true only when the listener was registered; the callback fires later, and not at all
     * if no fix arrives and the provider is never toggled.
     */
    public static boolean requestLocation(final Callback callback) {
        if (callback == null) {
            return false;
        }
        if (!AndroidUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                || !AndroidUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false;
        }
        final LocationManager locationManager = (LocationManager)StaticVarUtil.appContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        /* 定义location标准 */
        Criteria criteria = new Criteria();
        /* 设置高精度 */
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        /* 允许产生费用 */
        criteria.setCostAllowed(true);
        /* 设置低功耗 */
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        /* 获取最佳的 LocationProvider */
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return false;
        }
        LocationListener locationListener = new LocationListener() {
            @Override
            public final void onLocationChanged(@NonNull Location location) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // The cast to float keeps about seven significant digits: near 116 degrees the
                // step is about 7.6e-6 degrees, under a metre.
                callback.onLocation((float)latitude, (float)longitude);
                // Unregistering after delivery makes the request one-shot.
                locationManager.removeUpdates(this);
            }

            @SuppressLint("MissingPermission")
            @Override
            public final void onProviderEnabled(String provider) {
                if (!AndroidUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        || !AndroidUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    callback.onLocationUnavailable();
                    return;
                }
                Location location = locationManager.getLastKnownLocation(provider);
                // With no cached fix the listener stays registered and waits for
                // onLocationChanged.
                if (location == null) {
                    return;
                }
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                callback.onLocation((float)latitude, (float)longitude);
                locationManager.removeUpdates(this);
            }

            @Override
            public final void onProviderDisabled(String provider) {
                // Disabling the provider ends the request: the callback learns of it and the
                // listener is removed.
                callback.onLocationUnavailable();
                locationManager.removeUpdates(this);
            }

            @Override
            public final void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        locationManager.requestLocationUpdates(provider, 3000, 1.0f, locationListener);
        return true;
    }

}
