package com.google.android.gms.ads;

import android.content.Context;

import standin.PlainAd;

/** Stand-in for Google Mobile Ads' banner view (an ad service): a plain view naming admob. */
public class AdView extends PlainAd.Banner {
    public AdView(Context context) {
        super(context, "admob", "");
    }

    public void setAdUnitId(String adUnitId) {
        setKey(adUnitId);
    }
}
