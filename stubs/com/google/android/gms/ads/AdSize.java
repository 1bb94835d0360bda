// Stand-in for Google Mobile Ads, which no registry here serves: a banner size in dp.
package com.google.android.gms.ads;

public final class AdSize
{
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int mWidth;
    private final int mHeight;

    /**
     * Private here; the real AdSize has a public constructor for custom sizes.
     */
    private AdSize(int width, int height)
    {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }
}
