package com.talrito.sdkadpop.callbacks;

// events of a TalritoInterstitial, implemented by the host app
public interface AdInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(String error);

    void onAdOpened();

    void onAdClosed();
}
