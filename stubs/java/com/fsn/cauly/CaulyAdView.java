package com.fsn.cauly;

import android.content.Context;

import standin.PlainAd;

/** Stand-in for Cauly's banner view (an ad service): a plain view naming cauly. */
public class CaulyAdView extends PlainAd.Banner {
    public CaulyAdView(Context context, String appCode) {
        super(context, "cauly", appCode);
    }
}
