/*
 * Manages interstitials. When the "interstitials" configuration first arrives, it creates sources
 * and providers by class name through reflection, enables the sources and starts the providers
 * caching. Every configuration then hands each source the location names listed per source.
 * Sources report by location, and providers with a null location, which fills mLoadedLocations and
 * mLoadedProviders. show prefers a source's location and otherwise takes the oldest loaded
 * provider. Lifecycle calls go to every source and need mSources to exist.
 */
package com.privotec.publishingsdk.monetization;

import android.app.Activity;
import android.util.Log;

import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;
import com.privotec.publishingsdk.core.utils.LocationInternalDelegate;
import com.privotec.publishingsdk.services.ConfigurationFetcherDelegate;
import com.privotec.publishingsdk.services.InterstitialsAdsProviders;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the configured sources and interstitial providers, keeps which location has an ad loaded
 * and shows it for the game.
 */
public class LocationManager implements LocationInternalDelegate, ConfigurationFetcherDelegate
{
    private static final String TAG = LocationManager.class.getSimpleName();
    private static final String CONFIG_KEY_INTERSTITIALS = "interstitials";

    private final PublishingSDKAppInfo mAppInfo;
    private final Map<String, Object> mConfig;
    /**
     * Created in the constructor, so it is registered with ServiceManager before start calls
     * setConfiguration.
     */
    private final ConfigurationFetcherHelper mConfigurationFetcher;
    /**
     * Null until the first configuration; the LinkedHashMap keeps the configured order for
     * lifecycle calls and back presses.
     */
    private Map<String, Source> mSources;
    private final List<InterstitialsAdsProviders> mProviders = new ArrayList<InterstitialsAdsProviders>();
    /**
     * Maps a location name to the source that last reported it loaded.
     */
    private final Map<String, Source> mLoadedLocations = new HashMap<String, Source>();
    /**
     * Providers holding a cached ad, oldest first; each appears at most once.
     */
    private final List<InterstitialsAdsProviders> mLoadedProviders = new ArrayList<InterstitialsAdsProviders>();
    private InterstitialsAdsProviders mShownProvider;
    /**
     * Starts as true, so the first onResume reports a resume after stop.
     */
    private boolean mStopped = true;

    public LocationManager(PublishingSDKAppInfo appInfo, Map<String, Object> config)
    {
        mAppInfo = appInfo;
        mConfig = config;
        mConfigurationFetcher = new ConfigurationFetcherHelper(config, CONFIG_KEY_INTERSTITIALS, this);
    }

    /**
     * The first configuration builds the sources ({"name": "class"}) and the providers
     * ([{"class": ..., "key": ...}]); every configuration hands the sources their locations.
     */
    @Override
    public void onConfigurationFetched(boolean succeed)
    {
        if (mSources == null) {
            mSources = new LinkedHashMap<String, Source>();
            JSONObject sources = mConfigurationFetcher.getJSONObject("sources");
            for (Iterator<String> names = sources.keys(); names.hasNext(); ) {
                String name = names.next();
                // Each source class needs a constructor that takes the app info, the shared map
                // and this delegate; a class that cannot be built is skipped.
                Source source = (Source) create(sources.optString(name), new Class<?>[]{PublishingSDKAppInfo.class, Map.class, LocationInternalDelegate.class}, mAppInfo, mConfig, this);
                if (source != null) {
                    mSources.put(name, source);
                    source.enable(true);
                }
            }
            JSONArray providers = mConfigurationFetcher.getJSONArray("providers");
            for (int i = 0; i < providers.length(); i++) {
                JSONObject provider = providers.optJSONObject(i);
                // A provider class needs a constructor that takes the activity, the key and this
                // delegate.
                InterstitialsAdsProviders created = (InterstitialsAdsProviders) create(provider.optString("class"), new Class<?>[]{Activity.class, String.class, LocationInternalDelegate.class}, mAppInfo.getActivity(), provider.optString("key"), this);
                if (created != null) {
                    mProviders.add(created);
                    created.cacheAd();
                }
            }
        }
        // Rebuilt on every configuration: each source name maps to its listed names, or to an
        // empty set, and every source receives the whole map. Example: {"a": ["menu"]} with
        // sources a and b gives a to {menu} and b to {}.
        JSONObject configured = mConfigurationFetcher.getJSONObject("locations");
        Map<String, Set<String>> locations = new HashMap<String, Set<String>>();
        for (String name : mSources.keySet()) {
            Set<String> names = new HashSet<String>();
            JSONArray list = configured.optJSONArray(name);
            for (int i = 0; list != null && i < list.length(); i++) {
                names.add(list.optString(i));
            }
            locations.put(name, names);
        }
        for (Source source : mSources.values()) {
            source.setLocations(locations);
        }
    }

