// Stand-in for the ad service's full-screen ad: a load makes it loaded at once, and show()
// shows nothing and tells the listener that the ad was closed, as a player closing it would.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest request)
    {
        loaded = true;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void setAdListener(AdListener listener)
    {
        adListener = listener;
    }

    public void show()
    {
        if (adListener != null)
            adListener.onAdClosed();
    }
}
