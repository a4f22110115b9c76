package com.quasavel.cat.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 draws a frame and, while the face is interactive, comes again a second later. */
final class TickHandler extends Handler {
    private final HippieCatWatchFaceService.WatchFaceEngine engine;

    TickHandler(HippieCatWatchFaceService.WatchFaceEngine engine) {
        super(Looper.getMainLooper());
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            engine.invalidate();
            if (engine.isInteractiveMode()) {
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    }
}