    private Object create(String className, Class<?>[] types, Object... args)
    {
        try {
            // getDeclaredConstructor needs the exact parameter types, and setAccessible allows
            // non-public constructors. Any error, such as a missing class or a constructor that
            // throws, gives null.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            Log.e(TAG, "interstitials: " + className + " left out", e);
            return null;
        }
    }

    public boolean isLocationReady(String location)
    {
        // Providers serve any location, so any loaded provider makes every location ready.
        return mLoadedLocations.containsKey(location) || !mLoadedProviders.isEmpty();
    }

    /** Shows the source's ad for the location, or else a loaded provider's. */
    public boolean show(String location)
    {
        Source source = mLoadedLocations.get(location);
        if (source != null) {
            return source.show(location);
        }
        if (!mLoadedProviders.isEmpty()) {
            // A shown provider leaves the list; onClosed caches it again, and it returns to the
            // list only on its next onLocationLoaded.
            mShownProvider = mLoadedProviders.remove(0);
            mShownProvider.show();
            return true;
        }
        return false;
    }

    public void enable(boolean enabled)
    {
        for (Source source : mSources.values()) {
            source.enable(enabled);
        }
    }

    @Override
    public void onLocationLoaded(String location, Object source)
    {
        Log.v(TAG, "interstitials: loaded " + location + " from " + source);
        // A null location marks a provider; the contains check keeps a repeated report from adding
        // it twice.
        if (location != null) {
            mLoadedLocations.put(location, (Source) source);
        } else if (!mLoadedProviders.contains(source)) {
            mLoadedProviders.add((InterstitialsAdsProviders) source);
        }
    }

    @Override
    public void onLocationFailed(String location, int error, Object source)
    {
        Log.v(TAG, "interstitials: failed " + location + " error " + error);
        if (location != null) {
            // The entry is removed even when a different source reported the location loaded.
            mLoadedLocations.remove(location);
        } else {
            mLoadedProviders.remove(source);
        }
    }

    /** A provider's ad is cached again once it is closed. */
    @Override
    public void onClosed(String location, Object source)
    {
        Log.v(TAG, "interstitials: closed " + location + " by " + source);
        // Source closes are only logged. A provider close recaches mShownProvider, not the
        // reporting object.
        if (location == null && mShownProvider != null) {
            mShownProvider.cacheAd();
            mShownProvider = null;
        }
    }

    @Override
    public void onClicked(String location, Object source)
    {
        Log.v(TAG, "interstitials: clicked " + location);
    }

    @Override
    public void onShown(String location, Object source)
    {
        Log.v(TAG, "interstitials: shown " + location);
    }

    @Override
    public void onShowFailed(String location, Object source)
    {
        Log.v(TAG, "interstitials: show failed " + location);
    }

    public void onStart()
    {
        for (Source source : mSources.values()) {
            source.onStart();
        }
    }

    public void onResume()
    {
        // Resumes that follow onStop, and the first resume, count as after stop; all others count
        // as after a pause.
        AppLifeCycleResumeState state = mStopped ? AppLifeCycleResumeState.AppLifeCycleResumeStateAfterStop
                : AppLifeCycleResumeState.AppLifeCycleResumeStateAfterPause;
        mStopped = false;
        for (Source source : mSources.values()) {
            source.onResume(state);
        }
    }

    public void onPaused()
    {
        for (Source source : mSources.values()) {
            source.onPaused();
        }
    }

    public void onStop()
    {
        mStopped = true;
        for (Source source : mSources.values()) {
            source.onStop();
        }
    }

    /** Also stops the providers' caching. */
    public void onDestroy()
    {
        for (Source source : mSources.values()) {
            source.onDestroy();
        }
        for (InterstitialsAdsProviders provider : mProviders) {
            provider.stopAds();
        }
    }

    /** True when a source took the back press. */
    public boolean onBackPressed()
    {
        // The first source in configured order that takes the press wins, and the rest are not
        // asked.
        for (Source source : mSources.values()) {
            if (source.onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
