package com.talrito.sdkadpop.callbacks;

// events of a BannerView's page
public interface BannerLoadListener {
    void onLoad();

    void onClick();

    void onErrorLoad(String error);
}
