/*
 * Callbacks from an AdsProviders to its AdsProvidersService for each request outcome and each tap.
 */
package com.privotec.publishingsdk.services;

public interface AdsProvidersDelegate
{
    void requestCompleted();

    void requestFailed();

    void bannerTapped();
}
