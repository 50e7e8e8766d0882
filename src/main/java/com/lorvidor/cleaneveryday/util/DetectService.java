/*
 * Accessibility service that keeps the package name of the last window-state-change event in a
 * static field that other code reads.
 */
package com.lorvidor.cleaneveryday.util;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class DetectService extends AccessibilityService {

    /**
     * Null until the first window-state change event is received.
     */
    public static String currentPackage;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            currentPackage = event.getPackageName().toString();
        }
    }

    @Override
    public void onInterrupt() {

    }
}
