/*
 * Robolectric tests of TalritoBorder against the local AdService. Each test sets the border as an
 * Activity's content view and records every listener call in events. The tests then check the
 * banner URL, close button visibility, closing mid-load, unknown domain codes, size choice, link
 * taps and both ways of closing. WebView loads nothing here, so page callbacks are invoked by hand
 * through its shadow.
 */
package com.talrito.sdkadpop.adborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;

import com.talrito.sdkadpop.callbacks.AdBorderListener;
import com.talrito.sdkadpop.core.DataSaver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adservice.AdService;

@RunWith(RobolectricTestRunner.class)
public class TalritoBorderTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdService service;
    private Activity activity;
    private TalritoBorder border;

    @Before
    public void start() throws Exception {
        // Port 0 picks a free port, and the constructor points http.proxyHost and http.proxyPort
        // at it so the library's requests arrive here.
        service = new AdService(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        border = new TalritoBorder(activity);
        activity.setContentView(border);
        border.setAdListener(new AdBorderListener() {
            public void onBorderLoad() { events.add("load"); }
            public void onBorderErrorLoad(String error) { events.add("error " + error); }
            public void onBorderClose() { events.add("close"); }
        });
    }

    @After
    public void stop() {
        service.stop();
        // DataSaver is a static instance, so without this the next test would inherit this test's
        // size, ids and context.
        DataSaver.ds(activity).removeSaver();
    }

    private BannerView banner() {
        return (BannerView) border.getChildAt(0);
    }

    // runs the main looper until the banner loads a page or reports
    private void load(String domainCode) throws InterruptedException {
        border.setConfigBaner("pub-1", "sub 1", domainCode, true);
        border.loadBaner();
        // Up to 200 rounds of 50 ms; each round runs what background work posted to the main
        // looper, and the loop stops at the first event or once the WebView has a URL.
        for (int i = 0; i < 200 && events.isEmpty() && shadowOf(banner()).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheBannerOfTheDomainCode() throws Exception {
        load("2");
        String url = shadowOf(banner()).getLastLoadedUrl();
        // Code 2 selects the host; "sub 1" arrives as sub%201, and the default screen is under 728
        // dp wide, so the size is 320x50.
        assertTrue(url, url.startsWith("http://b2.talrito.com/banner?pub=pub-1&subid=sub%201&w=320&h=50&"));
        assertTrue(url, url.endsWith("&ip=127.0.0.1"));
        View close = border.getChildAt(1);
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(banner()).getWebViewClient().onPageFinished(banner(), url);
        assertEquals(List.of("load"), events);
        assertEquals(View.VISIBLE, close.getVisibility());
    }

    @Test
    public void closingWhileTheDomainsLoadDropsTheBanner() throws Exception {
        border.setConfigBaner("pub-1", "", "2", false);
        BannerView banner = banner();
        shadowOf(Looper.getMainLooper()).idle();
        border.loadBaner();
        // Waits until loadBaner has posted work to the main looper, then closes before that work
        // runs.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(50);
        border.closeTalrito();
        shadowOf(Looper.getMainLooper()).idle();
        // The posted domains result must not load a URL once the border is closed.
        assertNull(shadowOf(banner).getLastLoadedUrl());
        assertEquals(List.of("close"), events);
    }

    @Test
    public void unknownDomainCodeIsAnError() throws Exception {
        load("9");
        // Code 9 has no entry in the domains map, so the listener gets "domains error" and nothing
        // is loaded.
        assertEquals(List.of("error domains error"), events);
        assertNull(shadowOf(banner()).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void testingPublisherIdGets320x50OnAWideScreen() {
        float density = activity.getResources().getDisplayMetrics().density;
        border.setConfigBaner("pub-1", "", "1", false);
        // Layout params are in px, dp times density truncated; on a 1024 dp wide screen pub-1 gets
        // the 728x90 banner.
        assertEquals((int) (728 * density), border.getLayoutParams().width);
        border.setConfigBaner("adsn-pub-273000048", "", "1", false);
        // The testing publisher id gets 320x50 even on this wide screen, in both the layout and
        // the request URL.
        assertEquals((int) (320 * density), border.getLayoutParams().width);
        assertEquals((int) (50 * density), border.getLayoutParams().height);
        assertTrue(DataSaver.ds(activity).getFullUrl().contains("&w=320&h=50&"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void tappedLinkOpensTheBrowser() {
        border.setConfigBaner("pub-1", "", "1", false);
        assertTrue(shadowOf(banner()).getWebViewClient().shouldOverrideUrlLoading(banner(), "www.talrito.com"));
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.talrito.com", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void closeButtonOrPageErrorClosesTheBanner() {
        border.setConfigBaner("pub-1", "", "1", true);
        DataSaver saver = DataSaver.ds(activity);
        border.getChildAt(1).performClick();
        assertEquals(List.of("close"), events);
        assertNull(border.getParent());
        // Closing also drops the shared DataSaver, so ds now builds a new one.
        assertNotSame(saver, DataSaver.ds(activity));

        events.clear();
        activity.setContentView(border);
        border.setConfigBaner("pub-1", "", "1", false);
        BannerView banner = banner();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host lookup"; }
        };
        shadowOf(banner).getWebViewClient().onReceivedError(banner, null, error);
        // A page error gives two events, the second of them close.
        assertEquals(2, events.size());
        assertEquals("close", events.get(1));
        assertNull(border.getParent());
        // a second failed resource closes nothing more
        shadowOf(banner).getWebViewClient().onReceivedError(banner, null, error);
        assertEquals(1, Collections.frequency(events, "close"));
    }
}
