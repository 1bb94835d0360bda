// Stand-in for Google Mobile Ads, which no registry here serves: one ad request.
package com.google.android.gms.ads;

public final class AdRequest
{
    private AdRequest()
    {
    }

    public static final class Builder
    {
        /** The stand-in serves the same plain ad either way. */
        public Builder tagForChildDirectedTreatment(boolean tag)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
