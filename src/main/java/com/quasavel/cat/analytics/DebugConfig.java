package com.quasavel.cat.analytics;

/** The debug-output flag, on while the watch face service lives. */
public final class DebugConfig {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        DebugConfig.enabled = enabled;
    }
}
