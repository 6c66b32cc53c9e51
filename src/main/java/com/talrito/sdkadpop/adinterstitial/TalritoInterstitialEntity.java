package com.talrito.sdkadpop.adinterstitial;

import java.io.File;

public class TalritoInterstitialEntity {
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
    private File Path;
    public File getPath() {return this.Path;}
    public void setPath(File v) { this.Path = v; }

}
