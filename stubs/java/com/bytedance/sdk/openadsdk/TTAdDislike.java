// Stand-in for Pangle com.bytedance.sdk.openadsdk.TTAdDislike (not served): the dislike callback type of an express ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
