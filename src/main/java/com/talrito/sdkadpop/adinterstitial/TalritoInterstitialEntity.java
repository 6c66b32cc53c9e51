/*
 * Mutable holder for one interstitial's media type, loaded flag and downloaded file, written by
 * TalritoInterstitial.adLoad and read by the activity.
 */
package com.talrito.sdkadpop.adinterstitial;

import java.io.File;

public class TalritoInterstitialEntity {
    /**
     * "default" matches neither type the activity handles.
     */
    private String typeAd = "default";
    public void setTypeAd(String v) {
        this.typeAd = v;
    }
    public String getTypeAd() {
        return this.typeAd;
    }
    // loaded
    private boolean isLoaded = false;
    public void setIsLoaded(boolean v){
        this.isLoaded = v;
    }
    public boolean IsLoaded(){
        return this.isLoaded;
    }
    // path
    private File path;
    public File getPath() {return this.path;}
    public void setPath(File v) { this.path = v; }

}
