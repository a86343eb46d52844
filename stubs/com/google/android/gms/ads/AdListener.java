// Stand-in for the ad service's listener: the app overrides the events that it needs.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClosed()
    {
    }
}
