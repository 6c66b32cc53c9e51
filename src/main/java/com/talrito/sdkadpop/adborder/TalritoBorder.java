/*
 * A RelativeLayout container that shows one banner ad. setConfigBaner passes publisher data to
 * DataSaver, sizes the container, and adds a BannerView plus an optional close button that stays
 * hidden until the banner loads. loadBaner then gets the IP and a domain map on a background
 * thread and posts the banner URL load to the Handler. closeTalrito tears everything down and
 * detaches the container. Calls must go setConfigBaner, then loadBaner, because handler, view and
 * domainCode are set by the first. Nulling handler and view on close lets late callbacks see that
 * the banner is gone.
 */
package com.talrito.sdkadpop.adborder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.talrito.sdkadpop.callbacks.AdBorderListener;
import com.talrito.sdkadpop.callbacks.BannerLoadListener;
import com.talrito.sdkadpop.callbacks.GetEnabledDomainsListener;
import com.talrito.sdkadpop.core.DataSaver;
import com.talrito.sdkadpop.core.Loader;

import java.util.HashMap;

public class TalritoBorder extends RelativeLayout {

    /**
     * Created in setConfigBaner on the calling thread's Looper and set to null by closeTalrito;
     * background callbacks use it to return to that thread.
     */
    private Handler handler;
    public final AdBorderListener getAdListener() {
        return mAdListener;
    }
    /**
     * A null argument is ignored, so an existing listener is never cleared this way.
     */
    public void setAdListener(AdBorderListener adListener) {
        if (adListener != null)
            mAdListener = adListener;
    }
    private AdBorderListener mAdListener;
    private Activity ctx;
    private BannerView view;
    private ImageButton closeBtn =null;
    private boolean closeEnable = false;
    /**
     * Publisher id that forces the fixed 320x50 test size in setConfigBaner.
     */
    private String testingId = "adsn-pub-273000048";
    /**
     * Key looked up in the domain map returned by Loader to build the banner URL.
     */
    private String domainCode;

    public TalritoBorder(Activity c) {
        // The superclass gets the application context, while ctx keeps the Activity for window
        // metrics and DataSaver.
        super(c.getApplicationContext());
        ctx = c;
    }

    public TalritoBorder(Context context) {
        super(context.getApplicationContext());
        try {
            // If context is not an Activity the cast throws, the exception is caught and ctx stays
            // null; setConfigBaner relies on ctx, so this view needs an Activity context.
            ctx = (Activity) context;
        }catch(Exception e){

        }
    }

    public TalritoBorder(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        try {
            ctx = (Activity) context;
        }catch(Exception e){

        }
    }

