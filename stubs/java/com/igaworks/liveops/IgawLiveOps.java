/*
 * Stand-in for the IGAWorks LiveOps SDK's IgawLiveOps (an analytics/push service, not served on any
 * registry here). It only keeps what the app hands it, so a run can show it.
 */
package com.igaworks.liveops;

import android.content.Context;

public class IgawLiveOps {
    public static Context initialized;
    public static Context resumed;

    public static void initialize(Context context) {
        initialized = context;
    }

    public static void resume(Context context) {
        resumed = context;
    }
}
