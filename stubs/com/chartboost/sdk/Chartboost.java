// Stand-in for the Chartboost SDK, which no registry here serves. A location is cached when the
// device reports a network at the answer, which comes on the main looper. An interstitial is shown
// as a plain full-screen view on the activity: tapping it is a click, which closes it like its
// Close button, back and closeImpression do. A shown location is cached again after it closes.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost
{
    private static Activity sActivity;
    private static ChartboostDelegate sDelegate;
    private static boolean sInitialized;
    private static final Set<String> sCached = new HashSet<String>();
    private static View sView;
    private static String sShownLocation;

    /**
     * appId and appSignature are ignored here, so any value starts it; the real SDK uses them to
     * identify the app.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature)
    {
        sActivity = activity;
        sInitialized = false;
        sCached.clear();
        sView = null;
    }

    /** The stand-in logs nothing at any level. */
    public static void setLoggingLevel(CBLogging.Level level)
    {
    }

    public static void setDelegate(ChartboostDelegate delegate)
    {
        sDelegate = delegate;
    }

    public static void onCreate(Activity activity)
    {
        sActivity = activity;
    }

    public static void onStart(Activity activity)
    {
        if (sActivity != null && !sInitialized)
        {
            sInitialized = true;
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    sDelegate.didInitialize();
                }
            });
        }
    }

    public static void onDestroy(Activity activity)
    {
        if (isAnyViewVisible())
        {
            ((ViewGroup) sView.getParent()).removeView(sView);
        }
        sView = null;
        sActivity = null;
    }

    public static boolean hasInterstitial(String location)
    {
        return sCached.contains(location);
    }

    public static void cacheInterstitial(final String location)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!sDelegate.shouldRequestInterstitial(location))
                {
                    return;
                }
                NetworkInfo info = ((ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info != null && info.isConnected())
                {
                    sCached.add(location);
                    sDelegate.didCacheInterstitial(location);
                }
                else
                {
                    sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
                }
            }
        });
    }

    public static void showInterstitial(final String location)
    {
        if (isAnyViewVisible() || !sCached.contains(location) || !sDelegate.shouldDisplayInterstitial(location))
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            });
            return;
        }
        sCached.remove(location);
        sShownLocation = location;
        FrameLayout view = new FrameLayout(sActivity);
        view.setBackgroundColor(Color.rgb(120, 40, 140));
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sDelegate.didClickInterstitial(location);
                close();
            }
        });
        Button close = new Button(sActivity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sActivity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sView = view;
        sDelegate.didDisplayInterstitial(location);
    }

    public static boolean isAnyViewVisible()
    {
        return sView != null && sView.getParent() != null;
    }

    public static void closeImpression()
    {
        if (isAnyViewVisible())
        {
            close();
        }
    }

    public static boolean onBackPressed()
    {
        if (!isAnyViewVisible())
        {
            return false;
        }
        close();
        return true;
    }

    private static void close()
    {
        ((ViewGroup) sView.getParent()).removeView(sView);
        sView = null;
        sDelegate.didCloseInterstitial(sShownLocation);
        sDelegate.didDismissInterstitial(sShownLocation);
        cacheInterstitial(sShownLocation);
    }

    private static void post(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
