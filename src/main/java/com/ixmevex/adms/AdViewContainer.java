/*
 * Builds the type "1" banner when the container is created. It asks AdmsManager for a network id,
 * then for that network's banner key, and maps the id to the matching wrapper view. Only after
 * that does it ask the server for a fresh type "1" policy. Because the refresh runs after the
 * pick, only containers made later see its result.
 */
package com.ixmevex.adms;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the banner of the network the manager picks for type "1", and passes the screen's
 * onResume and onPause on to it. Shows nothing when no network has a banner key.
 */
public class AdViewContainer extends FrameLayout {
    /**
     * The lifecycle calls that each network wrapper passes on to its SDK view.
     */
    interface Banner {
        void onResume();

        void onPause();
    }

    private Banner adView;

    public AdViewContainer(Context context) {
        super(context);
        AdmsManager manager = AdmsManager.getInstance(context);
        // "" as except rules out no network; when no network has a key, null comes back, no branch
        // below matches, and adView stays null.
        String adn_id = manager.selectBAdn_id("");
        String bad_key = manager.getBAd_key(adn_id);
        AdmsManager.logMessage("AdViewContainer: " + adn_id + " : " + bad_key);

        if ("admob".equals(adn_id)) {
            this.adView = new AdViewAdmob(context, bad_key);
        } else if ("cauly".equals(adn_id)) {
            this.adView = new AdViewCauly(context, bad_key);
        } else if ("inmobi_long".equals(adn_id)) {
            this.adView = new AdViewInmobi(context, bad_key);
        } else if ("tad".equals(adn_id)) {
            this.adView = new AdViewTad(context, bad_key);
        } else if ("admixer".equals(adn_id)) {
            this.adView = new AdViewAdMixer(context, bad_key);
        }
        if (this.adView != null) {
            // The cast holds because every Banner built above is also a FrameLayout.
            addView((View) this.adView);
        }
        manager.sendRefresh("1");
    }

    public void onResume() {
        if (this.adView != null) {
            this.adView.onResume();
        }
    }

    public void onPause() {
        if (this.adView != null) {
            this.adView.onPause();
        }
    }
}
