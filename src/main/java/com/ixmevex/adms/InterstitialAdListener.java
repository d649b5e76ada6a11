/*
 * Callbacks from AdmsInterstitialAd: received on impression, failed once the request cap is
 * passed, and closed when the ad closes.
 */
package com.ixmevex.adms;

/**
 * Listener for interstitial ad callbacks.
 */
public interface InterstitialAdListener {
    public void onInterstitialAdReceived(String adn_id);
    public void onInterstitialAdFailedToReceive(String errmsg);
    public void onInterstitialAdClosed(String adn_id);
}
