/*
 * Forms the base of a chain of splash-ad loaders. Each subclass implements loadAd, and setNext
 * links a fallback handler. dispatchLoad hands that fallback the same context, container and
 * callbacks. When next is null, dispatchLoad does nothing and finishCallback is not called from
 * it.
 */
package com.lorvidor.main.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.lorvidor.main.AdManager;

import java.util.function.Consumer;

public abstract class SplashAdLoadHandler  {
    public SplashAdLoadHandler next;

    public abstract void loadAd(Context context, ViewGroup bannerContainer, Consumer<?> finishCallback, AdManager.Callback callback);

    /**
     * Passes the load on to the next handler in the chain, if any.
     */
    public void dispatchLoad(Context context, ViewGroup bannerContainer, Consumer<?> finishCallback, AdManager.Callback callback) {
        // Copies the field into a local so the null check and the call see the same handler.
        SplashAdLoadHandler next = this.next;
        if (next != null) {
            next.loadAd(context, bannerContainer, finishCallback, callback);
        }
    }


    /**
     * Replaces any earlier link, so each handler has at most one successor.
     */
    public void setNext(SplashAdLoadHandler next) {
        this.next = next;
    }
}
