/*
 * Holds the network's banner view in a FrameLayout so AdViewContainer can treat it as a Banner and
 * forward resume and pause to it. The static loadInterstitial requests a full-screen ad, shows it
 * as soon as it is received, and relays each listener callback to the handler. Each relayed
 * message has an AdmsInterstitialAd code as what and this network's id as obj.
 */
package com.ixmevex.adms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyInterstitialAd;

/**
 * cauly banner view; loadInterstitial shows cauly's interstitial once it has loaded.
 */
public class AdViewCauly extends FrameLayout implements AdViewContainer.Banner {
    /**
     * The obj of every message posted below, naming this network to the handler's owner.
     */
    private static final String ADN_ID = "cauly";
    private CaulyAdView adView;

    public AdViewCauly(Context context, String key) {
        super(context);
        this.adView = new CaulyAdView(context, key);
        addView(this.adView);
    }

    public void onResume() {
        this.adView.resume();
    }

    public void onPause() {
        this.adView.pause();
    }

    public static void loadInterstitial(Context context, final Handler handler, String key) {
        CaulyInterstitialAd interstitial = new CaulyInterstitialAd(context, key);
        interstitial.setInterstitialAdListener(new CaulyInterstitialAd.CaulyInterstitialAdListener() {
            public void onReceiveInterstitialAd(CaulyInterstitialAd ad) {
                ad.show();
                Message.obtain(handler, AdmsInterstitialAd.WHAT_IMPRESSION_AD, ADN_ID).sendToTarget();
            }

            public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_REQUEST_FAIL, ADN_ID).sendToTarget();
            }

            public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
                // Leaving the interstitial is what this network reports here, and it is passed on
                // as a click.
                Message.obtain(handler, AdmsInterstitialAd.WHAT_CLICK_AD, ADN_ID).sendToTarget();
            }

            public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_CLOSED_AD, ADN_ID).sendToTarget();
            }
        });
        // The request starts only after the listener is set, so no callback can be missed.
        interstitial.requestInterstitialAd();
    }
}
