/*
 * Base activity that registers default ad keys with AdmsManager for type "1" (the banner view) and
 * type "2" (the interstitial), sets the app id and starts the AdMob and InMobi SDKs in onCreate.
 * setControl finds lay_ad and adds a bottom-aligned banner container, whose resume and pause
 * follow the activity. showFullAD keeps a call counter in shared preferences and loads an
 * interstitial on every eleventh call. Interstitial results come back through this class's
 * listener methods.
 */
package com.ixmevex.togetherlive;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ixmevex.adms.AdViewContainer;
import com.ixmevex.adms.AdmsInterstitialAd;
import com.ixmevex.adms.AdmsManager;
import com.ixmevex.adms.InterstitialAdListener;
import com.ixmevex.togetherlive.util.CommonUtil;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.sdk.InMobiSdk;

public class AdmsActivity extends BaseActivity implements InterstitialAdListener {
    private final static String app_id = "togetherlive";
    private final static String local_cd = "am";
    private final static int AD_SHOW_NO = 10;
    private static String AD_COUNT = "ad_count";

    protected AdViewContainer adView;
    private AdmsInterstitialAd interstitialAd;

    public FrameLayout layAD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys are registered per ad type and network id; these "1" entries cover the banner
        // networks.
        AdmsManager.getInstance(this).setDefaultAdKey("1","tad", "YOUR_TAD_BANNER_KEY");
        AdmsManager.getInstance(this).setDefaultAdKey("1","inmobi_long", "YOUR_INMOBI_BANNER_PLACEMENT_ID");
        AdmsManager.getInstance(this).setDefaultAdKey("1","admixer", "YOUR_ADMIXER_KEY");
        AdmsManager.getInstance(this).setDefaultAdKey("1","admob", "YOUR_ADMOB_BANNER_UNIT_ID");

        // The "2" entries match the ad type AdmsInterstitialAd uses when it looks up and reports
        // keys.
        AdmsManager.getInstance(this).setDefaultAdKey("2","tad", "YOUR_TAD_INTERSTITIAL_KEY");
        AdmsManager.getInstance(this).setDefaultAdKey("2","inmobi_long", "YOUR_INMOBI_INTERSTITIAL_PLACEMENT_ID");
        AdmsManager.getInstance(this).setDefaultAdKey("2","admixer", "YOUR_ADMIXER_KEY");
        AdmsManager.getInstance(this).setDefaultAdKey("2","admob", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

        AdmsManager.getInstance(this).setApp_id(app_id, local_cd);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID");
    }

    @Override
    protected void setControl() {
        super.setControl();
        // The layout must contain lay_ad, because the log call and addBannerView use it right
        // away.
        this.layAD = (FrameLayout) findViewById(R.id.lay_ad);
        Log.i(app_id, "layAD = " + this.layAD.getId());

        addBannerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is null until setControl has added the banner, so lifecycle calls before then
        // skip it.
        if(this.adView != null){
            this.adView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(this.adView != null){
            this.adView.onPause();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    private void addBannerView() {
        this.adView = new AdViewContainer(this);

        // the banner is aligned to the bottom of its parent, lay_ad, a FrameLayout
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        this.adView.setLayoutParams(lp);
        this.layAD.addView(this.adView);
        Log.i(app_id, "addBannerView() adView = " + this.adView.getId());
    }

    protected void showInterstitialView() {
        // One instance is created lazily and reused, so its request counter and listener persist
        // across calls.
        if(this.interstitialAd == null) {
            this.interstitialAd = new AdmsInterstitialAd(this);
            this.interstitialAd.setListener(this);
        }
        this.interstitialAd.loadAd();
    }

    public void showFullAD() {
        // Example: the count starts at 0, the first ten calls raise it to 10, and the eleventh
        // sees 10 >= 10, loads an interstitial and resets it to 0.
        int ad_count = this.mConfig.getInt(AD_COUNT, 0);
        if (ad_count >= AD_SHOW_NO) {
            showInterstitialView();
           ad_count = 0;
        } else {
           ad_count += 1;
        }
        CommonUtil.logMessage("ad_count : " + ad_count);
        // The count is saved after every call, so the spacing between ads carries over between
        // sessions.
        setSharedPreferences(this.mConfig, AD_COUNT, ad_count);
    }

    public void onInterstitialAdReceived(String adn_id) {
    }

    /**
     * The only message sent here is ERROR_MAX_REQUEST, after the retry cap is passed.
     */
    public void onInterstitialAdFailedToReceive(String errmsg) {
        Log.i(app_id, "Full AD Failed...");
    }

    public void onInterstitialAdClosed(String adn_id) {
    }
}
