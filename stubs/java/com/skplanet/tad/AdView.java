package com.skplanet.tad;

import android.content.Context;

import standin.PlainAd;

/** Stand-in for T ad's banner view (an ad service): a plain view naming tad. */
public class AdView extends PlainAd.Banner {
    public AdView(Context context, String clientId) {
        super(context, "tad", clientId);
    }
}
