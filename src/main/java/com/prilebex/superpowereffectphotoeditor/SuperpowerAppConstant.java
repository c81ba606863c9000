/*
 * Holds two parallel 14-entry arrays of drawable ids, full effect images and their thumbnails,
 * plus a connectivity check. A position picked in a list of thumbnails is used directly as an
 * index into the full-image array.
 */
package com.prilebex.superpowereffectphotoeditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SuperpowerAppConstant {
    /**
     * Entry i here is the full-size image for thumbnail Category[i], so both arrays must keep the
     * same order and length.
     */
    public static int[] mainimage = {R.drawable.superpower1, R.drawable.superpower2, R.drawable.superpower3, R.drawable.superpower4, R.drawable.superpower5, R.drawable.superpower6, R.drawable.superpower7, R.drawable.superpower8, R.drawable.superpower9,
            R.drawable.superpower10, R.drawable.superpower11, R.drawable.superpower12, R.drawable.superpower13, R.drawable.superpower14};

    /**
     * These thumbnails feed the sticker list. A tap on position i loads mainimage[i], so adding a
     * thumbnail without its full image would throw ArrayIndexOutOfBoundsException.
     */
    public static int[] Category = {R.drawable.thumb_superpower1, R.drawable.thumb_superpower2, R.drawable.thumb_superpower3, R.drawable.thumb_superpower4, R.drawable.thumb_superpower5, R.drawable.thumb_superpower6, R.drawable.thumb_superpower7, R.drawable.thumb_superpower8, R.drawable.thumb_superpower9,
            R.drawable.thumb_superpower10, R.drawable.thumb_superpower11, R.drawable.thumb_superpower12, R.drawable.thumb_superpower13, R.drawable.thumb_superpower14};

    /**
     * True if either the mobile or the wifi network is connected. No other network type is
     * checked.
     */
    public static Boolean isOnLine(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a mobile or wifi radio report no info for that type
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Either check short-circuits on null, so a missing radio just counts as not connected.
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
