/*
 * Holds app-wide constants and the static fields that activities use to pass state between
 * screens.
 */
package com.galvavik.volleyball;

public class MyConfig {
    static final String PACKAGE 	="com.galvavik.volleyball";	    
    static final String MY_URL 		="market://details?id="+PACKAGE;
    static final String STARTAPP_APP_ID="YOUR_STARTAPP_APP_ID";  	
    static final String ADMOB_APP_ID	=	"YOUR_ADMOB_APP_ID"; 
       
    static final int RANGE_IMG=10;
    static final int MAX_IMG=132;
    static final int MAX_MAIN_BGR=94;
    static final int MAX_INTRO_BGR=94;
    /**
     * An ad becomes due once adCount exceeds this.
     */
    static final int MAX_ADS_COUNT=7;
    static final int ADS_WAITING_TIME=800;   // ms
    
    public static String txtData;
    public static String txtText;
    public static int picNum;
    public static int currPhotoNum;
    /**
     * Counts taps since the last ad; MainActivity resets it when an ad closes and at 1001.
     */
    public static int adCount; 
     
	
}
