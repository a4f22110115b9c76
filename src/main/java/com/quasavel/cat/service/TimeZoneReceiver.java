package com.quasavel.cat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.TimeZone;

/** Hands the new default time zone to the face and redraws it. */
final class TimeZoneReceiver extends BroadcastReceiver {
    private final HippieCatWatchFaceService.WatchFaceEngine engine;

    TimeZoneReceiver(HippieCatWatchFaceService.WatchFaceEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        engine.faceRenderer.setTimeZone(TimeZone.getDefault().getID());
        engine.invalidate();
    }
}
