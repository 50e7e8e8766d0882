/*
 * Declares no methods, so implementing it requires no callbacks.
 */
package com.talvevik.adsdk;

public interface XCAppDownloadListener {
}
