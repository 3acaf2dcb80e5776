/*
 * Fills a grid of up to eight image slots with drawables chosen at random, and turns taps on views
 * into opening a web link named after the tapped view. It also shows a banner ad and, once enough
 * taps have passed, an interstitial ad before the link. The number of slots comes from the shared
 * static MyConfig.picNum. getNextImg walks a wrapping random sequence over the image numbers, kept
 * in currentNum, so each slot gets the next number in it. The tap counter, MyConfig.adCount, is
 * shared and static, and it is reset only when an ad has been closed or hidden.
 */
package com.galvavik.volleyball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.Random;

public class CommonImgActivity extends Activity {

    /**
     * Position in the wrapping image sequence. It starts in 1..MAX_IMG, and each getNextImg call
     * moves it forward.
     */
    int currentNum;
    Random myRandom ;

    MediaPlayer tick;
    int resID;
    private InterstitialAd adInterstitial;
    RelativeLayout adLoadingLayout;
    /**
     * Fallback ad source, used only when the AdMob interstitial is not loaded when
     * showInterstitial runs.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    Boolean isShowAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myRandom = new Random();
        // The layout name comes from MyConfig.txtData. The chosen layout needs upper_text,
        // lot_loading_ad and ad_view, plus pic_1..pic_N for the N slots requested by picNum.
        setContentView(getResources().getIdentifier(MyConfig.txtData, "layout", MyConfig.PACKAGE));
        TextView upper_title = (TextView) findViewById(R.id.upper_text);
        upper_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));
        adLoadingLayout = (RelativeLayout) findViewById(R.id.lot_loading_ad);
        tick = MediaPlayer.create(CommonImgActivity.this, R.raw.click);

        // The banner is requested only if a network is connected now. The interstitial below is
        // requested regardless of the connection.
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
            // On dismissal, a fresh interstitial is loaded, the overlay is hidden, the pending
            // link opens and the tap counter is reset.
            public void onAdClosed() {
                adInterstitial.loadAd(new AdRequest.Builder().build());
                adLoadingLayout.setVisibility(View.INVISIBLE);
                showInfo();
                MyConfig.adCount = 0;
                isShowAds = false;
            }
        });

        int num = MyConfig.picNum;
        currentNum = myRandom.nextInt(MyConfig.MAX_IMG) + 1;
        // The cases have no breaks, so they fall through. Case n fills pic_n down to pic_1, which
        // is n slots in all: picNum = 3 fills pic_3, pic_2 and pic_1, in that order. A value
        // outside 1..8 matches no case and leaves every slot as the layout set it.
        switch (num) {
            case 8:
                ImageView pic_8 = (ImageView) findViewById(R.id.pic_8);
                // Drawables are named "img_<n>". A number with no such drawable gives id 0 from
                // getIdentifier.
                pic_8.setImageResource(getResources().getIdentifier("img_" + String.valueOf(getNextImg()), "drawable", MyConfig.PACKAGE));
            case 7:
                ImageView pic_7 = (ImageView) findViewById(R.id.pic_7);
                pic_7.setImageResource(getResources().getIdentifier("img_" + String.valueOf(getNextImg()), "drawable", MyConfig.PACKAGE));
            case 6:
                ImageView pic_6 = (ImageView) findViewById(R.id.pic_6);
                pic_6.setImageResource(getResources().getIdentifier("img_" + String.valueOf(getNextImg()), "drawable", MyConfig.PACKAGE));
            case 5:
                ImageView pic_5 = (ImageView) findViewById(R.id.pic_5);
                pic_5.setImageResource(getResources().getIdentifier("img_" + String.valueOf(getNextImg()), "drawable", MyConfig.PACKAGE));
            case 4:
                ImageView pic_4 = (ImageView) findViewById(R.id.pic_4);
                pic_4.setImageResource(getResources().getIdentifier("img_" + String.valueOf(getNextImg()), "drawable", MyConfig.PACKAGE));
            case 3:
                ImageView pic_3 = (ImageView) findViewById(R.id.pic_3);
                pic_3.setImageResource(getResources().getIdentifier("img_" + String.valueOf(getNextImg()), "drawable", MyConfig.PACKAGE));
            case 2:
                ImageView pic_2 = (ImageView) findViewById(R.id.pic_2);
                pic_2.setImageResource(getResources().getIdentifier("img_" + String.valueOf(getNextImg()), "drawable", MyConfig.PACKAGE));
            case 1:
                ImageView pic_1 = (ImageView) findViewById(R.id.pic_1);
                pic_1.setImageResource(getResources().getIdentifier("img_" + String.valueOf(getNextImg()), "drawable", MyConfig.PACKAGE));
                break;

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
                // A view with id "foo" opens the string resource "foo_link". It is stored in a
                // field because showInfo may run later from an ad callback.
                resID = getResources().getIdentifier(getResources().getResourceEntryName(v.getId()) + "_link", "string", MyConfig.PACKAGE);

                // The check reads the count before it goes up, and it goes up on every tap, even
                // offline. With a limit of 2, the fourth tap, seeing 3, is the first to take the
                // ad path.
                if (MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT && internetConnected()) {
                    adLoadingLayout.setVisibility(View.VISIBLE);
                    // The loading overlay is shown for ADS_WAITING_TIME milliseconds before the ad
                    // attempt.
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
     * Opens the URL in resID. itemOnClick must have set resID beforehand.
     */
    private void showInfo() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(getString(resID))));
    }

    /**
     * Adds a random step of 1..RANGE_IMG and wraps once past MAX_IMG. For example, with MAX_IMG =
     * 20, currentNum = 18 and a step of 5, the sum is 23, which becomes 3. Only one subtraction is
     * applied, so the result stays within 1..MAX_IMG only while RANGE_IMG is no larger than
     * MAX_IMG. The steps are positive, so the numbers on one screen differ as long as their
     * combined steps stay below MAX_IMG.
     */
    private int getNextImg() {
        currentNum += myRandom.nextInt(MyConfig.RANGE_IMG) + 1;
        if (currentNum > MyConfig.MAX_IMG) {
            currentNum -= MyConfig.MAX_IMG;
        }
        return currentNum;
    }

    /**
     * Falls back to a StartApp ad when no AdMob interstitial is loaded. It also requests a new one
     * unless a load is already running. The link opens once that ad is hidden or not displayed.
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
     * Returns true at the first network whose state is CONNECTED. It returns false when the
     * service or the network list is null, or when no network is connected.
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
