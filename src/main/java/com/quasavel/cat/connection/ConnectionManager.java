package com.quasavel.cat.connection;

import android.content.Context;
import android.content.Intent;

/** Tells the app of the watch's connection. */
public class ConnectionManager {
    private static ConnectionManager instance;

    private final Context context;

    private ConnectionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager(context);
        }
        return instance;
    }

    // 手表连接: the counterpart of the PEER_DISCONNECTED broadcast, with no extras either.
    public void handlePeerConnected() {
        context.sendBroadcast(new Intent("com.shuame.watchface.ticker.action.PEER_CONNECTED"));
    }
}
