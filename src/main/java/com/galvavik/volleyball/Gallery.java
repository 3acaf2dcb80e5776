/*
 * Shows one remote picture at a time from a numbered set of 476, lets the user step through them,
 * save the current one to the public Pictures folder or set it as wallpaper, and shows banner and
 * interstitial ads. The current index lives in the shared static MyConfig.currPhotoNum.
 * itemOnClick and changePic update it, then setPicture builds the file name, raises keyLock and
 * starts ImageDownloaderTask. That task's onPostExecute stores the bitmap in mainBitmap and lowers
 * keyLock again. Each setPicture call also counts toward MyConfig.adCount, and once past
 * MyConfig.MAX_ADS_COUNT it schedules showInterstitial after a delay.
 */
package com.galvavik.volleyball;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class Gallery extends Activity {
	
	// ---VARIABLES--- //	

	TextView txtNumber;
	ImageView imgMain;
	RelativeLayout waitingLayout;
	RelativeLayout adLoadingLayout;
	
	/**
	 * Last successfully downloaded picture, used by saveFile and setWallpaper. It is only replaced
	 * on success, so after a failed download it still holds the previous picture, or null if none
	 * has loaded yet.
	 */
	Bitmap mainBitmap;
	MediaPlayer tick;
	/**
	 * picName is built by setPicture and read by the background download, e.g. vob_007.jpg; s
	 * holds its zero-padded number part.
	 */
	String picName, s;
	/**
	 * True from setPicture until onPostExecute. setPicture runs in onCreate, so the field is set
	 * before any click can unbox it.
	 */
	Boolean keyLock;	
	private AdView mAdView;
	private InterstitialAd adInterstitial;
	private StartAppAd startAppAd = new StartAppAd(this);
	
	// ---CONSTANTS--- //
	
	static final int SAVE_FILE_DLG = 0;
	static final int SET_WALLPAPER_DLG = 1;
	static final int DB_SERVER_DATA_FAIL = 2;
	/**
	 * Flags for changePic; the values only need to differ from one another.
	 */
	static final int BACKWARD = 0;
	static final int FORWARD = 1;
	static final int BACKWARD_10 = 2;
	static final int FORWARD_10 = 3;
	static final int LAST = 4;
	static final int FIRST = 5;
	
	/**
	 * Number of remote pictures; currPhotoNum is kept in 1..MAX_NUM and the counter text shows it
	 * as the total.
	 */
	static final int MAX_NUM = 476;	
	static final String SAVED_DIR = "Volleyball";
	/**
	 * Base URL that picName is appended to for each download.
	 */
	static final String IMAGE_DIR = "http://images.example/sport_wall/volleyball/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery);
		
		imgMain = (ImageView)findViewById(R.id.img_main);
        
        txtNumber = (TextView)findViewById(R.id.txt_number);
        
        waitingLayout = (RelativeLayout)findViewById(R.id.lot_loading_pic);
        
        adLoadingLayout = (RelativeLayout)findViewById(R.id.lot_loading_ad);
       //start header code
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/UTM-Flamenco.ttf"); 	
		txt_title.setTypeface(type);
		//end header code
        
        tick = MediaPlayer.create(this, R.raw.click);
        
        // setPicture uses txtNumber, waitingLayout and adLoadingLayout, so it must come after the
        // findViewById calls above; it also starts the first download.
        setPicture();
        
        // load banner ad
        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    //load interstitial ad
	    adInterstitial = new InterstitialAd(this);
	    adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
	    adInterstitial.loadAd(new AdRequest.Builder().build());
	    // After an interstitial closes, a fresh one is requested so the next showInterstitial can
	    // find it loaded, and the overlay raised by setPicture is hidden.
	    adInterstitial.setAdListener(new AdListener() {
	        @Override
	        public void onAdClosed() {
	        	adInterstitial.loadAd(new AdRequest.Builder().build());
	        	adLoadingLayout.setVisibility(View.INVISIBLE);
	        }
	    });
		
	}

	@Override
	protected void onDestroy() {
		// The click sound player is released before the activity is torn down.
		tick.release();
		super.onDestroy();
	}

	public void itemOnClick(View view) 
	{		
		// Back is checked before keyLock, so it still closes the screen while a download is
		// running; every other button is ignored until keyLock drops.
		if(view.getId() == R.id.ic_back)
			finish();
		else
			if(!keyLock){ 
				tick.start();
				
				switch (view.getId()){
					case R.id.img_left_arrow:
						changePic(BACKWARD);
						break;		
					case R.id.img_right_arrow:
						changePic(FORWARD);
						break;
					case R.id.img_like:
						setWallpaper();
						showDialog(SET_WALLPAPER_DLG);
						break;
					case R.id.img_save:
						// saveFile returns false on any exception, and the toast is shown in place
						// of the success dialog.
						if (saveFile())
							showDialog(SAVE_FILE_DLG);
						else
							Toast.makeText(this, "This photo could not be saved.", Toast.LENGTH_SHORT).show();
						break;
					case R.id.img_more_app:
						startActivity(new Intent(this, MoreAppActivity.class));
						break;
					case R.id.img_forward:
						changePic(FORWARD_10);
						break;
					case R.id.img_back:
						changePic(BACKWARD_10);
						break;
					case R.id.img_last:
						changePic(LAST);
						break;			
					case R.id.img_first:
						changePic(FIRST);
						break;
					}
				}
	}
	
	/**
	 * Sets mainBitmap as the system wallpaper through WallpaperManager; an IOException is only
	 * printed to the log.
	 */
	void setWallpaper(){
		
	    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
	    try {
	    	wallpaperManager.setBitmap(mainBitmap);
	    } 
	    catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Moves MyConfig.currPhotoNum by the given flag and reloads. Single steps wrap around:
	 * BACKWARD from 1 goes to 476 and FORWARD from 476 goes to 1. Ten-steps clamp instead: from 5,
	 * BACKWARD_10 gives -5, clamped to 1; from 470, FORWARD_10 gives 480, clamped to 476. A jump
	 * that would not change the index returns early, so no download starts and the ad counter is
	 * not touched.
	 */
	void changePic(int flag){
		
		// Checked again here, so a call made while a download runs does nothing.
		if(!keyLock){
			
			switch (flag) {
			
			case BACKWARD:
				if(MyConfig.currPhotoNum == 1) MyConfig.currPhotoNum = MAX_NUM;
				else MyConfig.currPhotoNum--;
				break;
			case FORWARD:
				if(MyConfig.currPhotoNum == MAX_NUM) MyConfig.currPhotoNum = 1;
				else MyConfig.currPhotoNum++;
				break;
			case BACKWARD_10:
				if(MyConfig.currPhotoNum != 1) {
					MyConfig.currPhotoNum -= 10;
					if(MyConfig.currPhotoNum < 1) MyConfig.currPhotoNum = 1;
				}
				else
					return;
				break;
			case FORWARD_10:
				if(MyConfig.currPhotoNum != MAX_NUM){
					MyConfig.currPhotoNum += 10;
					if(MyConfig.currPhotoNum > MAX_NUM) MyConfig.currPhotoNum = MAX_NUM;
				}
				else
					return;
				break;
			case FIRST:
				if(MyConfig.currPhotoNum != 1)
					MyConfig.currPhotoNum = 1;
				else
					return;
				break;
			case LAST:
				if(MyConfig.currPhotoNum != MAX_NUM)
					MyConfig.currPhotoNum = MAX_NUM;
				else
					return;
				break;
			}
			
			setPicture();
		}
	}

	/**
	 * Writes mainBitmap as a quality-100 JPEG into Pictures/Volleyball, named yyyyMMdd_HHmmss.jpg.
	 * Two saves within the same second share a name, and the second overwrites the first.
	 * Returns false if the file could not be written.
	 */
	boolean saveFile(){
	
		// Public Pictures directory with the SAVED_DIR folder under it.
		@SuppressWarnings("deprecation")
		File storageDir = new File(Environment.getExternalStoragePublicDirectory(
	     	   		Environment.DIRECTORY_PICTURES) + "/"+SAVED_DIR+"/"
	     	);
		// mkdirs also creates missing parents. If it fails, the write below throws and false is
		// returned.
		if (!storageDir.exists())
			storageDir.mkdirs();
	
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");            
        String timeStamp = s.format(System.currentTimeMillis())+".jpg";
        
        File file = new File(storageDir.getAbsolutePath() + "/" + timeStamp );
		
	    try {
	        // createNewFile returns false when the name already exists; the stream opened next
	        // then truncates that file.
	        file.createNewFile();
	        FileOutputStream ostream = new FileOutputStream(file);
	        // A null mainBitmap or a write error throws here and falls into the catch, which
	        // returns false.
	        mainBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
	        ostream.close();
	        
	        // Tell the media scanner about the new file so that it is
	        // immediately available to the user.
	        MediaScannerConnection.scanFile(getBaseContext(),
	                                        new String[] { file.getAbsolutePath() }, null,
	                                        new MediaScannerConnection.OnScanCompletedListener() {
	            public void onScanCompleted(String path, Uri uri) {
	            }
	        });
	        return true;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	return false;
	    }
	}
	
	/**
	 * The Activity calls this the first time showDialog is used with each id and reuses that
	 * dialog for later calls with the same id. The two success dialogs just close on Back, while
	 * the connection error ends the activity. None is cancelable, so the back key cannot dismiss
	 * them.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        switch(id) {
        
        case SAVE_FILE_DLG:
        		        	
        	builder.setMessage("\nThis photo was saved in "+SAVED_DIR+" album.\n")
        		.setTitle("Success")
        		.setIcon(R.drawable.ico_success)
        		.setCancelable(false);
        	
        	builder.setPositiveButton("Back",
            		new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int which) {
        						dialog.cancel();
        					}
            		});
        	
        	dialog = builder.create();
        	break;
        	
        case SET_WALLPAPER_DLG:
        	
        	builder.setMessage("\nHome screen background was set.\n")
    			.setTitle("Success")
    			.setIcon(R.drawable.ico_success)
    			.setCancelable(false);
        	
            builder.setPositiveButton("Back",
            		new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int which) {
        						dialog.cancel();
        					}
            		});
            
            dialog = builder.create();
        	break;
        	
        case DB_SERVER_DATA_FAIL:
        	
        	builder.setMessage("\nCannot connect to server.\nPlease check Internet connection and try again.\n")
        		   .setTitle("Connection error")
        		   .setCancelable(false)
        		   .setIcon(R.drawable.ico_error)
        		   .setNegativeButton("Back",
        		           new DialogInterface.OnClickListener() {
        		               public void onClick(DialogInterface dialog, int id) {
        		            	   finish();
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
	
	// ---RE-INITIALIZE--- //
	
	void setPicture(){
		
		// Raised before the download starts and lowered only in onPostExecute, so clicks cannot
		// start a second, overlapping download.
		keyLock = true;
		
		txtNumber.setText(MyConfig.currPhotoNum+" of "+MAX_NUM);
		
		waitingLayout.setVisibility(View.VISIBLE);
	
		// Pads the index to three digits: 7 gives _007, 42 gives _042, 123 gives _123.
		if(MyConfig.currPhotoNum < 10) s = "_00"+MyConfig.currPhotoNum;
		else
			if(MyConfig.currPhotoNum < 100) s = "_0"+MyConfig.currPhotoNum;
			else
				s = "_"+MyConfig.currPhotoNum;
		
		picName = "vob"+s+".jpg";
		new ImageDownloaderTask().execute();
		// Post-increment compares the old count, so with a limit of N the ad path first runs on
		// the call where the count was N+1. The counter keeps rising until an ad is shown. The
		// overlay stays up for ADS_WAITING_TIME before showInterstitial runs.
		if(MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT){
	        adLoadingLayout.setVisibility(View.VISIBLE);
	        new Handler().postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	showInterstitial();
		        }
		    }, MyConfig.ADS_WAITING_TIME);
		}
		
	}
	
	
	/**
	 * Shows the preloaded AdMob interstitial and resets the counter if it has loaded. Otherwise it
	 * requests another load unless one is pending, hides the overlay and shows a StartApp ad
	 * instead. In that case the counter is reset only when StartApp reports the ad displayed. If
	 * neither ad shows, the counter stays over the limit and the next setPicture tries again.
	 */
	private void showInterstitial() {
	    
		if (adInterstitial != null && adInterstitial.isLoaded()) 
			{
			adInterstitial.show();
			MyConfig.adCount = 0;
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
					
				}
				
				@Override
				public void adDisplayed(Ad ad) {
					MyConfig.adCount = 0;
				}
				
				@Override
				public void adClicked(Ad ad) {
					
				}
			});
			}

		
	}

	
	// ---DOWNLOAD IMAGE--- //
	
	class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

	       /**
	        * Runs downloadBitmap off the UI thread. The string params are not used; the URL comes
	        * from picName.
	        */
	       @Override
	       protected Bitmap doInBackground(String... params) {
	            
	           return downloadBitmap();
	       }

	       @Override
	       protected void onPostExecute(Bitmap bitmap) {
	           
	    	   // Runs on the UI thread. The spinner is hidden and keyLock lowered whether or not
	    	   // the download worked.
	    	   waitingLayout.setVisibility(View.INVISIBLE);
	    	   
	           // On failure the error dialog is skipped while the activity is finishing, so no
	           // dialog is opened on a closing screen.
	           if (bitmap != null) {
	        	   mainBitmap = bitmap;
	        	   imgMain.setImageBitmap(bitmap);                   
	           }else if (!isFinishing())
	        	   showDialog(DB_SERVER_DATA_FAIL);
	           
	           keyLock = false;
	       }

	       /**
	        * GETs IMAGE_DIR plus picName and decodes the body. It returns null for a non-200
	        * status, a missing entity, data BitmapFactory cannot decode, or any exception; on an
	        * exception the request is also aborted. The inner finally closes the stream and
	        * consumes the entity before the outer finally closes the client, on every path.
	        */
	       Bitmap downloadBitmap() {
	    
	           final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
	          
	           final HttpGet getRequest = new HttpGet(IMAGE_DIR+picName);
	    
	           try {
	               HttpResponse response = client.execute(getRequest);
	               final int statusCode = response.getStatusLine().getStatusCode();
	               if (statusCode != HttpStatus.SC_OK) 
	                   return null;
	               
	               final HttpEntity entity = response.getEntity();
	               if (entity == null) 
	                   return null;
	               
	               InputStream inputStream = null;
	               
	               try {
	                   // getting contents from the stream 
	                   inputStream = entity.getContent();
	                // decoding stream data back into image Bitmap that android understands
	                   final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
	                   
	                   return bitmap;
	               } finally {
	                   if (inputStream != null) {
	                       inputStream.close();
	                   }
	                   entity.consumeContent();
	               }
	           
	           } catch (Exception e) {
	              getRequest.abort();

	           } finally {
	               if (client != null) {
	                   client.close();
	               }
	           }
	           
	           return null;
	       }
	   }
}
