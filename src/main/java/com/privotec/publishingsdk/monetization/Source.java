/*
 * Base for interstitial networks. LocationManager builds them by reflection, using a constructor
 * that takes the app info, the configuration map and a LocationInternalDelegate; this base
 * constructor only takes the app info and keeps nothing. LocationManager then calls enable, calls
 * setLocations on every configuration, and forwards the lifecycle calls, show and onBackPressed.
 */
package com.privotec.publishingsdk.monetization;

import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;

import java.util.Map;
import java.util.Set;

/**
 * An interstitial network with named locations, built by the LocationManager.
 */
public abstract class Source
{
    protected boolean mEnabled;
    protected boolean mFirstConfigurationFetched = true;

    public Source(PublishingSDKAppInfo appInfo)
    {
    }

    /** The locations of every source, by the source's name. */
    public abstract void setLocations(Map<String, Set<String>> locations);

    public abstract void clearLocations();

    public abstract void onResume(AppLifeCycleResumeState resumeState);

    public abstract void onStart();

    public abstract void onPaused();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract boolean onBackPressed();

    public abstract boolean isLocationReady(String location);

    public abstract boolean show(String location);

    public abstract void enable(boolean enabled);

    public abstract boolean close();

    public abstract boolean isClosedByBackButton();
}
