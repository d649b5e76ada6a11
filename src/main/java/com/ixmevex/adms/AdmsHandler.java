package com.ixmevex.adms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its target weakly, so a pending ad callback does not keep the
 * target alive; messages that come after the target is gone are dropped.
 */
public class AdmsHandler extends Handler {
    private final WeakReference<AdmsHandlerMessage> target;

    public AdmsHandler(AdmsHandlerMessage target) {
        super(Looper.getMainLooper());
        this.target = new WeakReference<AdmsHandlerMessage>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        AdmsHandlerMessage target = this.target.get();
        if (target != null) {
            target.handleMessageWeak(msg);
        }
    }
}
