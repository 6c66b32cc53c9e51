/*
 * Builds a vertical layout holding a TalritoBorder, then configures and loads the banner. It then
 * creates an interstitial that shows itself from its own onAdLoaded callback. Each listener is set
 * before the matching load call, and apart from that show, the callbacks only print their events.
 */
package com.talrito.sdkadpop.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.talrito.sdkadpop.adborder.TalritoBorder;
import com.talrito.sdkadpop.adinterstitial.TalritoInterstitial;
import com.talrito.sdkadpop.callbacks.AdBorderListener;
import com.talrito.sdkadpop.callbacks.AdInterstitialListener;

// An example host screen: a banner at the top, and an interstitial shown once it has loaded.
public class ExampleActivity extends Activity {
    /**
     * Package-private so ExampleRun can reach the banner inside it.
     */
    TalritoBorder border;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        border = new TalritoBorder(this);
        layout.addView(border);
        setContentView(layout);

        border.setAdListener(new AdBorderListener() {
            public void onBorderLoad() { System.out.println("onBorderLoad"); }
            public void onBorderErrorLoad(String error) { System.out.println("onBorderErrorLoad " + error); }
            public void onBorderClose() { System.out.println("onBorderClose"); }
        });
        // The testing publisher id, so the banner is 320x50 on any screen.
        border.setConfigBaner("adsn-pub-273000048", "example", "1", true);
        border.loadBaner();

        final TalritoInterstitial interstitial = new TalritoInterstitial(this, "example-unit");
        interstitial.setAdListener(new AdInterstitialListener() {
            public void onAdLoaded() {
                System.out.println("onAdLoaded");
                // Called from onAdLoaded because show before a finished load starts nothing.
                interstitial.show();
            }
            public void onAdFailedToLoad(String error) { System.out.println("onAdFailedToLoad " + error); }
            public void onAdOpened() { System.out.println("onAdOpened"); }
            public void onAdClosed() { System.out.println("onAdClosed"); }
        });
        interstitial.adLoad();
    }
}
