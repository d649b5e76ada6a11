package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for InMobi's SDK entry (an ad service): keeps and logs the account id it is handed. */
public class InMobiSdk {
    public static String accountId;

    public static void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
        Log.i("InMobiSdk", "init " + accountId);
    }
}
