/*
 * Fullscreen activity that displays the ad held in TalritoInterstitial.crntAd. onCreate builds a
 * gray RelativeLayout with a progress spinner and a close button, then picks showVideo or showImg
 * by the entity's type. Both add the content first and the close button last so the button is on
 * top, then report onAdOpened. The close button and Back both go through removeViews, which
 * reports onAdClosed and finishes. crntAd, its entity and its listener must be set before the
 * activity starts.
 */
package com.talrito.sdkadpop.adinterstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class TalritoInterstitialActivity extends Activity {
    private RelativeLayout layout;
    private ImageButton closeButton;
    private ProgressBar progressBar;
    private Handler handler;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Log.i("активность", "создана");
        layout = new RelativeLayout(this);

        setContentView(layout);

        // setContentView has given the layout parameters, which are widened to fill the screen.
        layout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setBackgroundColor(Color.GRAY);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);

        closeButton = new ImageButton(this);
        closeButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButton.setLayoutParams(layoutParams);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeViews();
            }
        });
        // onCreateActionMode returns false, so the action mode is cancelled and nothing is shown.
        progressBar.startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // Only "video" and "img" are handled; any other type leaves the gray layout with no close
        // button, and only Back can close it.
        if (TalritoInterstitial.crntAd.adEntity.getTypeAd().equals("video")) {
            showVideo();
        } else if (TalritoInterstitial.crntAd.adEntity.getTypeAd().equals("img")) {
            showImg(TalritoInterstitial.crntAd.adEntity.getPath());
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        // Back does not call super, so the activity finishes only through removeViews, which
        // reports onAdClosed first.
        removeViews();
    }

    private void removeViews (){
        if (layout != null) {
            layout.removeAllViews();
            layout.removeAllViewsInLayout();
            if(layout.getParent()!= null) ((ViewGroup)layout.getParent()).removeView(layout);
        }
        if(handler != null) handler.removeCallbacks(null);
        layout = null;
        // The close event is reported before finish.
        TalritoInterstitial.crntAd.getAdListener().onAdClosed();
        finish();
    }

    private void showImg(File f) {
        ImageView myImage = new ImageView(this);
        myImage.setImageBitmap(getImage(f));
        // The image is decoded synchronously above, so the spinner is hidden before it is added.
        progressBar.setVisibility(View.GONE); // the image is already decoded
        layout.addView(myImage);
        layout.addView(progressBar);
        layout.addView(closeButton);

        TalritoInterstitial.crntAd.getAdListener().onAdOpened();
    }


    /**
     * Two-pass decode: the first pass reads only the bounds, then the file is reopened because the
     * stream is used up. The power-of-two sample size is doubled while both halved sides stay at
     * least the screen size. For a 4320x7680 image on a 1080x1920 screen: 2160x3840 passes (scale
     * 2), 1080x1920 passes (scale 4), and 540 fails, so scale 4 gives 1080x1920.
     */
    private Bitmap getImage(File f) {

        Bitmap b = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            InputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int reqWidth = metrics.widthPixels;
            int reqHeight = metrics.heightPixels;

            int scale = 1;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            while (true) {
                if (width_tmp / 2 < reqWidth
                        || height_tmp / 2 < reqHeight) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }


            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            InputStream fis2 = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis2, null, o2);

            fis2.close();

        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;
    }

    private void showVideo() {


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        final VideoView video = new VideoView(this);
        video.setVideoPath(TalritoInterstitial.crntAd.adEntity.getPath().getPath());

        // Sized to the full screen in pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        video.setLayoutParams(lp);

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the file is prepared, and only then is the spinner
                // hidden.
                video.start();
                progressBar.setVisibility(View.GONE);
            }
        });

        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });

        layout.addView(video);
        layout.addView(progressBar);
        layout.addView(closeButton);

        // Opened is reported as soon as the views are added, before the video has prepared.
        TalritoInterstitial.crntAd.getAdListener().onAdOpened();
    }
}
