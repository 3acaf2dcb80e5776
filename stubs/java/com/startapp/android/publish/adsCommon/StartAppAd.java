// Stand-in for the StartApp SDK's full-screen ad: no ad network is reached. When shown while a
// network is connected, the ad is displayed and hidden at once; offline it is not displayed. Either
// way it tells its listener.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
    }

    public static void onBackPressed(Context context) {
    }

    public void showAd(AdDisplayListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.adNotDisplayed(this);
            return;
        }
        listener.adDisplayed(this);
        listener.adHidden(this);
    }
}
