/*
 * Loads an interstitial ad by asking the shared AdmsManager to pick an ad network and key, calling
 * that network's loader, and getting results back as messages on a Handler that arrive in
 * handleMessageWeak. A missing network or key, or an unknown network, posts WHAT_REQUEST_FAIL,
 * which retries with the failed network id as the exclusion until request_cnt passes MAX_REQUEST.
 * Request, impression and click events are reported to the manager under ad type "2". Impression,
 * close and a failure over the cap call the listener, so setListener must run before those
 * messages arrive.
 */
package com.ixmevex.adms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class AdmsInterstitialAd implements AdmsHandlerMessage {
    public static final String ERROR_MAX_REQUEST = "Maximum request exceeded";
    public static final int WHAT_REQUEST_AD = 302;
    public static final int WHAT_REQUEST_FAIL = 303;
    public static final int WHAT_IMPRESSION_AD = 304;
    public static final int WHAT_CLICK_AD = 305;
    public static final int WHAT_CLOSED_AD = 306;
    public static final int MAX_REQUEST = 50;
    private InterstitialAdListener listener;
    private Context context;
    private Handler handler;
    /**
     * Rises by one per requestAd call and is reset only by an impression or by reaching the cap,
     * so it carries over between loadAd calls. Example: the first try makes it 1, and each failed
     * retry adds one; when the try at 51 fails, 51 > 50 ends the chain.
     */
    private int request_cnt;
    private AdmsManager manager;

    public AdmsInterstitialAd(Context context) {
        AdmsManager.logMessage("InterstitialAd::Constructor");
        this.request_cnt = 0;
        this.context = context;
        this.manager = AdmsManager.getInstance(context);

        // Network loaders receive this handler and post their result codes to it, which routes
        // them back to handleMessageWeak.
        this.handler = new AdmsHandler(this);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdmsManager.logMessage("InterstitialAd::loadAd");
        // The first attempt excludes nothing; retries pass the id of the network that just failed.
        requestAd("");

        manager.sendRefresh("2");
    }

    /**
     * Picks a network not matching except, starts that network's interstitial load, and posts
     * either WHAT_REQUEST_AD or WHAT_REQUEST_FAIL so the outcome is handled on the handler.
     */
    private void requestAd(String except) {
        this.request_cnt++;

        boolean is_request = false;
        String adn_id = this.manager.selectFAdn_id(except);
        String fad_key = this.manager.getFAd_key(adn_id);
        AdmsManager.logMessage("InterstitialAd::requestAd: " + adn_id + " : " + fad_key);
        // A null network, a null key or an empty key all count as a failed pick and trigger a
        // retry through the handler.
        if (adn_id == null || fad_key == null || fad_key.length() <= 0) {
            this.handler.sendMessage(Message.obtain(this.handler, WHAT_REQUEST_FAIL, adn_id));
        } else {
            try {
                if ("admob".equals(adn_id)) {
                    AdViewAdmob.loadInterstitial(this.context, this.handler, fad_key);
                    is_request = true;
                } else if ("cauly".equals(adn_id)) {
                    AdViewCauly.loadInterstitial(this.context, this.handler, fad_key);
                    is_request = true;
                } else if ("inmobi_long".equals(adn_id)) {
                    AdViewInmobi.loadInterstitial(this.context, this.handler, fad_key);
                    is_request = true;
                } else if ("tad".equals(adn_id)) {
                    AdViewTad.loadInterstitial(this.context, this.handler, fad_key);
                    is_request = true;
                } else if ("admixer".equals(adn_id)) {
                    AdViewAdMixer.loadInterstitial(this.context, this.handler, fad_key);
                    is_request = true;
                } else {
                    this.handler.sendMessage(Message.obtain(this.handler, WHAT_REQUEST_FAIL, adn_id));
                }
                // The request is recorded only when one of the known loaders was called and
                // returned without throwing.
                if (is_request && this.handler != null) {
                    this.handler.sendMessage(Message.obtain(this.handler, WHAT_REQUEST_AD, adn_id));
                }
            } catch (Exception e) {
                // A thrown loader exception is only logged: no fail message is posted, so no retry
                // follows.
                AdmsManager.logPrintStackTrace(e);
            }
        }
    }

    @Override
    public void handleMessageWeak(Message msg) {
        String adn_id;
        switch (msg.what) {
            case WHAT_REQUEST_AD:
                adn_id = (String) msg.obj;
                this.manager.sendRequest("2", adn_id);
                AdmsManager.logMessage("InterstitialAd::REQUEST_AD : " + adn_id);
                break;

            case WHAT_REQUEST_FAIL:
                adn_id = (String) msg.obj;
                AdmsManager.logMessage("InterstitialAd::REQUEST_FAIL : " + adn_id);
                // The cap is checked only on failure, and the counter is cleared before the
                // listener is told, so a later loadAd starts counting from zero.
                if (this.request_cnt > MAX_REQUEST) {
                    this.request_cnt = 0;
                    AdmsManager.logMessage("InterstitialAd::REQUEST_FAIL : " + ERROR_MAX_REQUEST);
                    this.listener.onInterstitialAdFailedToReceive(ERROR_MAX_REQUEST);
                } else {
                    // Retrying with the failed id excludes that network from the next pick.
                    requestAd(adn_id);
                }
                break;

            case WHAT_IMPRESSION_AD:
                // A shown ad ends the retry run, so the counter starts again from zero.
                this.request_cnt = 0;
                adn_id = (String) msg.obj;
                this.manager.sendImpression("2", adn_id);
                AdmsManager.logMessage("InterstitialAd::IMPRESSION_AD : " + adn_id);
                this.listener.onInterstitialAdReceived(adn_id);
                break;

            case WHAT_CLICK_AD:
                adn_id = (String) msg.obj;
                this.manager.sendClick("2", adn_id);
                AdmsManager.logMessage("InterstitialAd::CLICK_AD : " + adn_id);
                break;

            case WHAT_CLOSED_AD:
                adn_id = (String) msg.obj;
                this.listener.onInterstitialAdClosed(adn_id);
                break;
        }
    }
}
