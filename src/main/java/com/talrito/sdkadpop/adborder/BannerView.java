/*
 * A WebView that shows one banner ad page. setValues sizes it to the banner in density-scaled
 * pixels, pins it top-left in a RelativeLayout parent, turns on JavaScript and installs the inner
 * client. The view stays hidden until the client reports the page finished. Link taps are never
 * followed inside the view: each one is reported as a click and handed to the system as an
 * ACTION_VIEW intent. Load, click and error events go to the BannerLoadListener, so setValues must
 * run before a URL is loaded.
 */
package com.talrito.sdkadpop.adborder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.talrito.sdkadpop.callbacks.BannerLoadListener;

public class BannerView  extends WebView {
    /**
     * Set by setValues and used by redirectFromURL to reach the application context, so redirects
     * need setValues to have run first.
     */
    private Activity ctx;
    /**
     * May be null; every callback checks it before use.
     */
    private BannerLoadListener mListener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // settings method
    @SuppressWarnings("deprecation")
    public void setValues(Activity context, TalritoBorderConfig.Size size, BannerLoadListener listener) {
        ctx = context;
        mListener = listener;
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);


        // Banner size is in dp and is scaled by the screen density, e.g. 320x50 at density 2.0
        // gives 640x100 pixels, with any fraction truncated by the cast. The rules only take
        // effect when the parent is a RelativeLayout, as TalritoBorder is.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(size.getWidth() * metrics.density), (int)(size.getHeight() * metrics.density));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        this.setLayoutParams(params);

        setWebViewClient(new ViewClient());

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only ACTION_MOVE keeps the page from being scrolled or dragged, while
                // down and up events still reach it so taps work.
                return event.getAction()==MotionEvent.ACTION_MOVE;
            }
        });


        // KitKat and newer get a hardware layer and Honeycomb up to KitKat a software layer; below
        // Honeycomb setLayerType does not exist, so no call is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Kept hidden until onPageFinished shows it, so a half-loaded page is never on screen.
        this.setVisibility(GONE);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.getSettings().setSupportZoom(false);
    }

    //client-class
    private class ViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if(mListener!= null) mListener.onLoad();
            setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        //abilities for web page
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 21 and newer WebView calls this overload. Returning true stops the WebView
            // from navigating, so the target page opens outside the banner instead.
            if (mListener != null)
                mListener.onClick();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                redirectFromUri(request.getUrl());
            }
            return true;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older platforms call this String overload; it behaves the same way: count a click,
            // then redirect.
            if(mListener!= null) mListener.onClick();
            redirectFromURL(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if(mListener != null) mListener.onErrorLoad(error.toString());
        }
    }

    private void redirectFromUri(Uri uri) {
        redirectFromURL(uri.toString());
    }

    private void redirectFromURL(String url) {

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;

        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the intent is started from the application context, not
            // from an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed app can handle the URL, the ActivityNotFoundException is swallowed
            // and the tap does nothing.
            ctx.getApplicationContext().startActivity(i);
        } catch (ActivityNotFoundException e) {

        }
    }

}
