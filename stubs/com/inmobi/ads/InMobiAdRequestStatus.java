// Stand-in for the InMobi SDK, which no registry here serves: why an ad request failed.
package com.inmobi.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class InMobiAdRequestStatus
{
    private final String mMessage;

    private InMobiAdRequestStatus(String message)
    {
        mMessage = message;
    }

    /**
     * Only a message here; the real class also gives a status code.
     */
    public String getMessage()
    {
        return mMessage;
    }

    /** A request is served when the device reports a network; else this is its failure. */
    static InMobiAdRequestStatus forRequest(Context context)
    {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? null : new InMobiAdRequestStatus("Network unreachable");
    }
}
