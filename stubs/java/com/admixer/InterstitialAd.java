package com.admixer;

import android.content.Context;

import standin.PlainAd;

/** Stand-in for AdMixer's interstitial (an ad service): see standin.PlainAd. */
public class InterstitialAd extends PlainAd.Interstitial {
    public interface InterstitialAdListener {
        void onInterstitialAdReceived(InterstitialAd ad);

        void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd ad);

        void onLeftClicked(InterstitialAd ad);

        void onInterstitialAdClosed(InterstitialAd ad);
    }

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String adUnitId) {
        super(context, "admixer", adUnitId);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    protected void loaded() {
        listener.onInterstitialAdReceived(this);
    }

    protected void failed() {
        // Fails only on an empty key, with fixed values, unlike AdMixer, which reports real
        // failures.
        listener.onInterstitialAdFailedToReceive(-1, "no ad unit", this);
    }

    protected void clicked() {
        listener.onLeftClicked(this);
    }

    protected void closed() {
        listener.onInterstitialAdClosed(this);
    }
}
