/*
 * Serves AdMob banners through the AdsService base class. reloadConfiguration reads the display
 * time and the child-directed flag, then builds the AdView on the UI thread. loadAd and
 * requestNewAd send requests, and show and hide attach the view to the container and remove it.
 * mResponseSent lets the delegate hear one result per request cycle, except that failures are
 * passed on again while the server refreshes ads. unityShow and unityHide run show and hide on the
 * UI thread and block the caller until they finish.
 */
package com.privotec.publishingsdk.banners;

import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdMobAdsService extends AdsService
{
    /**
     * Set when a result is first reported and cleared by requestNewAd, so AdMob's later refresh
     * callbacks are not reported again.
     */
    private boolean mResponseSent;
    /**
     * True only when adDisplayTime is 0 and the banner manager reports AdMob as the only
     * configured provider.
     */
    private boolean mRefreshAdsByServer;
    private String mOrientation;
    private boolean mAdsForChildDirectedTreatment;

    private AdView mAdView;
    private AdSize mAdSize;

    public AdMobAdsService(boolean[] connectivity, String key, String nameForAnalytics, String orientation)
    {
        mAdReady = false;
        mAdkey = key;
        mResponseSent = false;
        mConnectivity = connectivity;
        TAG = nameForAnalytics;
        mOrientation = orientation;
    }

    public void initialize(BannersInternalDelegate delegate, BannersConfiguration config, PublishingSDKAppInfo appInfo, BlockingView blockingView, ViewGroup adContainerLayout) {
        super.initialize(delegate, config, appInfo, blockingView, adContainerLayout);
    }

    public void reloadConfiguration() {
        // For example, adDisplayTime 0 gives true, and a missing key defaults to 30, which gives
        // false.
        mRefreshAdsByServer = mConfig.getInt("adDisplayTime", 30) == 0;
        if (mRefreshAdsByServer) {
            if(!onlyAdMobIsConfigured()) {
                mRefreshAdsByServer = false;
            }
        }
        mAdsForChildDirectedTreatment = mConfig.getBool("adsForChildDirectedTreatment",true);
        // initBannerAds creates views, so it is posted to the UI thread; the AdView stays null
        // until that runs.
        mAppInfo.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initBannerAds();
            }
        });
    }

    private boolean onlyAdMobIsConfigured() {
        return ServiceManager.instance().getBanners().onlyAdMobIsConfigured();
    }

    protected void initBannerAds()
    {
        super.initBannerAds();

        mAdView = new AdView(mAppInfo.getActivity());
        mAdView.setAdUnitId(mAdkey);

        // Large maps to LEADERBOARD, Medium to FULL_BANNER and anything else to BANNER; show later
        // uses this size's width and height.
        switch (Utils.calculateBannerSize(mAppInfo.getActivity(), mOrientation)) {
            case BannerSizeLarge:
                mAdSize = AdSize.LEADERBOARD;
                break;
            case BannerSizeMedium:
                mAdSize = AdSize.FULL_BANNER;
                break;
            default:
                mAdSize = AdSize.BANNER;
                break;
        }

        mAdView.setAdSize(mAdSize);
        // The view stays disabled until loadAd enables it.
        mAdView.setEnabled(false);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.v(TAG, "banners: AdMobAdsService onBannerFailed");
                mAdReady = false;
                // While the server refreshes ads, every failure is forwarded even after a response
                // was sent, but a success is reported only once per cycle.
                if (!mResponseSent || mRefreshAdsByServer) {
                    mResponseSent = true;
                    mDelegate.onBannerFailed(AdMobAdsService.this);
                }
            }

            @Override
            public void onAdLoaded() {
                logAnalytics("Ad Received");
                Log.v(TAG, "banners: AdMobAdsService onBannerReady");
                mAdReady = true;
                if (!mResponseSent) {
                    mResponseSent = true;
                    mDelegate.onBannerReady(AdMobAdsService.this);
                }
            }

            @Override
            public void onAdOpened() {
                logAnalytics("Ad Click");
            }
        });
    }

    public boolean loadAd() {
        boolean ret = true;
        Log.v(TAG, "banners: " + getClass().getSimpleName() + ".loadAd");
        // Returns false until initBannerAds has built the view, or while the first element of the
        // shared connectivity array is false.
        if(mAdView == null || !mConnectivity[0]){
            Log.v(TAG, "banners: " + getClass().getSimpleName() + ".loadAd return false (not initialized)");
            ret = false;
        } else {
            mAdView.setEnabled(true);
            AdRequest adRequest = createAdRequest();
            mAdView.loadAd(adRequest);
            Log.v(TAG, "banners: " + getClass().getSimpleName() + ".loadAd return true");
        }
        return ret;
    }

    public boolean show()
    {
        if(mShown) {
            Log.v(TAG, "banners: " + getClass().getSimpleName() + ".show already shown");
            return true;
        } else {
            // mShown keeps the helper's result, so a failed attach is retried on the next show.
            mShown = adAdViewToLayout(mAdView, mAdSize.getWidth(), mAdSize.getHeight());
            Log.v(TAG, "banners: " + getClass().getSimpleName() + ".show return: " + mShown);
            return mShown;
        }
    }

    /**
     * Blocks the calling thread until the UI thread has run show, and returns false if the wait is
     * interrupted.
     */
    public boolean unityShow() {
        // A one-element list holds the result because the anonymous Runnable can only capture
        // final locals.
        final List<Boolean> booleanHolder = new ArrayList<Boolean>();
        booleanHolder.add(false);
        final Runnable r = new Runnable(){
            public void run() {
                synchronized (this) {
                    booleanHolder.set(0, show());
                    this.notify();
                }
            }
        };
        // The caller takes r's lock before posting it. The runnable locks the same object and
        // cannot notify until wait releases the lock, so the notification cannot be missed.
        synchronized(r){
            mAppInfo.getActivity().runOnUiThread(r);
            try {
                r.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                booleanHolder.set(0, false);
            }
        }
        Log.d(TAG, "unityShow return with " + booleanHolder.get(0).toString());
        return booleanHolder.get(0);
    }
    private AdRequest createAdRequest()
    {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        Log.v(TAG, "AdmobAdsProvider addExtrasToRequest tagForChildDirectedTreatment - " + (mAdsForChildDirectedTreatment ? "YES": "NO"));
        // Child-directed tagging comes from configuration and defaults to true when the key is
        // absent.
        adRequestBuilder.tagForChildDirectedTreatment(mAdsForChildDirectedTreatment);
        return adRequestBuilder.build();
    }

    public void hide()
    {
        Log.v(TAG, "banners: " + getClass().getSimpleName() + ".hide");
        if (mAdView != null)
        {
            Log.v(TAG, "banners: " + getClass().getSimpleName() + ".hide mWebView != null");
            mAdView.setEnabled(false);
            if (mAdContainerLayout != null) {
                mAdContainerLayout.removeView(mAdView);
                // The blocking view is removed only when it is a child of this container.
                if (mBlockingView.getParent() == mAdContainerLayout) {
                    Log.v(TAG, "banners: " + getClass().getSimpleName() + ".hide remove mBlockingView from layout");
                    mAdContainerLayout.removeView(mBlockingView);
                }
            }
        }

        // mShown is cleared even when no view exists, so the next show attaches again.
        mShown = false;
    }

    /**
     * Blocks until hide has run on the UI thread, using the same lock-then-post pattern as
     * unityShow; an interrupt is only printed.
     */
    public void unityHide() {
        final Runnable r = new Runnable(){
            public void run() {
                synchronized (this) {
                    hide();
                    this.notify();
                }
            }
        };
        synchronized(r){
            mAppInfo.getActivity().runOnUiThread(r);
            try {
                r.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing before initBannerAds has run. Unlike loadAd, it neither checks connectivity nor
     * enables the view.
     */
    public void requestNewAd()
    {
        if (mAdView != null) {
            logAnalytics("Ad Request");
            // Reopens the cycle so the result of this request is reported to the delegate.
            mResponseSent = false;

            Log.v(TAG, "banners: " + getClass().getSimpleName() + ".requestNewAd");
            AdRequest adRequest = createAdRequest();
            mAdView.loadAd(adRequest);
        }
    }
}
