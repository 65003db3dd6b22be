/*
 * Callback for a gateway flag change and for a start event.
 */
package com.app.mp.launcher.webserver.receiver;

public interface ServiceStateListener {
    public void onStateChanged(boolean isGateway);

    public void onStart();
}
