/*
 * Base controller whose isPermissionGranted returns false unless a subclass overrides it.
 */
package com.talvevik.adsdk;

public abstract class XCCustomController {
    public boolean isPermissionGranted(String checkPermission) {
        return false;
    }
}
