// Stand-in for the Chartboost SDK, which no registry here serves: what the SDK reports.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Holds only interstitial callbacks; the real delegate also has rewarded video ones.
 */
public abstract class ChartboostDelegate
{
    public void didInitialize()
    {
    }

    public boolean shouldRequestInterstitial(String location)
    {
        return true;
    }

    public void didCacheInterstitial(String location)
    {
    }

    public void didClickInterstitial(String location)
    {
    }

    public void didCloseInterstitial(String location)
    {
    }

    public void didDismissInterstitial(String location)
    {
    }

    public void didDisplayInterstitial(String location)
    {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
    {
    }

    public boolean shouldDisplayInterstitial(String location)
    {
        return true;
    }
}
