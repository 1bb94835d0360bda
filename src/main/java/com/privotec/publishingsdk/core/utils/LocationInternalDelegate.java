/*
 * Callback interface through which sources and interstitial providers report loads, failures,
 * displays, closes and clicks to LocationManager, passing themselves as source.
 */
package com.privotec.publishingsdk.core.utils;

/**
 * What a source or an interstitial provider reports of its locations. A provider reports a null
 * location.
 */
public interface LocationInternalDelegate
{
    void onLocationLoaded(String location, Object source);

    void onLocationFailed(String location, int error, Object source);

    void onShown(String location, Object source);

    void onClosed(String location, Object source);

    void onClicked(String location, Object source);

    void onShowFailed(String location, Object source);
}
