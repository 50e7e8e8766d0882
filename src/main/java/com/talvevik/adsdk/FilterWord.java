/*
 * Exposes a single name string through getName for any implementing type.
 */
package com.talvevik.adsdk;

public interface FilterWord {
    String getName();
}
