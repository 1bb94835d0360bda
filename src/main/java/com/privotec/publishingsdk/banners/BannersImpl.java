/*
 * Runs the banner waterfall. Each configuration from ServiceManager reaches
 * onConfigurationFetched, which builds one AdsService per configured provider the first time and
 * reloads all of them. show starts requestFrom at index 0. The services' callbacks either show the
 * ready banner and schedule a refresh, or move the walk to the next index. mCurrent, mShownService
 * and mShowRequested are the state these steps share.
 */
package com.privotec.publishingsdk.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privotec.publishingsdk.adsproviders.inmobi.InMobiAdsProviders;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.utils.Utils;
import com.privotec.publishingsdk.services.ConfigurationFetcherDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The banners manager: tries the configured providers in order, hands over to the next when one
 * fails, and refreshes the shown banner every adDisplayTime seconds unless that is 0.
 */
public class BannersImpl implements BannersInternalDelegate, ConfigurationFetcherDelegate
{
    private static final String TAG = BannersImpl.class.getSimpleName();

    private final PublishingSDKAppInfo mAppInfo;
    private final BannersConfiguration mConfig;
    /**
     * Shared with every service; requestFrom writes element 0 before each round, so loadAd can
     * refuse when there is no network.
     */
    private final boolean[] mConnectivity = new boolean[1];
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<AdsService> mServices;
    /** The services that had their first loadAd; later requests go through requestNewAd. */
    private final Set<AdsService> mRequested = new HashSet<AdsService>();
    private AdsService mShownService;
    private int mCurrent;
    private boolean mShowRequested;
    /**
     * Asks the current service again, so the shown banner gets a new ad from the same provider; if
     * that fails, the walk moves on to the next provider.
     */
    private final Runnable mRefresh = new Runnable() {
        public void run() {
            requestFrom(mCurrent);
        }
    };

    public BannersImpl(PublishingSDKAppInfo appInfo, Map<String, Object> config)
    {
        mAppInfo = appInfo;
        mConfig = new BannersConfiguration(config, this);
    }

    /**
     * The first configuration puts the ad container on the activity and builds the providers
     * ([{"name": "AdMob" or "InMobi", "key": ...}]); every configuration reloads them.
     */
    @Override
    public void onConfigurationFetched(boolean succeed)
    {
        // hide clears mShowRequested, so the earlier value is kept here in order to show again
        // after the reload.
        boolean showing = mShowRequested;
        hide();
        // The services, container and blocking view are built only on the first call; later
        // configurations only reload them, and the provider list is not read again.
        if (mServices == null) {
            createServices();
        }
        for (AdsService service : mServices) {
            service.reloadConfiguration();
        }
        if (showing) {
            show();
        }
    }

    private void createServices()
    {
        Activity activity = mAppInfo.getActivity();
        FrameLayout adContainerLayout = new FrameLayout(activity);
        activity.addContentView(adContainerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        BlockingView blockingView = new BlockingView(activity);
        String orientation = mConfig.getString("orientation");
        JSONArray providers = mConfig.getJSONArray("providers");
        mServices = new ArrayList<AdsService>();
        for (int i = 0; i < providers.length(); i++) {
            JSONObject provider = providers.optJSONObject(i);
            String name = provider.optString("name");
            String key = provider.optString("key");
            try {
                if ("AdMob".equals(name)) {
                    mServices.add(new AdMobAdsService(mConnectivity, key, name, orientation));
                } else if ("InMobi".equals(name)) {
                    mServices.add(new AdsProvidersService(mConnectivity, new InMobiAdsProviders(activity, key, orientation), name));
                } else {
                    Log.e(TAG, "banners: unknown provider " + name);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "banners: provider " + name + " left out: " + e);
            }
        }
        // The shared views are handed over here, before onConfigurationFetched calls
        // reloadConfiguration, which needs them.
        for (AdsService service : mServices) {
            service.initialize(this, mConfig, mAppInfo, blockingView, adContainerLayout);
        }
    }

    public boolean onlyAdMobIsConfigured()
    {
        return mServices.size() == 1 && mServices.get(0) instanceof AdMobAdsService;
    }

    /** Loads the first provider that can, and shows it when it is ready. */
    public void show()
    {
        // Calling again while a show is under way does not restart the walk.
        if (!mShowRequested) {
            mShowRequested = true;
            requestFrom(0);
        }
    }

    public void hide()
    {
        mShowRequested = false;
        // No refresh starts after hide. Callbacks that still arrive are dropped by isCurrent,
        // because mShowRequested is now false.
        mHandler.removeCallbacks(mRefresh);
        if (mShownService != null) {
            mShownService.hide();
            mShownService = null;
        }
    }

    /** For a game's thread: puts the shown banner back on screen after unityHide, and waits for it. */
    public boolean unityShow()
    {
        // The field is read once, so the null check and the call use the same object even if the
        // field changes in between.
        AdsService shown = mShownService;
        return shown != null && shown.unityShow();
    }

    /** For a game's thread: takes the shown banner off screen, and waits for it. */
    public void unityHide()
    {
        AdsService shown = mShownService;
        if (shown != null) {
            shown.unityHide();
        }
    }

    /** When none of the providers can load, the first is tried again after adDisplayTime. */
    private void requestFrom(int index)
    {
        mConnectivity[0] = Utils.isNetworkAvailable(mAppInfo.getActivity());
        for (mCurrent = index; mCurrent < mServices.size(); mCurrent++) {
            AdsService service = mServices.get(mCurrent);
            // A service asked before only gets requestNewAd, and its answer comes later through
            // onBannerReady or onBannerFailed. Example with three services where the first has no
            // view: requestFrom(0) skips the first and calls loadAd on the second. If that request
            // fails, onBannerFailed calls requestFrom(2).
            if (mRequested.contains(service)) {
                service.requestNewAd();
                return;
            }
            if (service.loadAd()) {
                mRequested.add(service);
                return;
            }
        }
        // Also reached when the list is empty.
        mCurrent = 0;
        scheduleRefresh();
    }

    private void scheduleRefresh()
    {
        mHandler.removeCallbacks(mRefresh);
        // The value is in seconds and defaults to 30; 0 or less turns refreshing off. For example,
        // 45 posts mRefresh after 45000 ms.
        int adDisplayTime = mConfig.getInt("adDisplayTime", 30);
        if (adDisplayTime > 0) {
            mHandler.postDelayed(mRefresh, adDisplayTime * 1000L);
        }
    }

    private boolean isCurrent(AdsService service)
    {
        // Results from a service that is not the one awaited, or results that arrive after hide,
        // are ignored.
        return mShowRequested && mCurrent < mServices.size() && mServices.get(mCurrent) == service;
    }

    @Override
    public void onBannerReady(AdsService service)
    {
        Log.v(TAG, "banners: ready " + service.TAG);
        if (!isCurrent(service)) {
            return;
        }
        // For a refresh of the shown service, only the timer restarts; a different service first
        // takes the old banner off screen.
        if (mShownService != service) {
            if (mShownService != null) {
                mShownService.hide();
            }
            mShownService = service;
            service.show();
        }
        scheduleRefresh();
    }

    @Override
    public void onBannerFailed(AdsService service)
    {
        Log.v(TAG, "banners: failed " + service.TAG);
        if (isCurrent(service)) {
            requestFrom(mCurrent + 1);
        }
    }
}
