/*
 * Shows the main menu over a random asset background and sends each menu tap to a content screen,
 * the gallery, a share sheet or a rate dialog. Taps go through itemOnClick, which counts them in
 * the static MyConfig.adCount. Once the count passes MAX_ADS_COUNT while a network is up, it shows
 * a loading overlay, waits ADS_WAITING_TIME and then calls toSubScreen. toSubScreen opens the
 * screen and, because isShowAds is set, shows an ad: the AdMob interstitial if loaded, otherwise a
 * StartApp ad. Closing either ad resets the count and the flag. Back must be pressed twice within
 * two seconds to exit.
 */
package com.galvavik.volleyball;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class MainActivity extends Activity {
	ImageView img_main;
	MediaPlayer tick;
	/**
	 * Set by the first back press and cleared by a two second timer; a second press while it is
	 * true exits.
	 */
	Boolean isBackPress=false;
	/**
	 * True while a tap is on the ad path, so toSubScreen knows to show an ad after opening the
	 * target; cleared when an ad is closed or hidden.
	 */
	Boolean isShowAds=false;
	LinearLayout adBanner; 
	RelativeLayout adLoadingLayout;

	String pic;
	int i;
	/**
	 * Created with the activity at field initialization; showInterstitial falls back to it when no
	 * AdMob interstitial is loaded.
	 */
	private StartAppAd startAppAd = new StartAppAd(this); 
	private InterstitialAd adInterstitial;
	Random myRandom = new Random();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
        // Click sound, started by most menu entries in toSubScreen; the rate and share entries do
        // not play it.
        tick = MediaPlayer.create(this, R.raw.click);
        
        // Overlay that is shown while the ad wait runs and hidden again before or after the ad.
        adLoadingLayout=(RelativeLayout) findViewById(R.id.lot_loading_ad);
		
        img_main = (ImageView) findViewById(R.id.img_main);
		//---------------------------- ad mod ---------
 		AdView adView = new AdView(this);
 		adView.setAdSize(AdSize.SMART_BANNER);
 		adView.setAdUnitId(getString(R.string.admob_banner));
 		adBanner = (LinearLayout) findViewById(R.id.ad_view);
 	    adBanner.addView(adView);
 		AdRequest adRequest = new AdRequest.Builder().build(); 	
 		adView.loadAd(adRequest);
 		
 		// create the interstitial ad in your activity 
 		adInterstitial = new InterstitialAd(this); 
 		adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
 		// The first load is requested here so that an ad may be ready by the time the tap count
 		// passes the limit.
 		adInterstitial.loadAd(new AdRequest.Builder().build());
	
 		adInterstitial.setAdListener(new AdListener() {	
 			public void onAdClosed() {	
 				// Requests the next interstitial at once so one can be ready for the next cycle,
 				// then hides the overlay and restarts the tap count.
 				adInterstitial.loadAd(new AdRequest.Builder().build());	
 				adLoadingLayout.setVisibility(View.INVISIBLE);
 				MyConfig.adCount=0;
 				isShowAds=false;
 			}	
 		});		
	}	
	
    public void itemOnClick(final View v) {
		// Post-increment compares the old value, so a tap with the count at 1001 resets it to 0
		// instead of reaching 1002. This keeps the count bounded when taps made offline never lead
		// to an ad reset.
		if (MyConfig.adCount++>1000) MyConfig.adCount=0;
       	
		// Starting from 0, the eighth tap makes the count 8, which exceeds MAX_ADS_COUNT of 7.
		// Every later tap also qualifies until an ad close or hide resets the count.
		if ((MyConfig.adCount>MyConfig.MAX_ADS_COUNT)&&internetConnected()){
        	isShowAds=true;
     	  	adLoadingLayout.setVisibility(View.VISIBLE);
     		// The delay keeps the overlay visible for ADS_WAITING_TIME (800 ms) before navigating;
     		// v is final so the runnable can read its id.
     		Handler handler = new Handler();  
     		handler.postDelayed(new Runnable() {  
     			public void run() {  
    		      	toSubScreen(v.getId());
    		  	}
     		}, MyConfig.ADS_WAITING_TIME); 
		}else{
		  	toSubScreen(v.getId());
		}		  	
    }
	
    /**
     * Opens the screen for the tapped view's id, then shows an ad if itemOnClick flagged one. An
     * id that is not listed opens nothing but still reaches the ad check.
     */
    public void toSubScreen(Integer Id) {
        switch (Id) {
	      case R.id.mnu_initial:
	        tick.start();
 	        startActivity(new Intent(MainActivity.this, Initial.class));		         
        	break;		
	      case R.id.mnu_technique: 
	        tick.start();
	        // The static MyConfig fields carry the content key and picture number for the next
	        // screen; they are set before startActivity so they are in place when it starts.
	        MyConfig.txtData="main_tech";
	        MyConfig.picNum=5;
 	        startActivity(new Intent(MainActivity.this, CommonImgActivity.class));		         
        	break;		
	      case R.id.mnu_training: 
	        tick.start();
	        MyConfig.txtData="training";
	        MyConfig.picNum=0;
 	        startActivity(new Intent(MainActivity.this, CommonImgActivity.class));		         
        	break;		
	      case R.id.mnu_beach_vb: 
  	      	tick.start();
  	      	MyConfig.txtData="beach_vb";
  	      	MyConfig.picNum=0;
 	      	startActivity(new Intent(MainActivity.this, CommonBgrActivity.class));		     	       
    		break;	  	
	      case R.id.mnu_sitting_vb: 
   	      	tick.start();
  	      	MyConfig.txtData="sitting_vb";
  	      	MyConfig.picNum=0;
 	      	startActivity(new Intent(MainActivity.this, CommonBgrActivity.class));		     	       
    		break;	
	      case R.id.mnu_extend: 
  	      	tick.start();
  	      	MyConfig.txtData="extension";
  	      	MyConfig.picNum=8;
 	      	startActivity(new Intent(MainActivity.this, CommonImgActivity.class));		     	       
    		break;	
	      case R.id.mnu_term: 
  	      	tick.start();
  	      	MyConfig.txtData="glossary";
  	      	MyConfig.picNum=7;
 	      	startActivity(new Intent(MainActivity.this, CommonImgActivity.class));		     	       
    		break;	
	      case R.id.mnu_photo:
		        tick.start();
		        startActivity(new Intent(MainActivity.this, Gallery.class));		      
	        	break;
	      case R.id.mnu_more:
		        tick.start();
		        startActivity(new Intent(MainActivity.this, MoreAppActivity.class));		         
	        	break;
	      case R.id.mnu_policy:
		        tick.start();
	        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy.html")));      
	        	break;
	      case R.id.ic_rate:
     	      	// Shows dialog 1111, which is built by onCreateDialog.
     	      	showDialog(1111);
    		break;	  	
    	  case R.id.ic_share: 
    		{  	       	  
              // Sends the share text and subject from string resources through the system chooser.
              Intent myIntent = new Intent();  
              myIntent.setAction(Intent.ACTION_SEND);
              myIntent.setType("text/plain");
              myIntent.putExtra(Intent.EXTRA_TEXT,  getResources().getText(R.string.share_content));
              myIntent.putExtra(Intent.EXTRA_SUBJECT,  getResources().getText(R.string.share_subject));
  		    	startActivity(Intent.createChooser(myIntent, "Share"));		      	   
              break;
    		  }	  	
        }
        // Runs in the same call, after the target activity has been started.
        if (isShowAds) showInterstitial();	
    }
	
    @Override 
    public void onBackPressed() {
		if (isBackPress){ 
      	  	// A second press inside the two second window lets StartApp handle back, thanks the
      	  	// user and finishes.
      	  	StartAppAd.onBackPressed(this);
			Toast.makeText(getApplicationContext(), getString(R.string.thanks), Toast.LENGTH_SHORT).show();
	        finish();
		}else{ 
			Toast.makeText(getApplicationContext(), getString(R.string.msg_exit), Toast.LENGTH_SHORT).show();
	        isBackPress = true;  	   
	    	// ---------------------do at Back press 
	        CountDownTimer timer;
	        // The total and the tick interval are both 2000 ms, so only onFinish matters: it
	        // clears the flag two seconds after the first press.
	        timer = new CountDownTimer(2000, 2000) {        // 2s
	            public void onTick(long millisUntilFinished) {
	            }
	            public void onFinish() { 
	            	isBackPress=false; 
	           }
	        } ;
	        timer.start() ;
		}	
    }  
    
	@Override	
	public void onResume(){	 
	    super.onResume();
	    // nextInt(MAX_MAIN_BGR)+1 gives 1..94, e.g. 37 loads "bgr/bgr_37.jpg". A new background is
	    // picked on every resume.
	    i=myRandom.nextInt(MyConfig.MAX_MAIN_BGR)+1;	
		pic="bgr/bgr_"+String.valueOf(i)+".jpg";
	  	AssetManager assetManager = getAssets();
	   	InputStream istr ;
  		Bitmap bitmap = null; 		
  		try {  
  			// If the asset cannot be opened or read, the exception is printed and the image set
  			// earlier stays.
  			istr = assetManager.open(pic);
  			bitmap = BitmapFactory.decodeStream(istr);
  			img_main.setImageBitmap(bitmap); 
  			istr.close();
   		} catch (IOException e) {
  			e.printStackTrace();
  		} 
  		
	    // When offline the banner is hidden rather than removed, and this is checked again on
	    // every resume.
	    if (internetConnected()) adBanner.setVisibility(View.VISIBLE);
	  	else adBanner.setVisibility(View.GONE);
   }	
	
    /**
     * Prefers the loaded AdMob interstitial. Otherwise it asks for a reload unless one is in
     * progress, hides the overlay and shows a StartApp ad, whose hidden callback does the same
     * reset as the interstitial's close.
     */
    private void showInterstitial() {
        if (adInterstitial != null && adInterstitial.isLoaded()) {
        	adInterstitial.show();
        } else { 
      	  	// reload interstitial	
  	        if (!adInterstitial.isLoading()) adInterstitial.loadAd(new AdRequest.Builder().build());
	        adLoadingLayout.setVisibility(View.INVISIBLE);
	        startAppAd.showAd(new AdDisplayListener(){
       	  	public void adHidden(Ad ad) {
 	      	   MyConfig.adCount=0;
     	       isShowAds=false;
       	   	}          	    
	
	        public void adDisplayed(Ad ad) {}
 	        public void adNotDisplayed(Ad ad) {}
	        public void adClicked(Ad ad) {}
    	   }); 
        }	 
    }
    
	/**
	 * Returns true as soon as any network reported by the system is CONNECTED. It returns false
	 * when the service or the list is null or when none is connected.
	 */
	private boolean internetConnected() {
 	   ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
     	   NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
           	   for (int i = 0; i < info.length; i++) {
                   if (info[i].getState() == NetworkInfo.State.CONNECTED) { 
  	        		return true;  
 	               }
  			}
           }
       }
          return false;
    } 
	 
    /**
     * Id 1111 builds the rate dialog, whose positive button opens the store page at
     * MyConfig.MY_URL; any other id goes to the default handler.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch(id) {
        case 1111:
            builder.setMessage("\nPlease take a minute to rate this app.\nThank you.\n");
            builder.setTitle("RATE APP");
            builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
           	     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyConfig.MY_URL)));
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            	 public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                }
            });
            dialog = builder.create();
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;    	
    	
    }	
	 
}
