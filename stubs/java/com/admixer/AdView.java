package com.admixer;

import android.content.Context;

import standin.PlainAd;

/** Stand-in for AdMixer's banner view (an ad service): a plain view naming admixer. */
public class AdView extends PlainAd.Banner {
    public AdView(Context context, String adUnitId) {
        super(context, "admixer", adUnitId);
    }
}
