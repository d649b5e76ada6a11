package com.google.android.gms.ads;

import android.content.Context;

import standin.PlainAd;

/** Stand-in for Google Mobile Ads' interstitial (an ad service): see standin.PlainAd. */
public class InterstitialAd extends PlainAd.Interstitial {
    private AdListener listener;

    public InterstitialAd(Context context) {
        super(context, "admob", "");
    }

    public void setAdUnitId(String adUnitId) {
        key = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    protected void loaded() {
        listener.onAdLoaded();
    }

    protected void failed() {
        // Always code 3 and only for an empty unit id, unlike Google's real errors.
        listener.onAdFailedToLoad(3);
    }

    protected void clicked() {
        listener.onAdClicked();
    }

    protected void closed() {
        listener.onAdClosed();
    }
}
