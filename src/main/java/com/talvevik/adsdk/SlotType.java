/*
 * Marker interface without methods; AdSlot implements it as a type tag.
 */
package com.talvevik.adsdk;

public interface SlotType {
}
