/*
 * Holds one interstitial ad. The constructors check their arguments and, if Ntwrk reports the
 * network enabled, create the entity and register this instance in the static crntAd. adLoad
 * downloads the media on a background thread through Loader, records the outcome in the entity and
 * notifies the listener. show launches TalritoInterstitialActivity, which reads the ad through
 * crntAd, so only one interstitial can be on screen at a time. destroy clears the fields,
 * including the shared crntAd.
 */
package com.talrito.sdkadpop.adinterstitial;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talrito.sdkadpop.callbacks.AdInterstitialListener;
import com.talrito.sdkadpop.callbacks.TalritoInterstitialCallback;
import com.talrito.sdkadpop.core.Loader;
import com.talrito.sdkadpop.core.Ntwrk;

import java.io.File;

public class TalritoInterstitial {
    private String unitId;
    private TalritoInterstitialConfig config;
    private AdInterstitialListener mAdListener;
    public final AdInterstitialListener getAdListener() {
        return mAdListener;
    }
    /**
     * A null argument is ignored, so a set listener is never cleared this way.
     */
    public void setAdListener(AdInterstitialListener adListener) {
        if (adListener != null)
            mAdListener = adListener;
    }
    protected Context context;
    /**
     * Stays null when the network was off at construction and becomes null after destroy; adLoad
     * and show both check it.
     */
    public TalritoInterstitialEntity adEntity = null;
    public boolean isLoaded = false;
    private TalritoInterstitialCallback talritoInterstitialCallback = null;
    /**
     * Shared with TalritoInterstitialActivity, which has no other way to reach the ad it displays.
     */
    public static TalritoInterstitial crntAd = null;


    public TalritoInterstitial(Context context, String unitId) {
        if (context == null)
            throw new IllegalArgumentException("Context cannot be null");
        if (unitId == null)
            throw new IllegalArgumentException("ID cannot be null");
        // Only the application context is kept, which is why getActivityIntent adds
        // FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.unitId = unitId;

        // With the network off, adEntity stays null, so adLoad only logs and show returns without
        // doing anything.
        if (Ntwrk.isEnabled(this.context)) {

            adEntity = new TalritoInterstitialEntity();

            if (talritoInterstitialCallback == null)
                talritoInterstitialCallback = new TalritoInterstitialCallback() {
                    @Override
                    public void interstitialComplete() {
                        Log.i("complete1", "complete");
                    }
                };

            crntAd = this;
        }


    }

    public TalritoInterstitial(Context context, String unitId, TalritoInterstitialConfig config) {
        if (context == null)
            throw new IllegalArgumentException("Context cannot be null");
        if (unitId == null)
            throw new IllegalArgumentException("ID cannot be null");
        if (config == null)
            throw new IllegalArgumentException("Config cannot be null");
        this.context = context.getApplicationContext();
        this.unitId = unitId;
        this.config = config;

        if (Ntwrk.isEnabled(this.context)) {

            adEntity = new TalritoInterstitialEntity();

            if (talritoInterstitialCallback == null)
                talritoInterstitialCallback = new TalritoInterstitialCallback() {
                    @Override
                    public void interstitialComplete() {
                        Log.i("complete", "complete");
                    }
                };

            crntAd = this;
        }
    }

    public void destroy() {
        // Clears crntAd whichever instance it currently holds.
        crntAd = null;
        context = null;
        config = null;
        adEntity = null;
        talritoInterstitialCallback = null;
    }


    //  download Ad method
    public void adLoad() {
        if (adEntity != null) {

            new Thread(new Runnable() {
                public void run() {
                    String url = "http://i.imgur.com/YslJwhE.mp4";
                    // The type is set before the download starts, so the activity takes the video
                    // branch for this ad.
                    adEntity.setTypeAd("video");

                    Loader.loader().loading(url, context, new Loader.loadInterface() {
                        @Override
                        public void isload(boolean result, File path, String error) {
                            try {

                                if (result) {
                                    adEntity.setIsLoaded(true);
                                    adEntity.setPath(path);

                                    // The listener is called from Loader's callback thread; with
                                    // no listener set, getAdListener() is null and the catch below
                                    // logs it.
                                    getAdListener().onAdLoaded();
                                } else {
                                    adEntity.setIsLoaded(false);
                                    getAdListener().onAdFailedToLoad(error);
                                }
                            } catch (NullPointerException e) {
                                Log.i("tag", "no listeners");
                            }

                        }
                    });
                }
            }).start();

        } else {
            Log.i("adLoadError", "null");
        }

    }

    //  show talrito fullscreen ad
    // this function you need call if you want to show add
    public void show() {
        // check if ad was loaded
        if (adEntity == null || !adEntity.IsLoaded()) {
            // show does nothing until adLoad has reported success.
            return;
        }
        // Reassigned so the activity shows this ad even if another instance was constructed since.
        crntAd = this; // the activity shows this ad
        Intent intent = getActivityIntent();
        if (intent == null) {
            // getActivityIntent is protected and can be overridden; a null result is turned into
            // an exception.
            throw new IllegalArgumentException("null intent");
        } else {
            context.startActivity(intent);
        }
    }

    // intent that opens the fullscreen ad activity
    protected Intent getActivityIntent() {
        Intent intent = new Intent(context, TalritoInterstitialActivity.class);
        // NEW_TASK is required because context is the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
