/*
 * Reads phone identifiers and screen size through Android system services and resources for the
 * analytics report. Each method is static, needs only a Context, and keeps no state between calls.
 */
package com.quasavel.cat.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备工具类.
 * 
 */
public final class DeviceUtils {
    private static final String logTag = DeviceUtils.class.getSimpleName();

    /**
     * 获取IMEI.
     * 
     * @param context 应用上下文
     * @return IMEI
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        // Requires the phone-state permission; getDeviceId can return null when the device has no
        // identifier to give.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取MAC地址.
     * 
     * @param context 应用上下文
     * @return 去掉分隔符的小写MAC地址，获取不到时返回空字符串
     */
    public static String getMacAddress(Context context) {
        // Stays empty when WifiInfo reports no MAC address.
        String plainMacAddress = "";

        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        if (macAddress != null) {
            // Separators are stripped and letters lowered, so "00:1A:2B:3C:4D:5E" becomes
            // "001a2b3c4d5e".
            plainMacAddress = macAddress.trim().replace(":", "").replace(".", "").replace("-", "");
            plainMacAddress = plainMacAddress.toLowerCase();
        }
        
        return plainMacAddress;
    }

    /**
     * 获取屏幕信息.
     * 
     * @param context 应用上下文
     * @return 屏幕信息
     */
    public static ScreenInfo getScreenInfo(Context context) {
        ScreenInfo screenInfo = new ScreenInfo();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Pixel sizes come from the current display metrics, so width and height swap when the
        // orientation changes.
        screenInfo.width = dm.widthPixels;
        screenInfo.height = dm.heightPixels;

        screenInfo.densityDpi = dm.densityDpi;

        return screenInfo;
    }

    /** 屏幕信息. */
    public static final class ScreenInfo {
        public int width;
        public int height;
        public int densityDpi;

        @Override
        public final String toString() {
            // Prints only width and height, for example "1080X1920"; densityDpi is left out.
            return String.valueOf(this.width) + "X" + this.height;
        }
    }
}
