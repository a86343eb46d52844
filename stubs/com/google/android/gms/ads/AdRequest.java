// Stand-in for the ad service's request: it carries nothing, as no ad service is asked here.
package com.google.android.gms.ads;

public class AdRequest
{
    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
