// Stand-in for the Chartboost SDK, which no registry here serves: why an impression failed.
package com.chartboost.sdk.Model;

public final class CBError
{
    /**
     * Only three reasons here; the real enum has many more.
     */
    public enum CBImpressionError { INTERNET_UNAVAILABLE, NO_AD_FOUND, ERROR_PLAYING_VIDEO }
}
