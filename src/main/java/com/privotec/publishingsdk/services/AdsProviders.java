/*
 * A banner network driven by AdsProvidersService: createAdView runs once, requestAd runs per
 * request, and the width and height in dp size its view.
 */
package com.privotec.publishingsdk.services;

import android.view.View;

/**
 * A banner ad network: its view, its requests and its size in dp.
 */
public interface AdsProviders
{
    View createAdView(AdsProvidersDelegate delegate);

    void requestAd();

    void setAdKey(String adKey);

    int getWidth();

    int getHeight();
}
