/*
 * Static helpers: one picks a banner size class from the screen width, the other says whether a
 * network is connected.
 */
package com.privotec.publishingsdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class Utils
{
    public enum BannerSize
    {
        BannerSizeSmall,
        BannerSizeMedium,
        BannerSizeLarge
    }

    /**
     * By the screen's width in dp in the given orientation ("landscape" takes the long side):
     * 728 and more is large, 468 and more medium, else small.
     */
    public static BannerSize calculateBannerSize(Activity activity, String orientation)
    {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Any value other than "landscape", null included, takes the short side.
        int width = "landscape".equals(orientation) ? Math.max(metrics.widthPixels, metrics.heightPixels)
                : Math.min(metrics.widthPixels, metrics.heightPixels);
        // For example, 1280 pixels at density 2.0 is 640 dp, which gives medium.
        float widthDp = width / metrics.density;
        if (widthDp >= 728) {
            return BannerSize.BannerSizeLarge;
        }
        return widthDp >= 468 ? BannerSize.BannerSizeMedium : BannerSize.BannerSizeSmall;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false when there is no active network; getActiveNetworkInfo requires the
        // network-state permission.
        return info != null && info.isConnected();
    }
}
