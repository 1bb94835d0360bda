// Stand-in for the Chartboost SDK, which no registry here serves.
package com.chartboost.sdk.Libraries;

public final class CBLogging
{
    /**
     * Only ALL here; the real Level has others.
     */
    public enum Level { ALL }
}
