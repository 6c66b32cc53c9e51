package com.talrito.sdkadpop.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.talrito.sdkadpop.adborder.BannerView;
import com.talrito.sdkadpop.adinterstitial.TalritoInterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adservice.AdService;

// Runs the example host screen under Robolectric against the ad-service stand-in and prints what
// happens; it asserts nothing and is not part of the test run: mvn -q test -Dtest=ExampleRun
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        AdService service = new AdService(0);
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        BannerView banner = (BannerView) activity.border.getChildAt(0);
        Intent started = null;
        for (int i = 0; i < 200 && (started == null || shadowOf(banner).getLastLoadedUrl() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (started == null)
                started = shadowOf(activity).getNextStartedActivity();
        }
        String url = shadowOf(banner).getLastLoadedUrl();
        System.out.println("banner URL: " + url);
        // WebView renders nothing here: the runner plays the finished page
        shadowOf(banner).getWebViewClient().onPageFinished(banner, url);

        // the host starts the activity that show() asked for, then the user presses its close button
        TalritoInterstitialActivity ad = Robolectric.buildActivity(TalritoInterstitialActivity.class, started).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(2).performClick();
        service.stop();
    }
}
