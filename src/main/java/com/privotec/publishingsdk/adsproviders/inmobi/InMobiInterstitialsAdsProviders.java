/*
 * Adapts InMobi interstitials to InterstitialsAdsProviders and reports load, failure, display,
 * click and dismissal to a LocationInternalDelegate. Every report passes null as the first
 * argument. cacheAd builds and loads a fresh interstitial, show displays it only when it is ready,
 * and stopAds makes later cacheAd calls refuse. The listener callbacks share mAdWasClicked, so the
 * dismissal report can tell whether the ad was clicked during that showing.
 */
package com.privotec.publishingsdk.adsproviders.inmobi;

import android.app.Activity;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.utils.LocationInternalDelegate;
import com.privotec.publishingsdk.services.InterstitialsAdsProviders;

import java.util.Map;

public class InMobiInterstitialsAdsProviders implements InterstitialsAdsProviders
{
    /**
     * Replaced on every cacheAd and null until the first one, so show needs cacheAd to have run.
     */
    private InMobiInterstitial mInterstitial;
    private LocationInternalDelegate mDelegate;
    /**
     * Cleared on display, set on interaction, read on dismissal.
     */
    private boolean mAdWasClicked;
    /**
     * Set true in the constructor; stopAds clears it and nothing here sets it back.
     */
    private boolean mEnabled;
    private static final String TAG = InMobiInterstitialsAdsProviders.class.getSimpleName();
    private Long mPlacementId;
    private String mAccountId;
    private Activity mActivity;

    /**
     * The key is parsed like the banner key: "abc;123" gives account "abc" and placement 123. A
     * malformed key throws before the SDK is initialised.
     */
    private InMobiInterstitialsAdsProviders(Activity activity, String adKey, LocationInternalDelegate delegate)
    {
        Log.v(TAG, "interstitial create InMobiInterstitialsAdsProviders: " + adKey);
        mDelegate = delegate;
        mActivity = activity;

        if (!adKey.contains(";"))
        {
            Log.e(TAG, "inmobi interstitial key is not separated to account id and placement id !");
            throw new IllegalArgumentException("wrong inmobi provider key, it should be accountId;PlacementId !");
        }

        String[] s = adKey.split(";");
        mAccountId = s[0];
        mPlacementId = Long.parseLong(s[1]);
        mEnabled = true;
        InMobiSdk.init(activity, mAccountId);
    }

    @Override
    public boolean cacheAd()
    {
        // Once stopped, no interstitial is created and false is returned, but one already loaded
        // can still be shown.
        if (!mEnabled)
        {
            Log.v(TAG, "inmobi interstitial stopped, not requesting new interstitial !");
            return false;
        }
        Log.v(TAG, "interstitial cacheAd");
        mInterstitial = new InMobiInterstitial(mActivity, mPlacementId,
                new InMobiInterstitial.InterstitialAdListener()
                {
                    @Override
                    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        Log.v(TAG, "inmobi interstitial onAdRewardActionCompleted");
                    }

                    @Override
                    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                        Log.v(TAG, "interstitial onAdDisplayed");
                        // Reset on each display so a click from an earlier showing does not carry
                        // into this one.
                        mAdWasClicked = false;
                        mDelegate.onShown(null, InMobiInterstitialsAdsProviders.this);
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                        Log.v(TAG, "interstitial close mAdWasClicked: " + mAdWasClicked);
                        // The provider is passed only if the ad was clicked during this showing,
                        // otherwise null, so the delegate can tell a dismissal after a click from
                        // a plain close.
                        mDelegate.onClosed(null, mAdWasClicked ? InMobiInterstitialsAdsProviders.this : null);
                    }

                    @Override
                    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        Log.v(TAG, "inmobi interstitial onAdInteraction");
                        mAdWasClicked = true;
                        mDelegate.onClicked(null, InMobiInterstitialsAdsProviders.this);
                    }

                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                        Log.v(TAG, "inmobi interstitial complete");
                        mDelegate.onLocationLoaded(null, InMobiInterstitialsAdsProviders.this);
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Log.v(TAG, "inmobi interstitial failed: " + inMobiAdRequestStatus.getMessage());
                        // Every InMobi failure maps to the same generic core error, and the status
                        // message is only logged.
                        mDelegate.onLocationFailed(null, PublishingSDKErrors.PSDK_CORE_BASE_ERROR, InMobiInterstitialsAdsProviders.this);
                    }

                    @Override
                    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                        Log.v(TAG, "inmobi interstitial onUserLeftApplication");
                    }
                });
        mInterstitial.load();
        // True means a load was started, not that an ad is available; the outcome arrives later
        // through the listener.
        return true;
    }

    @Override
    public String getName()
    {
        return "InMobi";
    }

    @Override
    public void show()
    {
        // When the ad is not ready, show only logs, and the delegate is not told.
        if(mInterstitial.isReady())
        {
            Log.v(TAG, "interstitial showInterstitial");
            mInterstitial.show();
        }
        else
        {
            Log.e(TAG, "inmobi interstitial showInterstitial ad not ready!");
        }
    }

    @Override
    public void stopAds()
    {
        // Only future cacheAd calls are affected; a load in progress or an ad already cached is
        // left alone.
        mEnabled = false;
    }
}
