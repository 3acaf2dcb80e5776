/*
 * Shows a full-screen background picked at random from the app's assets, and turns taps on views
 * into opening a web link named after the tapped view. It also puts up a banner ad. Once enough
 * taps have gone by, the link opens only after an interstitial ad: the AdMob one if it has loaded,
 * otherwise the StartApp one. The counter of taps, MyConfig.adCount, is a shared static. It is
 * reset only after an ad has been closed or hidden, so the count carries over between screens that
 * use it.
 */
package com.galvavik.volleyball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class CommonBgrActivity extends Activity {

    int i;
    Random myRandom ;
    ImageView img_main;
    MediaPlayer tick;
    String s;
    int resID;
    private InterstitialAd adInterstitial;


    RelativeLayout adLoadingLayout;

    /**
     * Fallback ad source, used by showInterstitial only when the AdMob interstitial has not
     * finished loading.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    Boolean isShowAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myRandom = new Random();
        // The layout is looked up by the name in MyConfig.txtData, which must be set before this
        // activity starts. That layout must contain upper_text, lot_loading_ad, ad_view and
        // img_main, because each lookup below is used without a null check.
        setContentView(getResources().getIdentifier(MyConfig.txtData, "layout", MyConfig.PACKAGE));
        TextView upper_title = (TextView) findViewById(R.id.upper_text);
        upper_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));
        adLoadingLayout = (RelativeLayout) findViewById(R.id.lot_loading_ad);
        tick = MediaPlayer.create(CommonBgrActivity.this, R.raw.click);

        // The banner is added only if a network is connected at creation time and is not retried
        // later, whereas the interstitial below is requested in every case.
        if (internetConnected()) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.admob_banner));
            LinearLayout layout = (LinearLayout) findViewById(R.id.ad_view);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
        adInterstitial.loadAd(new AdRequest.Builder().build());
        adInterstitial.setAdListener(new AdListener() {
            // After the interstitial is dismissed, a fresh one is loaded for the next time, the
            // loading overlay is hidden, the pending link opens and the tap counter starts over.
            public void onAdClosed() {
                adInterstitial.loadAd(new AdRequest.Builder().build());
                adLoadingLayout.setVisibility(View.INVISIBLE);
                showInfo();
                MyConfig.adCount = 0;
                isShowAds = false;
            }
        });

        img_main = (ImageView) findViewById(R.id.img_main) ;
        // nextInt gives 0..MAX_MAIN_BGR-1, so the +1 makes the range 1..MAX_MAIN_BGR, which is the
        // numbering of the asset files. For example, i = 3 gives "bgr/bgr_3.jpg".
        i = myRandom.nextInt(MyConfig.MAX_MAIN_BGR) + 1;
        s = "bgr/bgr_" + String.valueOf(i) + ".jpg";
        AssetManager manager = getAssets();
        try
        {
            InputStream file = manager.open(s);
            final Bitmap bmp = BitmapFactory.decodeStream(file);
            img_main.setImageBitmap(bmp);
            file.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        tick.release();
        super.onDestroy();
    }

    public void itemOnClick(View v) {

        switch (v.getId()) {
            case R.id.ic_back :
                finish();
                break;
            default:
                // Finds the link for the tapped view by its resource name: a view with id "foo"
                // needs a string resource named "foo_link". The result is kept in a field because
                // showInfo reads it later, possibly from an ad callback.
                resID = getResources().getIdentifier(getResources().getResourceEntryName(v.getId()) + "_link", "string", MyConfig.PACKAGE);

                // Post-increment compares the old count, so the counter goes up on every tap, even
                // when offline. With a limit of 2, the taps seeing 0, 1 and 2 open the link at
                // once, and the fourth tap, seeing 3, goes to the ad path.
                if (MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT && internetConnected()) {
                    adLoadingLayout.setVisibility(View.VISIBLE);
                    // The overlay stays visible for ADS_WAITING_TIME milliseconds before the ad is
                    // attempted, which gives the interstitial more time to load.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    },  MyConfig.ADS_WAITING_TIME);


                } else {
                    showInfo();
                }

                break;
        }

    }

    /**
     * Opens the link stored in resID with whatever app handles ACTION_VIEW. It depends on
     * itemOnClick having set resID first.
     */
    private void showInfo() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(getString(resID))));
    }


    /**
     * If no AdMob interstitial is ready, a StartApp ad is shown instead. Its adHidden callback
     * does the same link opening and reset that onAdClosed does; if it is not displayed, the link
     * still opens and the count is kept.
     */
    private void showInterstitial() {
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
        } else {
            if (!adInterstitial.isLoading()) {
                adInterstitial.loadAd(new AdRequest.Builder().build());
            }
            adLoadingLayout.setVisibility(View.INVISIBLE);
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad arg0) {
                    showInfo();
                    MyConfig.adCount = 0;
                    isShowAds = false;
                }

                @Override
                public void adDisplayed(Ad arg0) {
                }

                @Override
                public void adClicked(Ad arg0) {
                }

                @Override
                public void adNotDisplayed(Ad arg0) {
                    showInfo();
                }
            });


        }
    }



    /**
     * Returns true as soon as any network reports CONNECTED. It returns false if there is no
     * connectivity service, no network list, or no connected network.
     */
    private boolean internetConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo[] allNetworkInfo = conMgr.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getState() == State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
