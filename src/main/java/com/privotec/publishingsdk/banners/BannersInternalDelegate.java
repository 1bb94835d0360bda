/*
 * Callbacks from an AdsService to BannersImpl with the outcome of each ad request.
 */
package com.privotec.publishingsdk.banners;

public interface BannersInternalDelegate
{
    void onBannerReady(AdsService service);

    void onBannerFailed(AdsService service);
}
