/*
 * Wraps the InMobi banner SDK behind the AdsProviders interface. The constructor parses the key
 * and initialises the SDK. createAdView stores the delegate, builds an empty full-size
 * RelativeLayout and picks a banner size from the screen. requestAd builds a banner that goes into
 * that layout only once it loads, so createAdView must run first. Load results and taps reach the
 * delegate, and getWidth and getHeight report the chosen size, or 320 by 50 before it is chosen.
 */
package com.privotec.publishingsdk.adsproviders.inmobi;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.privotec.publishingsdk.core.utils.Utils;
import com.privotec.publishingsdk.services.AdsProviders;
import com.privotec.publishingsdk.services.AdsProvidersDelegate;

import java.util.Map;

public class InMobiAdsProviders implements AdsProviders
{
    private Activity mActivity;
    private static final String TAG = InMobiAdsProviders.class.getSimpleName();
    private String mAccountId;
    private Long mPlacementId;
    private AdsProvidersDelegate mDelegate;
    private String mOrientation;
    /**
     * Width and height stay 0 until createAdView runs; the getters report 320 by 50 until then.
     */
    private int mAdWidth;
    private int mAdHeight;
    private RelativeLayout mRelativeLayout;

    public InMobiAdsProviders(Activity activity, String adKey, String orientation)
    {
        mActivity = activity;
        mOrientation = orientation;
        mAdWidth= 0;
        mAdHeight = 0;
        // mActivity must already be set here, because setAdKey passes it to InMobiSdk.init.
        setAdKey(adKey);
    }

    @Override
    public View createAdView(final AdsProvidersDelegate delegate)
    {
        mDelegate = delegate;
        // Container for the loaded banner; requestAd copies its MATCH_PARENT layout params onto
        // each new banner.
        mRelativeLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        mRelativeLayout.setLayoutParams(lp);

        // For example, BannerSizeLarge gives 728 by 90, and any result other than Large or Medium
        // falls to 320 by 50.
        switch (Utils.calculateBannerSize(mActivity, mOrientation)) {
            case BannerSizeLarge:
                mAdWidth = 728;
                mAdHeight = 90;
                break;
            case BannerSizeMedium:
                mAdWidth = 468;
                mAdHeight = 60;
                break;
            default:
                mAdWidth = 320;
                mAdHeight = 50;
                break;
        }

        return mRelativeLayout;
    }

    @Override
    public void requestAd()
    {
        // A new banner is built on every call and is attached to the layout only in
        // onAdLoadSucceeded.
        final InMobiBanner banner = new InMobiBanner(mActivity, mPlacementId);
        banner.setLayoutParams(mRelativeLayout.getLayoutParams());
        banner.setRefreshInterval(-1);
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        banner.setListener(new InMobiBanner.BannerAdListener()
        {
            @Override
            public void onAdDisplayed(final InMobiBanner banner) {
                Log.d(TAG, "onShowBannerScreen");
            }
            @Override
            public void onUserLeftApplication(final InMobiBanner banner) {
                Log.d(TAG, "onLeaveApplication");
            }
            @Override
            public void onAdDismissed(final InMobiBanner banner) {
                Log.d(TAG, "onDismissBannerScreen");
            }

            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                Log.d(TAG, "inmobi onBannerRequestSucceeded");
                Log.v(TAG, "banners: InMobiAdsService onBannerShown");
                // Clearing first keeps only the newest banner in the layout; without it each
                // successful load would stack another view.
                mRelativeLayout.removeAllViews();
                mRelativeLayout.addView(inMobiBanner);
                // The delegate hears of success only after the banner is attached, so the view it
                // holds already shows the ad.
                mDelegate.requestCompleted();
            }
            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                Log.d(TAG, "inmobi onBannerRequestFailed " + inMobiAdRequestStatus.getMessage());
                Log.v(TAG, "banners: InMobiAdsService onBannerFailed");
                // On failure the layout keeps whatever banner it held before.
                mDelegate.requestFailed();
            }
            @Override
            public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Log.d(TAG, "inmobi onBannerInteraction");
                // Any interaction is reported to the delegate as a tap.
                mDelegate.bannerTapped();
            }
            @Override
            public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Log.d(TAG, "inmobi onAdRewardActionCompleted");
            }
        });
        banner.load();
    }

    @Override
    public void setAdKey(String adKey)
    {
        // The key must read "accountId;placementId": "abc;123" gives account "abc" and placement
        // 123. A non-numeric placement makes parseLong throw NumberFormatException, "abc;" leaves
        // no second element and indexing it throws, and parts after the second are ignored.
        if (!adKey.contains(";"))
        {
            Log.e(TAG, "inmobi banners key is not separated to account id and placement id !");
            throw new IllegalArgumentException("wrong inmobi provider key, it should be accountId;PlacementId !");
        }

        String[] s = adKey.split(";");
        mAccountId = s[0];
        mPlacementId = Long.parseLong(s[1]);
        // The SDK is initialised on every setAdKey call, including the one from the constructor.
        InMobiSdk.init(mActivity, mAccountId);
    }

    @Override
    public int getWidth()
    {
        return mAdWidth > 0 ? mAdWidth : 320;
    }

    @Override
    public int getHeight()
    {
        return mAdHeight > 0 ? mAdHeight : 50;
    }
}
