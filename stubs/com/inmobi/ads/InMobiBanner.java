// Stand-in for the InMobi SDK, which no registry here serves: a banner that loads as a plain
// solid box, answered on the main looper.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends View
{
    public enum AnimationType { ANIMATION_OFF }

    public interface BannerAdListener
    {
        void onAdDisplayed(InMobiBanner banner);
        void onUserLeftApplication(InMobiBanner banner);
        void onAdDismissed(InMobiBanner banner);
        void onAdLoadSucceeded(InMobiBanner banner);
        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);
        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private BannerAdListener mListener;

    /**
     * placementId is ignored here, while the real banner loads ads for that placement.
     */
    public InMobiBanner(Context context, long placementId)
    {
        super(context);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mListener.onAdInteraction(InMobiBanner.this, new HashMap<Object, Object>());
            }
        });
    }

    public void setListener(BannerAdListener listener)
    {
        mListener = listener;
    }

    /** The stand-in never refreshes on its own, whatever the interval. */
    public void setRefreshInterval(int seconds)
    {
    }

    /** The stand-in does not animate. */
    public void setAnimationType(AnimationType type)
    {
    }

    public void load()
    {
        final InMobiAdRequestStatus status = InMobiAdRequestStatus.forRequest(getContext());
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (status == null)
                {
                    setBackgroundColor(Color.rgb(255, 140, 0));
                    mListener.onAdLoadSucceeded(InMobiBanner.this);
                }
                else
                {
                    mListener.onAdLoadFailed(InMobiBanner.this, status);
                }
            }
        });
    }
}
