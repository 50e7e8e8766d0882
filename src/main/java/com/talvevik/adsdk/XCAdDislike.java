/*
 * Dislike callback contract: a selection with position, value and enforce flag, or a cancel.
 */
package com.talvevik.adsdk;

public interface XCAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
