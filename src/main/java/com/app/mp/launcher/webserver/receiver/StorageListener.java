/*
 * Callback pair StorageReceiver calls: onMounted for media-mounted broadcasts, onUnmounted for all
 * others.
 */
package com.app.mp.launcher.webserver.receiver;

public interface StorageListener {
    public void onMounted();

    public void onUnmounted();
}
