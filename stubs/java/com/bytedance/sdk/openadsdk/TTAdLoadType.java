// Stand-in for Pangle com.bytedance.sdk.openadsdk.TTAdLoadType (not served): what a request is for.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
