/*
 * Lays out the introduction screen with a random header picture, a banner shown only when online,
 * and a preloaded interstitial, then routes each click through itemOnClick to toSubScreen. When
 * the shared ad counter passes its limit and a network is up, itemOnClick raises isShowAds and the
 * loading overlay and delays the route. toSubScreen then starts the next screen and, seeing the
 * flag, calls showInterstitial. The counter and the flag are cleared when the AdMob interstitial
 * closes or the StartApp ad is hidden.
 */
package com.galvavik.volleyball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

/**
 * Introduction screen, opened from the main menu. It leads to the history, court and basic rule
 * screens. Each click goes through itemOnClick, which once the ad counter is high and a network
 * is up delays the screen change by 800 ms and then adds an ad.
 */
public class Initial extends Activity {
	
	MediaPlayer tick;
	int resID;
	
	private InterstitialAd adInterstitial;
	RelativeLayout adLoadingLayout;
	private StartAppAd startAppAd = new StartAppAd(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.initial);
		
		tick = MediaPlayer.create(this, R.raw.click);

		//start header code
        TextView txt_title = (TextView) findViewById(R.id.upper_text);
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/UTM-Flamenco.ttf"); 	
		txt_title.setTypeface(type);
		//end header code
		
		adLoadingLayout = (RelativeLayout)findViewById(R.id.lot_loading_ad);
		// load adview
		if(internetConnected()){
                // Create the adView.
		      AdView adView = new AdView(this);
				// The banner is created in code and added to the ad_view container only when a
				// network is up; otherwise the container stays empty.
				adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(getString(R.string.admob_banner));

                // Look up the banner container.
                LinearLayout layout = (LinearLayout)findViewById(R.id.ad_view);

                // Add the adView to it.
                layout.addView(adView);

                // Initiate a generic request to load it with an ad.
                AdRequest adRequest = new AdRequest.Builder().build();
		        adView.loadAd(adRequest);
		}
		//add interstitial ad
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
	    adInterstitial.loadAd(new AdRequest.Builder().build());
	    // Closing the interstitial requests the next one and clears both the counter and
	    // isShowAds, so later clicks go straight through until the counter passes the limit again.
	    adInterstitial.setAdListener(new AdListener() {
	        @Override
	        public void onAdClosed() {
	                adInterstitial.loadAd(new AdRequest.Builder().build());
	                adLoadingLayout.setVisibility(View.INVISIBLE);
	                MyConfig.adCount = 0;
	                isShowAds = false;
	        }
	    });
		
		ImageView pic_1 = (ImageView) findViewById(R.id.pic_1);
		// nextInt(MAX_IMG) gives 0 to 131, so a drawable from img_1 to img_132 is picked.
		int i = myRandom.nextInt(MyConfig.MAX_IMG)+1;
		pic_1.setImageResource(getResources().getIdentifier("img_"+String.valueOf(i), "drawable", MyConfig.PACKAGE));		
	}
	/**
	 * Set in itemOnClick before the delayed route; toSubScreen reads it after starting the target
	 * screen to decide whether to add an ad.
	 */
	Boolean isShowAds = false;
	Random myRandom = new Random();
	public void itemOnClick(final View v){
		 
		 // The count before the increment is compared. While it is over the limit but no network
		 // is up, clicks go through directly and the counter keeps rising.
		 if(MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT && internetConnected()){
			 isShowAds = true;
		     adLoadingLayout.setVisibility(View.VISIBLE);
		        // v is final so the delayed runnable can read its id after ADS_WAITING_TIME.
		        new Handler().postDelayed(new Runnable() {
		 
		            // Using handler with postDelayed called runnable run method
		 
		            @Override
		            public void run() {
		            	toSubScreen(v.getId());
		            }
		        }, MyConfig.ADS_WAITING_TIME);
		 }
		 else
			 toSubScreen(v.getId());
		 
	}
	
	/**
	 * The three content buttons set the shared static fields MyConfig.txtData and picNum before
	 * starting CommonImgActivity.
	 */
	public void toSubScreen(Integer Id){
		 switch (Id) {
		 case R.id.ic_back:
			 finish();
		 break;
		 case R.id.history:	
			 tick.start();
			 MyConfig.txtData = "ini_history";
			 MyConfig.picNum = 4;
		     startActivity(new Intent(this, CommonImgActivity.class));
		 break;
		 case R.id.court:
			 tick.start();
			 MyConfig.txtData = "ini_court";
			 MyConfig.picNum = 0;
		     startActivity(new Intent(this, CommonImgActivity.class));
		 break;
		 case R.id.simple_rule:
			 tick.start();
			 MyConfig.txtData = "ini_basic_rule";
			 MyConfig.picNum = 2;
		     startActivity(new Intent(this, CommonImgActivity.class));
		 break;
		 default:
			 // Any other id is treated as a link: the view's resource entry name plus _link names
			 // a string resource holding a URL. So a view with id x opens the string x_link
			 // through ACTION_VIEW.
			 resID = getResources().getIdentifier(getResources().getResourceEntryName(Id)+"_link", "string", MyConfig.PACKAGE);
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(resID))));
		 break;
		 }
		 //show ad
		 if(isShowAds)
			 showInterstitial();
	}
	
	/**
	 * Shows the AdMob interstitial when it has loaded. Otherwise it requests another unless one is
	 * loading, hides the overlay and shows a StartApp ad, whose adHidden clears the counter and
	 * isShowAds. If neither ad shows, isShowAds stays true and the next toSubScreen call tries
	 * again.
	 */
	private void showInterstitial() {
	    
		if (adInterstitial != null && adInterstitial.isLoaded()) {
			adInterstitial.show();
		 } 
		else 
			{
			if(!adInterstitial.isLoading())
				adInterstitial.loadAd(new AdRequest.Builder().build());
			adLoadingLayout.setVisibility(View.INVISIBLE);
		    startAppAd.showAd(new AdDisplayListener() {
				
				@Override
				public void adNotDisplayed(Ad ad) {
					
				}
				
				@Override
				public void adHidden(Ad ad) {
					MyConfig.adCount = 0;
					isShowAds = false;
				}
				
				@Override
				public void adDisplayed(Ad ad) {
					
				}
				
				@Override
				public void adClicked(Ad ad) {
					
				}
			});
			}

	}

	
	
	/**
	 * Returns true as soon as any network reports CONNECTED; a missing service or network list
	 * gives false.
	 */
	private boolean internetConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		if(conMgr != null){
			NetworkInfo[] netInfoArr = conMgr.getAllNetworkInfo();
			if(netInfoArr != null){
				for (int i = 0; i < netInfoArr.length; i++) {
					if (netInfoArr[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
