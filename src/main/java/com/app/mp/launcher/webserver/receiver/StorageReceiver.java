/*
 * Relays storage broadcasts to one StorageListener. ACTION_MEDIA_MOUNTED calls onMounted, and
 * every other action it receives calls onUnmounted, so the intent filter it is registered with
 * decides what counts as unmounting.
 */
package com.app.mp.launcher.webserver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class StorageReceiver extends BroadcastReceiver {
    private StorageListener listener;
    private static Map<Context, StorageReceiver> receivers = new HashMap<Context, StorageReceiver>();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Broadcasts that arrive before setListener are ignored.
        if(listener != null) {
            if(Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                listener.onMounted();
            } else {
                listener.onUnmounted();
            }

        }
    }

    public void setListener(StorageListener listener) {
        this.listener = listener;
    }
}
