/*
 * Places the network's banner view in a FrameLayout so AdViewContainer can hold it as a Banner and
 * forward the screen's resume and pause. loadInterstitial requests a full-screen ad and shows it
 * when loaded. It maps the SDK's load, failure, click and dismiss callbacks to AdmsInterstitialAd
 * messages whose obj is this network's id.
 */
package com.ixmevex.adms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.skplanet.tad.AdInterstitial;
import com.skplanet.tad.AdView;

/**
 * tad banner view; loadInterstitial shows tad's interstitial once it has loaded.
 */
public class AdViewTad extends FrameLayout implements AdViewContainer.Banner {
    private static final String ADN_ID = "tad";
    private AdView adView;

    public AdViewTad(Context context, String key) {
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
        // Final because the listener's callbacks take no ad argument, so onAdLoaded shows this
        // captured instance.
        final AdInterstitial interstitial = new AdInterstitial(context, key);
        interstitial.setListener(new AdInterstitial.AdInterstitialListener() {
            public void onAdLoaded() {
                interstitial.show();
                Message.obtain(handler, AdmsInterstitialAd.WHAT_IMPRESSION_AD, ADN_ID).sendToTarget();
            }

            public void onAdFailed(int errorCode) {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_REQUEST_FAIL, ADN_ID).sendToTarget();
            }

            public void onAdClicked() {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_CLICK_AD, ADN_ID).sendToTarget();
            }

            public void onAdDismissed() {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_CLOSED_AD, ADN_ID).sendToTarget();
            }
        });
        // load is called after setListener so that every result reaches the handler.
        interstitial.load();
    }
}
