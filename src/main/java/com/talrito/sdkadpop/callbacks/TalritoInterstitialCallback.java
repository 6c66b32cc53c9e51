/*
 * Declares a single no-argument callback method, interstitialComplete, for implementers.
 */
package com.talrito.sdkadpop.callbacks;

public interface TalritoInterstitialCallback {
    void interstitialComplete();
}
