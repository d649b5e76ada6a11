package com.inmobi.ads;

import android.content.Context;

import standin.PlainAd;

/** Stand-in for InMobi's interstitial (an ad service): see standin.PlainAd. */
public class InMobiInterstitial extends PlainAd.Interstitial {
    public interface InterstitialAdListener {
        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, String status);

        void onAdInteraction(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);
    }

    private final InterstitialAdListener listener;

    public InMobiInterstitial(Context context, String placementId, InterstitialAdListener listener) {
        super(context, "inmobi", placementId);
        this.listener = listener;
    }

    protected void loaded() {
        listener.onAdLoadSucceeded(this);
    }

    protected void failed() {
        // Fails only for an empty placement id, always NO_FILL, unlike InMobi, which reports real
        // load errors.
        listener.onAdLoadFailed(this, "NO_FILL");
    }

    protected void clicked() {
        listener.onAdInteraction(this);
    }

    protected void closed() {
        listener.onAdDismissed(this);
    }
}
