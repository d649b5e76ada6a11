package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener (an ad service). */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
