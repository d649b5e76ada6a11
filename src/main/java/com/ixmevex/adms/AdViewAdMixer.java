/*
 * Puts the network's banner view inside a FrameLayout so that AdViewContainer can hold it as a
 * Banner and pass the screen's lifecycle calls to it. The static loadInterstitial is separate from
 * the banner. It builds the network's interstitial, shows it as soon as it arrives, and turns each
 * SDK callback into a message on the given handler. That message's what is an AdmsInterstitialAd
 * code and its obj is this network's id.
 */
package com.ixmevex.adms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.admixer.AdView;
import com.admixer.InterstitialAd;

/**
 * admixer banner view; loadInterstitial shows admixer's interstitial once it has loaded.
 */
public class AdViewAdMixer extends FrameLayout implements AdViewContainer.Banner {
    /**
     * Sent as obj in every message so the handler can tell which network answered; it is the same
     * id that AdViewContainer and AdmsManager use for this network.
     */
    private static final String ADN_ID = "admixer";
    private AdView adView;

    public AdViewAdMixer(Context context, String key) {
        super(context);
        this.adView = new AdView(context, key);
        addView(this.adView);
    }

    public void onResume() {
        this.adView.resume();
    }

    public void onPause() {
        this.adView.pause();
    }

    public static void loadInterstitial(Context context, final Handler handler, String key) {
        InterstitialAd interstitial = new InterstitialAd(context, key);
        interstitial.setInterstitialAdListener(new InterstitialAd.InterstitialAdListener() {
            public void onInterstitialAdReceived(InterstitialAd ad) {
                ad.show();
                // The ad is shown before the impression message is posted, so the handler only
                // hears of an impression once show has been called.
                Message.obtain(handler, AdmsInterstitialAd.WHAT_IMPRESSION_AD, ADN_ID).sendToTarget();
            }

            public void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd ad) {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_REQUEST_FAIL, ADN_ID).sendToTarget();
            }

            public void onLeftClicked(InterstitialAd ad) {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_CLICK_AD, ADN_ID).sendToTarget();
            }

            public void onInterstitialAdClosed(InterstitialAd ad) {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_CLOSED_AD, ADN_ID).sendToTarget();
            }
        });
        interstitial.load();
    }
}
