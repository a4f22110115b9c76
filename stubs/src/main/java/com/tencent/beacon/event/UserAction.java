/*
 * Stand-in for Tencent Beacon's analytics SDK, which no registry here serves. It uploads nothing:
 * after initUserAction it records each event as one line in the Android log, under the tag
 * "UserAction", while logging is on.
 */
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class UserAction {
    private static final String TAG = "UserAction";
    private static boolean initialized;
    private static boolean logAble;

    public static void initUserAction(Context context) {
        initialized = true;
    }

    public static void setLogAble(boolean logAble, boolean detailLogAble) {
        UserAction.logAble = logAble;
    }

    public static boolean onUserAction(String name, boolean isSucceed, long elapse, long size,
            Map<String, String> params, boolean isRealTime) {
        if (!initialized) {
            return false;
        }
        if (logAble) {
            Log.i(TAG, name + " " + params);
        }
        return true;
    }
}
