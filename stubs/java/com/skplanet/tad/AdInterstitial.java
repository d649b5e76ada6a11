package com.skplanet.tad;

import android.content.Context;

import standin.PlainAd;

/** Stand-in for T ad's interstitial (an ad service): see standin.PlainAd. */
public class AdInterstitial extends PlainAd.Interstitial {
    public interface AdInterstitialListener {
        void onAdLoaded();

        void onAdFailed(int errorCode);

        void onAdClicked();

        void onAdDismissed();
    }

    private AdInterstitialListener listener;

    public AdInterstitial(Context context, String clientId) {
        super(context, "tad", clientId);
    }

    public void setListener(AdInterstitialListener listener) {
        this.listener = listener;
    }

    protected void loaded() {
        listener.onAdLoaded();
    }

    protected void failed() {
        // Fails only for an empty client id, always code 1, unlike T ad's real errors.
        listener.onAdFailed(1);
    }

    protected void clicked() {
        listener.onAdClicked();
    }

    protected void closed() {
        listener.onAdDismissed();
    }
}
