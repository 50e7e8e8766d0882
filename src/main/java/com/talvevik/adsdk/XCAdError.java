/*
 * Abstract error whose subclasses supply the text returned by getMessage.
 */
package com.talvevik.adsdk;

public abstract class XCAdError {
    public abstract String getMessage();
}
