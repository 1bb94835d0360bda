/*
 * Process-wide singleton that owns the shared configuration map and the services. start builds
 * analytics, banners and interstitial locations; the banners and locations each register a
 * ConfigurationFetcherHelper while they are built. setConfiguration then copies the JSON into the
 * map and notifies every fetcher. Because the map is shared by reference, the helpers read new
 * values without being rebuilt.
 */
package com.privotec.publishingsdk.core;

import com.privotec.publishingsdk.banners.BannersImpl;
import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;
import com.privotec.publishingsdk.monetization.LocationManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceManager
{
    private static ServiceManager sInstance;

    private final Map<String, Object> mConfig = new HashMap<String, Object>();
    private final List<ConfigurationFetcherHelper> mConfigurationFetchers = new ArrayList<ConfigurationFetcherHelper>();
    private Analytics mAnalytics;
    private BannersImpl mBanners;
    private LocationManager mLocations;

    public static synchronized ServiceManager instance()
    {
        if (sInstance == null) {
            // Created lazily; synchronized so that two threads cannot create two instances.
            sInstance = new ServiceManager();
        }
        return sInstance;
    }

    /**
     * Runs on the UI thread: the sources are built here, and ChartboostImpl's Handler needs its
     * looper.
     */
    public void start(PublishingSDKAppInfo appInfo, JSONObject config)
    {
        // Old fetchers are cleared before the new services register, so a second start does not
        // notify the services from the first.
        mConfigurationFetchers.clear();
        mAnalytics = new Analytics();
        mBanners = new BannersImpl(appInfo, mConfig);
        mLocations = new LocationManager(appInfo, mConfig);
        setConfiguration(config);
    }

    /**
     * Takes the app's configuration, at start and whenever the app has a newer one, and tells
     * every ConfigurationFetcherHelper, those that are created on the way included.
     */
    public void setConfiguration(JSONObject config)
    {
        // The map is cleared and refilled rather than replaced, because BannersImpl,
        // LocationManager and their helpers hold this same map.
        mConfig.clear();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            mConfig.put(key, config.opt(key));
        }
        // An indexed loop, so a helper that gets created and added during a callback is also
        // notified in this same pass, where an iterator would throw.
        for (int i = 0; i < mConfigurationFetchers.size(); i++) {
            mConfigurationFetchers.get(i).configurationFetched();
        }
    }

    public void addConfigurationFetcher(ConfigurationFetcherHelper fetcher)
    {
        mConfigurationFetchers.add(fetcher);
    }

    public BannersImpl getBanners()
    {
        return mBanners;
    }

    public LocationManager getLocations()
    {
        return mLocations;
    }

    public Analytics getAnalytics()
    {
        return mAnalytics;
    }
}
