package com.talrito.sdkadpop.callbacks;

// events of a TalritoBorder, implemented by the host app
public interface AdBorderListener {
    void onBorderLoad();

    void onBorderErrorLoad(String error);

    void onBorderClose();
}
