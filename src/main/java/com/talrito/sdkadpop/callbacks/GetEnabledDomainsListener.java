package com.talrito.sdkadpop.callbacks;

import java.util.HashMap;

// the enabled domains of the ad service: code -> host
public interface GetEnabledDomainsListener {
    void onDomainsGet(HashMap<String, String> domains);

    void onDomainsGetError();
}
