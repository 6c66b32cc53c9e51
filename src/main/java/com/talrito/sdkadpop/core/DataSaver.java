/*
 * Gathers the banner request's query values in one shared instance and builds the path and query
 * that follow the banner host. The size comes from the screen or a fixed override, publisher and
 * subid from setters, app, os and lang from collectData, and ip from a blocking lookup in setIp.
 * getFullUrl reads whatever the fields hold at that moment, so callers set them all first.
 */
package com.talrito.sdkadpop.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.talrito.sdkadpop.adborder.TalritoBorderConfig;

import java.io.IOException;
import java.util.Locale;

// the data that the banner request carries
public class DataSaver {
    private static final String IP_URL = "http://api.talrito.com/ip";
    private static final String BANNER_PATH = "/banner";
    /**
     * Shared instance made by ds and dropped by removeSaver.
     */
    private static DataSaver saver = null;

    /**
     * Kept as the application context, so the shared instance holds no Activity alive.
     */
    private final Context context;
    private TalritoBorderConfig.Size size = TalritoBorderConfig.BANNER_320x50;
    private String idPublisher;
    private String subid;
    private String app;
    private String os;
    private String lang;
    private String ip = "";

    public interface GetIpCallback {
        void onIpGetComplete();
    }

    private DataSaver(Context context) {
        this.context = context.getApplicationContext();
    }

    // one saver until removeSaver()
    public static DataSaver ds(Context context) {
        // Only the first call's context is used; later calls get the same instance until
        // removeSaver clears it.
        if (saver == null)
            saver = new DataSaver(context);
        return saver;
    }

    public void removeSaver() {
        saver = null;
    }

    // 728x90 where the screen is at least 728 dp wide, else 320x50
    public TalritoBorderConfig.Size directSizeBanner() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the whole display width: 1536 px at density 2.0 is 768 dp, giving 728x90; 1080 px
        // at 3.0 is 360 dp, giving 320x50.
        size = metrics.widthPixels / metrics.density >= 728 ? TalritoBorderConfig.BANNER_728x90 : TalritoBorderConfig.BANNER_320x50;
        return size;
    }

    public void setTestingSize() {
        size = TalritoBorderConfig.BANNER_320x50;
    }

    public void setIdPublisher(String idPublisher) {
        this.idPublisher = idPublisher;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    // app package, Android version and language
    public void collectData() {
        app = context.getPackageName();
        os = Build.VERSION.RELEASE;
        lang = Locale.getDefault().getLanguage();
    }

    // device address as the ad service sees it; empty when the lookup fails
    public void setIp(GetIpCallback callback) {
        try {
            ip = Loader.read(IP_URL).trim();
        } catch (IOException e) {
            ip = "";
        }
        // Runs on the caller's thread after ip is set, on success and failure alike.
        callback.onIpGetComplete();
    }

    // path and query that follow the banner host
    public String getFullUrl() {
        // Uri.Builder percent-encodes each value, so with subid "sub 1" the result starts
        // "/banner?pub=pub-1&subid=sub%201&w=320&h=50&".
        return new Uri.Builder().path(BANNER_PATH)
                .appendQueryParameter("pub", idPublisher)
                .appendQueryParameter("subid", subid)
                .appendQueryParameter("w", String.valueOf(size.getWidth()))
                .appendQueryParameter("h", String.valueOf(size.getHeight()))
                .appendQueryParameter("app", app)
                .appendQueryParameter("os", os)
                .appendQueryParameter("lang", lang)
                .appendQueryParameter("ip", ip)
                .build().toString();
    }
}
