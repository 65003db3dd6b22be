/*
 * Callback pair: WSReceiver calls onAvailable for its available action and onUnavailable for any
 * other.
 */
package com.app.mp.launcher.webserver.receiver;

public interface ServiceListener {
    public void onAvailable();

    public void onUnavailable();
}
