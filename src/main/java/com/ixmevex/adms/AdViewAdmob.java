/*
 * Wraps the network's banner in a FrameLayout that acts as an AdViewContainer.Banner. resume and
 * pause are passed straight on to the SDK view. loadInterstitial loads a full-screen ad, shows it
 * on arrival, and reports the load, failure, click and close callbacks to the handler as
 * AdmsInterstitialAd messages carrying this network's id.
 */
package com.ixmevex.adms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * admob banner view; loadInterstitial shows admob's interstitial once it has loaded.
 */
public class AdViewAdmob extends FrameLayout implements AdViewContainer.Banner {
    private static final String ADN_ID = "admob";
    private AdView adView;

    public AdViewAdmob(Context context, String key) {
        super(context);
        this.adView = new AdView(context);
        // The key becomes the banner's ad unit id before the view is added.
        this.adView.setAdUnitId(key);
        addView(this.adView);
    }

    public void onResume() {
        this.adView.resume();
    }

    public void onPause() {
        this.adView.pause();
    }

    public static void loadInterstitial(Context context, final Handler handler, String key) {
        // Kept final because onAdLoaded gets no ad argument, so the listener has to call show on
        // this captured instance.
        final InterstitialAd interstitial = new InterstitialAd(context);
        // The unit id is set before the listener and before loadAd, which needs it.
        interstitial.setAdUnitId(key);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // show runs first and then the impression message is posted, so an impression is
                // reported only for an ad that was shown.
                interstitial.show();
                Message.obtain(handler, AdmsInterstitialAd.WHAT_IMPRESSION_AD, ADN_ID).sendToTarget();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_REQUEST_FAIL, ADN_ID).sendToTarget();
            }

            @Override
            public void onAdClicked() {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_CLICK_AD, ADN_ID).sendToTarget();
            }

            @Override
            public void onAdClosed() {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_CLOSED_AD, ADN_ID).sendToTarget();
            }
        });
        interstitial.loadAd();
    }
}
