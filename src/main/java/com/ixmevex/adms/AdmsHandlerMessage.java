package com.ixmevex.adms;

import android.os.Message;

/**
 * Target of an AdmsHandler: it gets each message while it lives.
 */
public interface AdmsHandlerMessage {
    public void handleMessageWeak(Message msg);
}
