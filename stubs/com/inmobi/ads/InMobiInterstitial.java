// Stand-in for the InMobi SDK, which no registry here serves: an interstitial shown as a plain
// full-screen view on the activity. Tapping it is the ad interaction; its Close button dismisses it.
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial
{
    public interface InterstitialAdListener
    {
        void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> rewards);
        void onAdDisplayed(InMobiInterstitial interstitial);
        void onAdDismissed(InMobiInterstitial interstitial);
        void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> params);
        void onAdLoadSucceeded(InMobiInterstitial interstitial);
        void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status);
        void onUserLeftApplication(InMobiInterstitial interstitial);
    }

    private final Context mContext;
    private final InterstitialAdListener mListener;
    private boolean mReady;

    /**
     * placementId is ignored in this stub, unlike InMobi, which requests ads for that placement.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener)
    {
        mContext = context;
        mListener = listener;
    }

    public void load()
    {
        final InMobiAdRequestStatus status = InMobiAdRequestStatus.forRequest(mContext);
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                mReady = status == null;
                if (mReady)
                {
                    mListener.onAdLoadSucceeded(InMobiInterstitial.this);
                }
                else
                {
                    mListener.onAdLoadFailed(InMobiInterstitial.this, status);
                }
            }
        });
    }

    public boolean isReady()
    {
        return mReady;
    }

    /**
     * This stub only adds a plain view to the activity and never calls onAdRewardActionCompleted
     * or onUserLeftApplication, unlike InMobi, which shows served ad content and reports rewards
     * and leaving the app.
     */
    public void show()
    {
        if (!mReady)
        {
            return;
        }
        mReady = false;
        final FrameLayout ad = new FrameLayout(mContext);
        ad.setBackgroundColor(Color.rgb(0, 90, 160));
        ad.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.onAdInteraction(InMobiInterstitial.this, new HashMap<Object, Object>());
            }
        });
        Button close = new Button(mContext);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ViewGroup) ad.getParent()).removeView(ad);
                mListener.onAdDismissed(InMobiInterstitial.this);
            }
        });
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((Activity) mContext).addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListener.onAdDisplayed(this);
    }
}
