/*
 * Shows a screen of links to other apps with two random drawable images, a custom title font and,
 * when online at creation, a banner ad. onResume picks the two images. itemOnClick either closes
 * the screen or opens the link whose string resource name is derived from the tapped view's id.
 * The click sound player is released in onDestroy.
 */
package com.galvavik.volleyball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MoreAppActivity extends Activity {
	ImageView pic_1,pic_2,pic_3;
	MediaPlayer tick ;
	int i,resID,maxOffset;
	Random myRandom = new Random();
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_apps);
	 	TextView  upper_title = (TextView) findViewById(R.id.upper_text);
    	upper_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));  
        tick = MediaPlayer.create(this, R.raw.click);
        // The banner is added only if a network is connected when the screen is created; it is not
        // checked again on resume.
        if (internetConnected()) {
   			AdView adView = new AdView(this);
 			adView.setAdSize(AdSize.SMART_BANNER);
 			adView.setAdUnitId(getString(R.string.admob_banner));
 			LinearLayout layout = (LinearLayout) findViewById(R.id.ad_view);
 		    layout.addView(adView);
 			AdRequest adRequest = new AdRequest.Builder().build();
 			// Start loading the ad in the background.
 			adView.loadAd(adRequest); 			  
     	}
        
		pic_1 = (ImageView) findViewById(R.id.pic_1);
		pic_2 = (ImageView) findViewById(R.id.pic_2);
	}

	@Override	
	public void onResume(){	 
    	super.onResume();
		maxOffset=44;
	    // Picks a drawable named img_1 to img_132 by looking its name up in the package.
	    i=myRandom.nextInt(MyConfig.MAX_IMG)+1;		
   		pic_1.setImageResource(getResources().getIdentifier("img_" + String.valueOf(i), "drawable", MyConfig.PACKAGE));
	    // Adds 1 to 44 and wraps past MAX_IMG, so the second image always differs from the first.
	    // With i=120 and an offset of 30, 150 wraps to 18.
	    i=i+myRandom.nextInt(maxOffset)+1;	
	    	if (i>MyConfig.MAX_IMG) i-=MyConfig.MAX_IMG;
	   	pic_2.setImageResource(getResources().getIdentifier("img_" + String.valueOf(i), "drawable", MyConfig.PACKAGE));    	
   }

	@Override
	protected void onDestroy() {
		tick.release();
		super.onDestroy();
	}
   	
    public void itemOnClick(View v) {

	    switch (v.getId()) {
		  case R.id.ic_back: finish();
		    break;
	      default: 	        
	    	tick.start(); 
    	  // Looks up a string resource named after the view's id entry plus _link. A view with id
    	  // entry x opens the URL held in string x_link.
    	  resID=getResources().getIdentifier(getResources().getResourceEntryName(v.getId())+"_link","string", MyConfig.PACKAGE);
     	  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(resID))));
	    	break;
	  }
  }	

	/**
	 * Returns true if any network the system reports is CONNECTED, and false if the service or
	 * list is null.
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

}
