/*
 * Sends one analytics event that pairs phone and watch details through the UserAction library.
 * init must run with a Context before trackPhoneWatchEvent is called. DataListenerService calls
 * init in its onCreate, then reports a DeviceInfo each time a watch sends its device information.
 */
package com.quasavel.cat.analytics;

import android.content.Context;

import com.quasavel.cat.analytics.model.DeviceInfo;
import com.tencent.beacon.event.UserAction;

import java.util.HashMap;
import java.util.Map;

/** 统计. */
public class AnalyticsTracker {
    private static final String logTag = AnalyticsTracker.class.getSimpleName();

    /** 初始化. */
    public static void init(Context context) {
        // Runs once per service creation, ahead of any trackPhoneWatchEvent call made from
        // onDataChanged.
        UserAction.initUserAction(context);

        UserAction.setLogAble(true, false);
    }

    public static void trackPhoneWatchEvent(DeviceInfo info) {
        // Every value is stored as a string. Appending "" turns a null field into the text "null"
        // and an int such as 21 into "21", so the map never holds a null value.
        Map<String, String> params = new HashMap<String, String>();

        // Phone
        params.put("p_brand", info.mPhoneBrand + "");
        params.put("p_model", info.mPhoneModel + "");
        params.put("p_android_version", (info.mPhoneAndroidVersion + ""));
        params.put("p_imei", info.mPhoneImei + "");
        params.put("p_mac_address", info.mPhoneMacAddress + "");
        params.put("p_width", info.mPhoneWidth + "");
        params.put("p_height", info.mPhoneHeight + "");

        // Watch
        params.put("w_brand", info.mWatchBrand + "");
        params.put("w_model", info.mWatchModel + "");
        params.put("w_android_version", info.mWatchAndroidVersion + "");
        params.put("w_bluetooth_address", info.mWatchBluetoothAddress + "");
        params.put("w_android_id", info.mWatchAndroidId + "");
        params.put("w_sn", info.mWatchSn + "");
        params.put("w_vid", info.mWatchVid + "");
        params.put("w_pid", info.mWatchPid + "");
        params.put("w_width", info.mWatchWidth + "");
        params.put("w_height", info.mWatchHeight + "");
        params.put("w_shape", info.mWatchShape + "");
        // The boolean is sent as "1" or "0" rather than "true" or "false".
        params.put("w_using", info.mWatchUsing ? "1" : "0");

        // 记录事件
        UserAction.onUserAction("phone_watch", true, -1, -1, params, true);

        // Entries come out in HashMap iteration order, which need not match the order they were
        // put in above.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        String msg = "Cat trackPhoneWatchEvent:" + sb.toString();
    }
}
