/*
 * Holds an activity, app id and local code for a popup; the constructor only stores them, and
 * ptype is fixed to "2".
 */
package com.ixmevex.adms;

import android.app.Activity;

public class AdmsPopup {
    private static final String ptype = "2";
    private Activity activity;
    private String app_id;
    private String local_cd;

    public AdmsPopup(Activity activity, String app_id, String local_cd) {
        this.activity = activity;
        this.app_id = app_id;
        this.local_cd = local_cd;
    }
}
