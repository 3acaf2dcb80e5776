/*
 * Acts as a splash screen: it resets the shared photo index to 1 and the ad counter to 0, shows a
 * random background from the bgr assets, and initializes the AdMob and StartApp SDKs with
 * StartApp's own splash turned off. After 4000 ms it replaces itself with MainActivity using a
 * fade.
 */
package com.galvavik.volleyball;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class IntroActivity extends Activity {
	
	ImageView img_main;
	String pic;
	int i;
	Random myRandom = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyConfig.currPhotoNum = 1;
		setContentView(R.layout.intro);
		
		img_main = (ImageView)findViewById(R.id.img_main);
		// nextInt(MAX_INTRO_BGR) + 1 gives bgr_1 to bgr_94.
		i = myRandom.nextInt(MyConfig.MAX_INTRO_BGR)+1;
		pic = "bgr/bgr_"+ String.valueOf(i) +".jpg";
		AssetManager assetManager = getAssets();
        InputStream istr;
        Bitmap bitmap;
        
		try {
			// If the asset cannot be opened, the IOException is logged and the screen has no
			// background, but the timer below is still posted.
			istr = assetManager.open(pic);
			bitmap = BitmapFactory.decodeStream(istr);
			
			img_main.setImageBitmap(bitmap);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        MyConfig.adCount = 0;
		
		MobileAds.initialize(this, MyConfig.ADMOB_APP_ID);
		StartAppSDK.init(this, MyConfig.STARTAPP_APP_ID, true);
		StartAppAd.disableSplash();
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				
				new_intent();
			}}, 4000);
	}
	
	void new_intent(){
		
		Intent intent = new Intent(this, MainActivity.class);
		
		// finish comes first so the splash does not stay on the back stack;
		// overridePendingTransition then swaps the default animation for a fade.
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * Ignoring back keeps the user on the splash until the timer opens MainActivity.
	 */
	@Override 
	public void onBackPressed() {
		// do nothing
	}
}
