/*
 * Relays broadcasts to one ServiceListener. The SERV_AVAILABLE action calls onAvailable, and every
 * other action it receives calls onUnavailable, so its registered intent filter decides what
 * counts as unavailable.
 */
package com.app.mp.launcher.webserver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class WSReceiver extends BroadcastReceiver {
    private ServiceListener listener;
    private static Map<Context, WSReceiver> receivers = new HashMap<Context, WSReceiver>();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Broadcasts that arrive before setListener are ignored.
        if(listener != null) {
            if("org.join.action.SERV_AVAILABLE".equals(action)) {
                listener.onAvailable();
            } else {
                listener.onUnavailable();
            }
        }

    }

    public void setListener(ServiceListener listener) {
        this.listener = listener;
    }
}
