package com.fsn.cauly;

import android.content.Context;

import standin.PlainAd;

/** Stand-in for Cauly's interstitial (an ad service): see standin.PlainAd. */
public class CaulyInterstitialAd extends PlainAd.Interstitial {
    public interface CaulyInterstitialAdListener {
        void onReceiveInterstitialAd(CaulyInterstitialAd ad);

        void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg);

        void onLeaveInterstitialAd(CaulyInterstitialAd ad);

        void onClosedInterstitialAd(CaulyInterstitialAd ad);
    }

    private CaulyInterstitialAdListener listener;

    public CaulyInterstitialAd(Context context, String appCode) {
        super(context, "cauly", appCode);
    }

    public void setInterstitialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd() {
        load();
    }

    protected void loaded() {
        listener.onReceiveInterstitialAd(this);
    }

    protected void failed() {
        // Fails only for an empty app code, always with 400, unlike Cauly, which reports real
        // server errors.
        listener.onFailedToReceiveInterstitialAd(this, 400, "no app code");
    }

    protected void clicked() {
        listener.onLeaveInterstitialAd(this);
    }

    protected void closed() {
        listener.onClosedInterstitialAd(this);
    }
}
