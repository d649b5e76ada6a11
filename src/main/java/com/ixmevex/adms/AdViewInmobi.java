/*
 * Wraps the network's banner view in a FrameLayout that serves as an AdViewContainer.Banner and
 * passes resume and pause to it. loadInterstitial creates a full-screen ad with its listener,
 * loads it, shows it once the load succeeds, and turns the load, failure, interaction and dismiss
 * callbacks into AdmsInterstitialAd messages on the handler.
 */
package com.ixmevex.adms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;

/**
 * inmobi_long banner view; loadInterstitial shows inmobi's interstitial once it has loaded.
 */
public class AdViewInmobi extends FrameLayout implements AdViewContainer.Banner {
    private static final String ADN_ID = "inmobi_long";
    private InMobiBanner adView;

    public AdViewInmobi(Context context, String key) {
        super(context);
        this.adView = new InMobiBanner(context, key);
        addView(this.adView);
    }

    public void onResume() {
        this.adView.resume();
    }

    public void onPause() {
        this.adView.pause();
    }

    public static void loadInterstitial(Context context, final Handler handler, String key) {
        // This SDK takes the listener in the constructor, so load can be chained directly onto the
        // new object.
        new InMobiInterstitial(context, key, new InMobiInterstitial.InterstitialAdListener() {
            public void onAdLoadSucceeded(InMobiInterstitial ad) {
                ad.show();
                Message.obtain(handler, AdmsInterstitialAd.WHAT_IMPRESSION_AD, ADN_ID).sendToTarget();
            }

            public void onAdLoadFailed(InMobiInterstitial ad, String status) {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_REQUEST_FAIL, ADN_ID).sendToTarget();
            }

            public void onAdInteraction(InMobiInterstitial ad) {
                // Any interaction with the interstitial is reported to the handler as a click.
                Message.obtain(handler, AdmsInterstitialAd.WHAT_CLICK_AD, ADN_ID).sendToTarget();
            }

            public void onAdDismissed(InMobiInterstitial ad) {
                Message.obtain(handler, AdmsInterstitialAd.WHAT_CLOSED_AD, ADN_ID).sendToTarget();
            }
        }).load();
    }
}
