/*
 * Stand-in for the IGAWorks analytics SDK's IgawCommon (an analytics service, not served on any
 * registry here). It only keeps what the app hands it, so a run can show it.
 */
package com.igaworks;

import android.content.Context;
import android.util.Log;

public class IgawCommon {
    public static Context application;
    public static String userId;
    public static boolean inSession;
    public static int sessions;

    public static void startApplication(Context context) {
        application = context;
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i("IgawCommon", "user id " + id);
    }

    public static void startSession(Context context) {
        inSession = true;
        sessions++;
    }

    public static void endSession() {
        inSession = false;
    }
}