    public TalritoBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        try {
            ctx = (Activity) context;
        }catch(Exception e){

        }
    }

    // set basic config of viewer method
    public void setConfigBaner(String publisherId, String subid, String domainCode, boolean haveBtn){

        this.domainCode = domainCode;
        // new Handler() binds to the current thread's Looper, so this method must run on a Looper
        // thread, normally the UI thread.
        handler = new Handler();

        // Default size comes from DataSaver; the testing publisher id overrides it below.
        TalritoBorderConfig.Size size = DataSaver.ds(ctx).directSizeBanner();

        closeEnable = haveBtn;
        DataSaver.ds(ctx).setIdPublisher(publisherId);
        DataSaver.ds(ctx).setSubid(subid);
        DataSaver.ds(ctx).collectData();

        if(publisherId.equals(testingId)){
            size = TalritoBorderConfig.BANNER_320x50;
            DataSaver.ds(ctx).setTestingSize();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Params are null when the view was built in code and not yet added to a parent, so new
        // RelativeLayout params are made; an inflated view has its existing params resized. At
        // density 1.5 a 320x50 banner becomes 480x75 pixels.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params != null) {
            params.width = (int)(size.getWidth() * metrics.density);
            params.height = (int)(size.getHeight() * metrics.density);
            this.setLayoutParams(params);
        } else {
            try{
                params = new LayoutParams((int)(size.getWidth() * metrics.density), (int)(size.getHeight() * metrics.density));
                this.setLayoutParams(params);
            } catch (Exception e) {
                Log.i("Error", "Screen size = null");
            }
        }

        // The banner gets the application context for its constructor but the Activity in
        // setValues, which it needs for window metrics and redirects.
        view = new BannerView(ctx.getApplicationContext());
        view.setValues(ctx, size, new BannerLoadListener() {
            @Override
            public void onLoad() {
                if(mAdListener != null) mAdListener.onBorderLoad();
                // The close button is revealed only after the first page finishes, so it cannot be
                // used before the ad appears.
                if (closeEnable) {
                    if (closeBtn != null) {
                        closeBtn.setVisibility(VISIBLE);
                    }
                }

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onErrorLoad(String err) {
                if(mAdListener != null){
                    mAdListener.onBorderErrorLoad(err);
                }
                // Any load error notifies the listener and then tears down the whole border.
                closeTalrito();
            }
        });


        addView(view);

        // The button is added after the banner, so it is drawn on top of it at the top-right
        // corner; it starts GONE until onLoad.
        if (closeEnable) {
            closeBtn = new ImageButton(ctx);
            closeBtn.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
            LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params2.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            closeBtn.setLayoutParams(params2);
            addView(closeBtn);
            closeBtn.setVisibility(GONE);

            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTalrito();
                }
            });
        }

    }

    //close  talrito method
    public void closeTalrito(){
        // A null view marks the border as closed, so repeat calls return early and onBorderClose
        // fires once.
        if(view == null) return; // already closed
        if(mAdListener != null) mAdListener.onBorderClose();
        view.removeAllViews();
        closeBtn = null;
        view = null;
        this.removeAllViews();
        ((ViewGroup)this.getParent()).removeView(this);
        // DataSaver state for this Activity is released only after the views are detached.
        DataSaver.ds(ctx).removeSaver();
        // Clearing handler makes any later onDomainsGet drop its result instead of loading into a
        // closed border.
        handler = null;
    }

    //load available talrito view method
    public void loadBaner(){
        try{

            if(DataSaver.ds(ctx) != null){
                // The IP lookup and domain fetch run off the UI thread. Their callbacks may come
                // on any thread, so the URL load is posted through handler.
                new Thread(new Runnable() {
                    public void run() {
                        DataSaver.ds(ctx).setIp(new DataSaver.GetIpCallback() {
                            @Override
                            public void onIpGetComplete() {
                                Loader.loader().getDomainsData(new GetEnabledDomainsListener() {
                                    @Override
                                    public void onDomainsGet(final HashMap<String, String> domains) {
                                        // Reading the field once into a local means a close that
                                        // happens between the null check and post cannot leave a
                                        // null handler in use.
                                        Handler h = handler; // null once the banner is closed
                                        if(h != null) h.post(new Runnable() {
                                            public void run() {
                                                // The close may also run after the post but before
                                                // this runnable, so view is checked again on the UI
                                                // thread.
                                                if(view == null) return;
                                                if(domains.containsKey(domainCode)) {

                                                    view.loadUrl("http://".concat(domains.get(domainCode)).concat(DataSaver.ds(ctx).getFullUrl()));
                                                }else
                                                {
                                                    if(mAdListener != null) mAdListener.onBorderErrorLoad("domains error");
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDomainsGetError() {
                                        // Unlike onDomainsGet, this reports straight from Loader's
                                        // callback thread without going through handler.
                                        if(mAdListener != null) mAdListener.onBorderErrorLoad("domains error");
                                    }
                                });
                            }
                        });
                    }
                }).start();

            }
        }
        catch (Exception e) {
            // Only exceptions thrown on the calling thread while starting the work land here;
            // anything thrown inside the background thread does not reach this catch.
            if(mAdListener != null) mAdListener.onBorderErrorLoad("permission.INTERNET is not granted");
            Log.i("Error load", "permission.INTERNET is not granted");
            closeTalrito();
        }
    }

}
