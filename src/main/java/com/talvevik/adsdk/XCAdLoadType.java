/*
 * Three load modes; AdSlot.Builder starts each slot at UNKNOWN.
 */
package com.talvevik.adsdk;

public enum XCAdLoadType {
    UNKNOWN,
    PRELOAD,
    LOAD;
    XCAdLoadType() {
    }
}
