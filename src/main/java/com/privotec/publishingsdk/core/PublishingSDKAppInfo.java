/*
 * Holds the activity that the banner and interstitial code use for views, resources, the UI thread
 * and network checks.
 */
package com.privotec.publishingsdk.core;

import android.app.Activity;

/**
 * What the app tells the SDK about itself: the activity that the ads are shown on.
 */
public class PublishingSDKAppInfo
{
    private final Activity mActivity;

    public PublishingSDKAppInfo(Activity activity)
    {
        mActivity = activity;
    }

    public Activity getActivity()
    {
        return mActivity;
    }
}
