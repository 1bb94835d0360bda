/*
 * Connects one AdsProviders network to the banner lifecycle. initBannerAds gets the provider's
 * view, and loadAd and requestNewAd forward requests to the provider. The provider answers through
 * the AdsProvidersDelegate methods, which set mAdReady and tell the banners delegate. show and
 * hide put that view into the shared ad container and take it out again.
 */
package com.privotec.publishingsdk.banners;

import android.util.Log;
import android.view.View;

import com.privotec.publishingsdk.services.AdsProviders;
import com.privotec.publishingsdk.services.AdsProvidersDelegate;

/**
 * A banner service that drives any AdsProviders.
 */
public class AdsProvidersService extends AdsService implements AdsProvidersDelegate
{
    private final AdsProviders mProvider;
    private View mAdView;

    /**
     * The connectivity array is shared with its owner, which rewrites element 0 before each round
     * of requests; nameForAnalytics becomes TAG for logs and analytics.
     */
    public AdsProvidersService(boolean[] connectivity, AdsProviders provider, String nameForAnalytics)
    {
        mAdReady = false;
        mConnectivity = connectivity;
        mProvider = provider;
        TAG = nameForAnalytics;
    }

    protected void initBannerAds()
    {
        super.initBannerAds();
        mAdView = mProvider.createAdView(this);
    }

    public boolean loadAd()
    {
        Log.v(TAG, "banners: " + getClass().getSimpleName() + ".loadAd");
        // Returns false when there is no view yet because initBannerAds has not run, or when there
        // is no network; BannersImpl then moves on to the next service.
        if (mAdView == null || !mConnectivity[0]) {
            return false;
        }
        mProvider.requestAd();
        return true;
    }

    public boolean show()
    {
        if (!mShown) {
            // mShown stays false when adding fails, so a later call tries again.
            mShown = adAdViewToLayout(mAdView, mProvider.getWidth(), mProvider.getHeight());
        }
        return mShown;
    }

    public void hide()
    {
        if (mAdView != null && mAdContainerLayout != null) {
            mAdContainerLayout.removeView(mAdView);
            mAdContainerLayout.removeView(mBlockingView);
        }
        mShown = false;
    }

    public void requestNewAd()
    {
        if (mAdView != null) {
            logAnalytics("Ad Request");
            mProvider.requestAd();
        }
    }

    @Override
    public void requestCompleted()
    {
        logAnalytics("Ad Received");
        mAdReady = true;
        mDelegate.onBannerReady(this);
    }

    @Override
    public void requestFailed()
    {
        mAdReady = false;
        mDelegate.onBannerFailed(this);
    }

    @Override
    public void bannerTapped()
    {
        logAnalytics("Ad Click");
    }
}
