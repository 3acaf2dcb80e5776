// Stand-in for the StartApp SDK's Ad: no ad network is reached.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
