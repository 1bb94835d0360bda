// Stand-in for the InMobi SDK, which no registry here serves. Its ads are served to any account.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk
{
    /**
     * Empty in this stub, unlike InMobi's init, which sets up the SDK.
     */
    public static void init(Context context, String accountId)
    {
    }
}
