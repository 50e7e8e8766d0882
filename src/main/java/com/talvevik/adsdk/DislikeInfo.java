/*
 * Marker interface that declares no methods for implementations to provide.
 */
package com.talvevik.adsdk;

public interface DislikeInfo {

}
