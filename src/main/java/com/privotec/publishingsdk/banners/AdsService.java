/*
 * Base for the banner services: it holds the state that BannersImpl passes to initialize, plus
 * helpers the subclasses share. The order is initialize first, then reloadConfiguration, which
 * runs initBannerAds on the UI thread. Subclasses implement loading, showing and hiding, and
 * report results through mDelegate. unityShow and unityHide let another thread run show or hide on
 * the UI thread and block until it finishes.
 */
package com.privotec.publishingsdk.banners;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.ServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The base of every banner service.
 */
public abstract class AdsService
{
    private static final long ANALYTICS_EVENT_BANNERS = 2L;

    protected String TAG = AdsService.class.getSimpleName();
    protected boolean mAdReady;
    protected String mAdkey;
    /**
     * A one-element array shared by BannersImpl and every service; element 0 says whether a
     * network was available at the last request round.
     */
    protected boolean[] mConnectivity;
    protected BannersConfiguration mConfig;
    protected PublishingSDKAppInfo mAppInfo;
    protected BannersInternalDelegate mDelegate;
    protected boolean mShown;
    protected ViewGroup mAdContainerLayout;
    protected BlockingView mBlockingView;

    /**
     * Must run before reloadConfiguration or show, since both read these fields; every service
     * receives the same blocking view and the same container.
     */
    public void initialize(BannersInternalDelegate delegate, BannersConfiguration config, PublishingSDKAppInfo appInfo, BlockingView blockingView, ViewGroup adContainerLayout)
    {
        mDelegate = delegate;
        mConfig = config;
        mAppInfo = appInfo;
        mBlockingView = blockingView;
        mAdContainerLayout = adContainerLayout;
    }

    public void reloadConfiguration()
    {
        // Subclasses build views in initBannerAds, which must run on the UI thread; this method
        // returns before that work is done.
        mAppInfo.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initBannerAds();
            }
        });
    }

    protected void initBannerAds()
    {
        Log.v(TAG, "banners: " + getClass().getSimpleName() + ".initBannerAds");
        mAdReady = false;
    }

    public abstract boolean loadAd();

    public abstract boolean show();

    public abstract void hide();

    public abstract void requestNewAd();

    /** For a game's thread: waits for show on the UI thread. */
    public boolean unityShow()
    {
        // A FutureTask is itself a Runnable, so posting it runs show on the UI thread, and get
        // blocks the caller until the result is there.
        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean call() {
                return show();
            }
        });
        mAppInfo.getActivity().runOnUiThread(task);
        try {
            // Any failure, whether an interruption or an exception thrown by show, is logged and
            // reported as not shown.
            return task.get();
        } catch (Exception e) {
            Log.e(TAG, "unityShow", e);
            return false;
        }
    }

    /** For a game's thread: waits for hide on the UI thread. */
    public void unityHide()
    {
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            public void run() {
                hide();
            }
        }, null);
        mAppInfo.getActivity().runOnUiThread(task);
        try {
            task.get();
        } catch (Exception e) {
            Log.e(TAG, "unityHide", e);
        }
    }

    protected void logAnalytics(String event)
    {
        // getAnalytics is null until ServiceManager.start creates it; until then, events are
        // dropped.
        if (ServiceManager.instance().getAnalytics() != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("service", TAG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ServiceManager.instance().getAnalytics().logEvent(ANALYTICS_EVENT_BANNERS, event, params, false);
        }
    }

    /**
     * Puts the blocking view and the ad view, width by height dp, at the bottom of the ad
     * container. False when there is no view or container, or the view is already in a layout.
     */
    protected boolean adAdViewToLayout(View adView, int width, int height)
    {
        if (adView == null || mAdContainerLayout == null || adView.getParent() != null) {
            return false;
        }
        // Width and height are in dp; for example, 320 by 50 at density 2.0 gives 640 by 100
        // pixels.
        float density = mAppInfo.getActivity().getResources().getDisplayMetrics().density;
        int widthPx = Math.round(width * density);
        int heightPx = Math.round(height * density);
        // The blocking view is shared by all services and may still be in the container from an
        // earlier show. Android's addView throws for a view that already has a parent, so it is
        // added only once, before the ad, which keeps it underneath.
        if (mBlockingView.getParent() == null) {
            mAdContainerLayout.addView(mBlockingView, new FrameLayout.LayoutParams(widthPx, heightPx, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        mAdContainerLayout.addView(adView, new FrameLayout.LayoutParams(widthPx, heightPx, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return true;
    }
}
