/*
 * Callbacks for a popup's open, failure, finish and close events.
 */
package com.ixmevex.adms;

public interface AdmsPopupListener {
    public void onPopuoOpen();
    public void onPopuoFailed();
    public void onPopuoFinish();
    public void onPopuoClosed();
}
