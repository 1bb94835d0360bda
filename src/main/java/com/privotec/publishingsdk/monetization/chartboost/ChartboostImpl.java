/*
 * Connects Chartboost interstitial ads to the SDK's location system, reporting each location's
 * state to a LocationInternalDelegate. A configuration fetch supplies the app id, signature and an
 * interstitial switch, and valid keys start Chartboost once through a handler message. Once
 * Chartboost reports that it has initialized, every known location is cached, and the Chartboost
 * callbacks are turned into loaded, failed, shown, clicked and closed reports. A location is only
 * cached or reported loaded while the shared flags allow it: initialized, enabled, interstitials
 * enabled and the location manager switch. The Android lifecycle methods are passed on to
 * Chartboost only after it has initialized.
 */
package com.privotec.publishingsdk.monetization.chartboost;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;
import com.privotec.publishingsdk.core.utils.LocationInternalDelegate;
import com.privotec.publishingsdk.core.utils.Utils;
import com.privotec.publishingsdk.monetization.Source;
import com.privotec.publishingsdk.services.ConfigurationFetcherDelegate;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartboostImpl extends Source implements ConfigurationFetcherDelegate {
    private static final String TAG = ChartboostImpl.class.getSimpleName();
    private static final String CONFIG_KEY_CHARTBOOST_ID = "chartboostId";
    private static final String CONFIG_KEY_CHARTBOOST_SIGNATURE = "chartboostSignature";
    private static final String CONFIG_KEY_CHARTBOOST = "chartboost";
    private static final String LOCATION_CHARTBOOST_ENABLE_INTERSTITIAL = "chartboostEnableInterstitial";
    private String mChartboostId;
    private String mChartboostSignature;
    /**
     * Locations served under the "chartboost" key; setLocations replaces this reference with the
     * caller's set rather than filling it.
     */
    private Set<String> mChartboostLocations;
    private ConfigurationFetcherHelper mConfigurationFetcher;
    /**
     * Switched only by enable(); caching and loaded reports both require it.
     */
    private boolean mLocationMgrEnabled = false;
    private boolean mEnabledInterstitial = false;
    /**
     * Becomes true only in didInitialize, so every Chartboost call guarded by it waits for the SDK
     * to finish starting.
     */
    private boolean mInitialized = false;
    private LocationInternalDelegate mDelegate;
    private PublishingSDKAppInfo mAppInfo;
    /**
     * True from didDisplayInterstitial until a close or load failure; onResume reads it to tell
     * whether an ad was left open.
     */
    private boolean mIsDisplay;
    /**
     * Last displayed location, used by onResume and onStop when they report a close themselves.
     */
    private String mLocation;
    /**
     * Locations with a cacheInterstitial request still pending; a location leaves the set when
     * caching succeeds or fails, so at most one request per location is pending.
     */
    private Set<String> mLocationsAreCaching;


    private ChartboostImpl(PublishingSDKAppInfo appInfo, Map<String, Object> config,
                           LocationInternalDelegate delegate) {
        super(appInfo);
        mDelegate = delegate;
        mAppInfo = appInfo;
        mChartboostLocations = new HashSet<String>();
        // The helper reads the "chartboost" section of the config and calls onConfigurationFetched
        // on this object.
        mConfigurationFetcher = new ConfigurationFetcherHelper(config, CONFIG_KEY_CHARTBOOST, this);
        mIsDisplay = false;
        mLocationsAreCaching = new HashSet<String>();
    }

    /**
     * Message 1 defers the SDK start; onConfigurationFetched checks hasMessages(1), so repeated
     * fetches before it runs queue only one start.
     */
    public Handler mInitializeAdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "InitializeAd handler");
            InitializeAd();
        }
    };

    private void InitializeAd(){
        // The order is start, delegate, onCreate, onStart, then mEnabled = true; setting mEnabled
        // here keeps the start branch of onConfigurationFetched from firing again even before
        // didInitialize.
        Chartboost.startWithAppId(mAppInfo.getActivity(), mChartboostId, mChartboostSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didInitialize() {
                Log.v(TAG, "didInitialize");
                mInitialized = true;
                // Locations added before initialization had nothing to cache with, so each one is
                // requested now.
                for (String location : mChartboostLocations) {
                    cacheChartboost(location, 0);
                }
            }

            @Override
            public boolean shouldRequestInterstitial(String location) {
                Log.v(TAG, "shouldRequestInterstitial, location:" + location + ", default: " + super.shouldRequestInterstitial(location));
                // Always allows the request, whatever the default value that is logged.
                return true;
            }

            @Override
            public void didCacheInterstitial(String location) {
                synchronized (ChartboostImpl.this) {
                    // Clearing the pending mark lets a later cacheAd request this location again.
                    mLocationsAreCaching.remove(location);
                }
                // Even with an ad cached, the location is reported failed if any switch was turned
                // off while the request was pending.
                if (mEnabled && mLocationMgrEnabled && mEnabledInterstitial) {
                    Log.v(TAG, "didCacheInterstitial, location:" + location);
                    mDelegate.onLocationLoaded(location, ChartboostImpl.this);
                } else {
                    Log.v(TAG, "didCacheInterstitial, location:" + location + ". report failure mEnabled: " + mEnabled + ", mLocationMgrEnabled" + mLocationMgrEnabled + ", mEnabledInterstitial" + mEnabledInterstitial);
                    mDelegate.onLocationFailed(location, PublishingSDKErrors.PSDK_CORE_BASE_ERROR, ChartboostImpl.this);
                }
            }

            @Override
            public void didClickInterstitial(String location) {
                Log.v(TAG, "didClickInterstitial, location:" + location);
                mDelegate.onClicked(location, ChartboostImpl.this);
                super.didClickInterstitial(location);
            }

            @Override
            public void didCloseInterstitial(String location) {
                // Only clears the display flag; the delegate's onClosed comes from
                // didDismissInterstitial.
                mIsDisplay = false;
                Log.v(TAG, "CBDoubleClickBug didCloseInterstitial mIsDisplay " + mIsDisplay);
                Log.v(TAG, "didCloseInterstitial, location:" + location);
            }

            @Override
            public void didDismissInterstitial(String location) {
                Log.v(TAG, "didDismissInterstitial, location:" + location);
                mDelegate.onClosed(location, ChartboostImpl.this);
            }

            @Override
            public void didDisplayInterstitial(String location) {
                mLocation = location;
                mIsDisplay = true;
                Log.v(TAG, "CBDoubleClickBug didDisplayInterstitial mIsDisplay " + mIsDisplay);
                // Logs an impression event carrying the location, but only when an analytics
                // service is registered.
                if (ServiceManager.instance().getAnalytics() != null) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("location",location);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ServiceManager.instance().getAnalytics().logEvent(3L, "Chartboost Impression", params, false);
                }
                Log.v(TAG, "didDisplayInterstitial, location:" + location);
                mDelegate.onShown(location, ChartboostImpl.this);
                super.didDisplayInterstitial(location);
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                mIsDisplay = false;
                Log.v(TAG, "CBDoubleClickBug didFailToLoadInterstitial mIsDisplay " + mIsDisplay);
                synchronized (ChartboostImpl.this) {
                    mLocationsAreCaching.remove(location);
                }
                // A video playback error is also reported as a failed show, then every load
                // failure is reported and retried 60000 ms (one minute) later; each new failure
                // schedules another retry.
                if(error == CBError.CBImpressionError.ERROR_PLAYING_VIDEO){
                    mDelegate.onShowFailed(location, ChartboostImpl.this);
                }
                Log.v(TAG, "didFailToLoadInterstitial, location:" + location + ", error: " + error);
                mDelegate.onLocationFailed(location, PublishingSDKErrors.PSDK_CORE_BASE_ERROR, ChartboostImpl.this);
                cacheChartboost(location, 60000);
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                Log.v(TAG, "shouldDisplayInterstitial, location:" + location);
                return true;
            }
        });
        Chartboost.onCreate(mAppInfo.getActivity());
        Chartboost.onStart(mAppInfo.getActivity());
        mEnabled = true;
    }

    @Override
    public void onConfigurationFetched(boolean succeed) {
        // Values are re-read on every fetch; the interstitial switch defaults to true when its key
        // is absent.
        mChartboostId = mConfigurationFetcher.getString(CONFIG_KEY_CHARTBOOST_ID);
        mChartboostSignature = mConfigurationFetcher.getString(CONFIG_KEY_CHARTBOOST_SIGNATURE);
        mEnabledInterstitial = mConfigurationFetcher.getBool(LOCATION_CHARTBOOST_ENABLE_INTERSTITIAL,true);

        // Both id and signature must be non-null and non-empty.
        boolean validKey = (mChartboostId != null && !mChartboostId.isEmpty()) && (mChartboostSignature != null && !mChartboostSignature.isEmpty());

        // Three cases: valid keys and never started queue the start; valid keys after
        // initialization but disabled turn the source back on; missing keys after initialization
        // turn it off. Example: first fetch valid sends message 1; a second valid fetch finds
        // mEnabled true and takes no branch.
        if (validKey && !mInitialized && !mEnabled && !mInitializeAdHandler.hasMessages(1)) {
            mInitializeAdHandler.obtainMessage(1).sendToTarget();
        }
        else if(validKey && mInitialized && !mEnabled){
            mEnabled = true;
        }
        else if(!validKey && mInitialized && mEnabled)
        {
            mEnabled = false;
        }

        // The first fetch reports nothing; each later fetch reports every location failed and
        // then, if initialized, caches it again, so listeners see a failure before any new load.
        boolean reportFailed = true;
        if (mFirstConfigurationFetched) {
            reportFailed = false;
            mFirstConfigurationFetched = false;
        }

        for (String location : mChartboostLocations) {
            if (reportFailed) {
                mDelegate.onLocationFailed(location, PublishingSDKErrors.PSDK_CORE_BASE_ERROR, this);
            }
            if (mInitialized) {
                cacheChartboost(location, 0);
            }
        }
    }

    @Override
    public void setLocations(Map<String, Set<String>> locations) {
        // Locations missing from the new set are reported with the "obsolete" error. A map with no
        // chartboost entry keeps the current locations.
        Set<String> cbLocations = locations.get(CONFIG_KEY_CHARTBOOST);
        if(cbLocations != null) {
            for (String location : mChartboostLocations) {
                if (!cbLocations.contains(location)) {
                    mDelegate.onLocationFailed(location, PublishingSDKErrors.PSDK_CHARTBOOST_SERVICE_OBSOLETE_ERROR, this);
                }
            }
            // No caching starts here for newly added locations; they are requested on the next
            // fetch or initialization.
            mChartboostLocations = cbLocations;
        }
    }

    @Override
    public void clearLocations() {
        // Every location is reported failed before the set is emptied.
        for (String location : mChartboostLocations) {
            mDelegate.onLocationFailed(location, PublishingSDKErrors.PSDK_CORE_BASE_ERROR, this);
        }
        mChartboostLocations.clear();
    }

    private void cacheChartboost(final String location, final long delay) {
        // Caching always runs on the UI thread; for a positive delay the Handler is created there,
        // so the delayed cacheAd also runs on the main looper after delay ms.
        mAppInfo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (delay <= 0) {
                    cacheAd(location);
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cacheAd(location);
                        }
                    }, delay);
                }
            }
        });
    }

    @Override
    public void onResume(AppLifeCycleResumeState resumeState) {
        // Shortly after resuming, report a close if an ad was shown but no Chartboost view is visible anymore.
        final java.util.Timer timer = new java.util.Timer();
        // One-shot check 300 ms after resume; it runs on the Timer's own thread, and cancel() ends
        // that thread after the single run.
        timer.schedule(
                new java.util.TimerTask() {
                    @Override
                    public void run() {
                        if (mIsDisplay && !Chartboost.isAnyViewVisible()&&mDelegate!=null) {
                            Log.v(TAG, "CBDoubleClickBug onResume sending close");
                            mDelegate.onClosed(mLocation, ChartboostImpl.this);
                        }
                        else
                        {
                            Log.v(TAG, "CBDoubleClickBug chartboost onResume not sending close Chartboost.isAnyViewVisible: " + Chartboost.isAnyViewVisible() + " mIsDisplay " + mIsDisplay + " mDelegate " + mDelegate);
                        }
                        timer.cancel();
                    }
                },
                300
        );
    }

    @Override
    public void onStart() {
        // InitializeAd already calls onStart, so this only forwards later starts.
        if (mInitialized) {
            Chartboost.onStart(mAppInfo.getActivity());
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStop() {
        // Any visible impression is closed, and the close is reported under the last displayed
        // location.
        if (mInitialized && Chartboost.isAnyViewVisible()) {
            Chartboost.closeImpression();
            if (mDelegate != null) {
                mDelegate.onClosed(mLocation, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mInitialized) {
            Chartboost.onDestroy(mAppInfo.getActivity());
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back press counts as handled only when Chartboost is initialized and consumes it.
        return mInitialized && Chartboost.onBackPressed();
    }

    /**
     * Returns true only when work was posted to the UI thread; returns false silently when a flag
     * is off, or after reporting a failure when no network is available.
     */
    private boolean cacheAd(final String location) {
        Log.v(TAG, "cacheAd, location:" + location + ", mInitialized: " + mInitialized + ", mEnabled: " + mEnabled + ", mEnabledInterstitial: " + mEnabledInterstitial + ", mLocationMgrEnabled: " + mLocationMgrEnabled);
        if (mInitialized && mEnabled && mEnabledInterstitial && mLocationMgrEnabled) {
            if (Utils.isNetworkAvailable(mAppInfo.getActivity())) {
                mAppInfo.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, "cacheAd on ui thread, location:" + location);
                        // Flags are checked again because they can change between posting and
                        // running; an ad already held is reported without a new request.
                        if (!mInitialized || Chartboost.hasInterstitial(location)) {
                            if (mEnabled && mLocationMgrEnabled && mEnabledInterstitial) {
                                mDelegate.onLocationLoaded(location, ChartboostImpl.this);
                            } else {
                                mDelegate.onLocationFailed(location, PublishingSDKErrors.PSDK_CORE_BASE_ERROR, ChartboostImpl.this);
                            }
                        } else if (mInitialized && !mLocationsAreCaching.contains(location)) {
                            mLocationsAreCaching.add(location);
                            Chartboost.cacheInterstitial(location);
                        }
                    }
                });
                return true;
            }else{
                mDelegate.onLocationFailed(location, PublishingSDKErrors.PSDK_CORE_BASE_ERROR, this);
            }
        }
        return false;
    }

    @Override
    public boolean isLocationReady(String location) {
        // Ready needs the three source flags plus an ad Chartboost already holds for this
        // location.
        return mInitialized && mEnabled && mEnabledInterstitial && Chartboost.hasInterstitial(location);
    }

    @Override
    public boolean show(String location) {
        if (mInitialized && mEnabled && mEnabledInterstitial) {
            Chartboost.showInterstitial(location);
            // Right after requesting the show, the location is reported with the used error; no
            // new ad is cached here.
            mDelegate.onLocationFailed(location, PublishingSDKErrors.PSDK_CHARTBOOST_SERVICE_USED_ERROR, this);
            return true;
        }
        return false;
    }

    @Override
    public void enable(boolean enabled) {
        // Acts only on a change: enabling reports locations that already hold an ad as loaded
        // without requesting new ones, while disabling reports every location failed.
        if (enabled != mLocationMgrEnabled) {
            mLocationMgrEnabled = enabled;
            for (String location : mChartboostLocations) {
                if (mLocationMgrEnabled) {
                    if (mInitialized && Chartboost.hasInterstitial(location)) {
                        mDelegate.onLocationLoaded(location, this);
                    }
                } else {
                    mDelegate.onLocationFailed(location, PublishingSDKErrors.PSDK_CORE_BASE_ERROR, this);
                }
            }
        }
    }

    @Override
    public boolean close(){
        // Closing from outside is not supported, so this always returns false.
        return false;
    }

    public void  setDelegate(LocationInternalDelegate delegate){
        // Replaces the target of all later callbacks, including the delayed check in onResume.
        mDelegate = delegate;
    }

    @Override
    public boolean isClosedByBackButton() {
        // Always false; a back press is handled through onBackPressed instead.
        return false;
    }
}
