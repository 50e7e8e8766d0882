// Stand-in for Pangle com.bytedance.sdk.openadsdk.TTAdConstant (not served): the scene a full-screen ad is shown in.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
