/*
 * An interstitial network kept by LocationManager, which calls cacheAd after creation and after
 * each close, show when it is picked, and stopAds on destroy.
 */
package com.privotec.publishingsdk.services;

/**
 * An interstitial ad network that serves any location.
 */
public interface InterstitialsAdsProviders
{
    boolean cacheAd();

    String getName();

    void show();

    void stopAds();
}
