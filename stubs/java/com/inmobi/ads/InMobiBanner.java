package com.inmobi.ads;

import android.content.Context;

import standin.PlainAd;

/** Stand-in for InMobi's banner view (an ad service): a plain view naming inmobi. */
public class InMobiBanner extends PlainAd.Banner {
    public InMobiBanner(Context context, String placementId) {
        super(context, "inmobi", placementId);
    }
}
