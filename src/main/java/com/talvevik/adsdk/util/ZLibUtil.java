/*
 * Declares an abstract class with no members, so it has no behavior.
 */
package com.talvevik.adsdk.util;

public abstract class ZLibUtil {
}
