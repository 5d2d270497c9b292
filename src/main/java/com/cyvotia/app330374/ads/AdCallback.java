/*
 * Hook an ad provider calls when its ad is ready.
 */
package com.cyvotia.app330374.ads;

public interface AdCallback {
    public void onAdLoaded();
}
