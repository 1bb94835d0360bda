// Stand-in for Google Mobile Ads, which no registry here serves: a banner that loads as a plain
// solid box, answered on the main looper. Tapping it opens the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View
{
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context)
    {
        super(context);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAdListener.onAdOpened();
            }
        });
    }

    public void setAdUnitId(String adUnitId)
    {
        mAdUnitId = adUnitId;
    }

    /** The size is the caller's to lay out; the stand-in's box fills whatever it is given. */
    public void setAdSize(AdSize adSize)
    {
    }

    public void setAdListener(AdListener listener)
    {
        mAdListener = listener;
    }

    /**
     * A null or empty unit id fails here through the listener with code 1; the real AdView throws
     * IllegalStateException when no unit id was set, and it can also reload by itself.
     */
    public void loadAd(AdRequest request)
    {
        NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final int errorCode = mAdUnitId == null || mAdUnitId.isEmpty() ? ERROR_CODE_INVALID_REQUEST
                : info != null && info.isConnected() ? -1 : ERROR_CODE_NETWORK_ERROR;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (errorCode < 0)
                {
                    setBackgroundColor(Color.rgb(30, 160, 70));
                    mAdListener.onAdLoaded();
                }
                else
                {
                    mAdListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }
}
