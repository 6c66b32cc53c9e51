/*
 * Robolectric tests of TalritoInterstitial against the local AdService. Loading downloads the
 * video into the cache folder, and show starts TalritoInterstitialActivity, which its close button
 * or back press finishes; failures, a missing network and show before load are checked too.
 * Robolectric records started activities without launching them, so the tests build each activity
 * from the recorded Intent.
 */
package com.talrito.sdkadpop.adinterstitial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.talrito.sdkadpop.callbacks.AdInterstitialListener;
import com.talrito.sdkadpop.core.Loader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adservice.AdService;

@RunWith(RobolectricTestRunner.class)
public class TalritoInterstitialTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private AdService service;
    private TalritoInterstitial ad;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = new AdService(0);
    }

    @After
    public void stop() {
        service.stop();
        // Only tests that created an ad have one to destroy.
        if (ad != null)
            ad.destroy();
    }

    private void load() throws InterruptedException {
        ad = new TalritoInterstitial(app, "unit-1");
        ad.setAdListener(new AdInterstitialListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad(String error) { events.add("failed " + error); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClosed() { events.add("closed"); }
        });
        ad.adLoad();
        // Waits at most about 10 s, in 50 ms steps, for the first listener event.
        for (int i = 0; i < 200 && events.isEmpty(); i++)
            Thread.sleep(50);
    }

    @Test
    public void loadDownloadsTheVideo() throws Exception {
        load();
        assertEquals(List.of("loaded"), events);
        // The cached copy must match, byte for byte, the file AdService serves from stubs/files.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/YslJwhE.mp4")),
                Files.readAllBytes(ad.adEntity.getPath().toPath()));
    }

    @Test
    public void showOpensTheVideoAndCloseFinishes() throws Exception {
        load();
        ad.show();
        TalritoInterstitialActivity activity = Robolectric.buildActivity(TalritoInterstitialActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // In the ad's layout, child 0 is the VideoView and child 2 the close button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ad.adEntity.getPath().getPath(), shadowOf((VideoView) layout.getChildAt(0)).getVideoPath());
        assertEquals(List.of("loaded", "opened"), events);
        ((ImageButton) layout.getChildAt(2)).performClick();
        assertEquals(List.of("loaded", "opened", "closed"), events);
        // Pressing close reports closed and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherAdsDestroyLeavesThisOneWorking() throws Exception {
        load();
        // crntAd is static, so this checks that destroying a different instance does not break the
        // loaded one.
        new TalritoInterstitial(app, "unit-2").destroy();
        events.clear();
        ad.adLoad();
        for (int i = 0; i < 200 && events.isEmpty(); i++)
            Thread.sleep(50);
        ad.show();
        TalritoInterstitialActivity activity = Robolectric.buildActivity(TalritoInterstitialActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        activity.onBackPressed();
        assertEquals(List.of("loaded", "opened", "closed"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        String[] result = new String[1];
        // Loader calls back on the caller's thread, so result is already set when loading returns;
        // the missing file gives a 404.
        Loader.loader().loading("http://i.imgur.com/none.mp4", app,
                (loaded, path, error) -> result[0] = loaded + " " + path + " " + error);
        assertEquals("false null java.io.IOException: HTTP 404", result[0]);
        // A directory at the cache path the video is saved to makes opening the output file fail.
        assertTrue(new File(app.getCacheDir(), "YslJwhE.mp4").mkdir());
        load();
        assertEquals(1, events.size());
        // Exactly one event, the failure, carrying the exception's toString.
        assertTrue(events.get(0), events.get(0).startsWith("failed java.io.FileNotFoundException"));
    }

    @Test
    public void showBeforeLoadStartsNothing() {
        ad = new TalritoInterstitial(app, "unit-1");
        ad.show();
        // Without a completed load, show starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noNetworkSetsNothingUp() {
        // No active network, which Ntwrk.isEnabled reports as not connected, so adLoad sets
        // neither adEntity nor crntAd.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ad = new TalritoInterstitial(app, "unit-1");
        ad.adLoad();
        assertNull(ad.adEntity);
        assertNull(TalritoInterstitial.crntAd);
        ad.show();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
