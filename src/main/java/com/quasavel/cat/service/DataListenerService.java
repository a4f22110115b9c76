/*
 * Receives Wearable data items, messages and peer events on the phone side. A data item on
 * /wear2mobile with type 4 carries watch details: it is turned into a WatchInfo, broadcast to the
 * app, then combined with phone details into a DeviceInfo and reported through AnalyticsTracker.
 * Items on /mobile2wear with type 1 are read for step goal and weather values. A peer connect is
 * handed to ConnectionManager and a disconnect is broadcast. onCreate initialises analytics, and
 * Android runs it before any of these callbacks.
 */
package com.quasavel.cat.service;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.quasavel.cat.connection.ConnectionManager;
import com.quasavel.cat.analytics.AnalyticsTracker;
import com.quasavel.cat.analytics.model.DeviceInfo;
import com.quasavel.cat.util.DeviceUtils;
import com.quasavel.cat.data.WatchInfo;

import java.util.List;

/**
 * 通信服务类.
 * 
 */
public class DataListenerService extends WearableListenerService {
    private static final String logTag = DataListenerService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics is set up here because onDataChanged may call trackPhoneWatchEvent as soon as
        // the first data item arrives.
        AnalyticsTracker.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // 从手表接收到的数据（同步）
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // The buffer is frozen into a list first and only then closed, so the items stay usable
        // after close releases the buffer.
        final List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.close();
        for (DataEvent event : events) {
            DataItem item = event.getDataItem();
            // Only the URI path picks the handler; the host part naming the sending node is
            // ignored, and items on any other path are dropped.
            String uriPath = item.getUri().getPath();
            String pathMsg = "onDataChanged path:" + uriPath;
            if ("/wear2mobile".equals(uriPath)) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                // DataMap.getInt gives 0 when the type key is missing, which matches neither 4 nor
                // 1, so such items are skipped.
                int type = dataMapItem.getDataMap().getInt("type");
                String typeMsg = "onDataChanged uri:" + dataMapItem.getUri() + ";type:" + type;
                // Each matching type 4 item produces one broadcast and one analytics event.
                if (type == 4) {
                    // 设备信息
                    WatchInfo watchInfo = new WatchInfo();
                    // Missing keys yield null strings, 0 ints and false booleans. These later
                    // reach analytics as "null", "0" and "0".
                    watchInfo.brand = dataMapItem.getDataMap().getString("brand");
                    watchInfo.model = dataMapItem.getDataMap().getString("model");
                    watchInfo.androidVersion = dataMapItem.getDataMap().getInt("android_version");
                    watchInfo.bluetoothAddress = dataMapItem.getDataMap().getString("bluetooth_address");
                    watchInfo.androidId = dataMapItem.getDataMap().getString("android_id");
                    watchInfo.sn = dataMapItem.getDataMap().getString("sn");
                    watchInfo.vid = dataMapItem.getDataMap().getString("vid");
                    watchInfo.pid = dataMapItem.getDataMap().getString("pid");
                    watchInfo.width = dataMapItem.getDataMap().getInt("width");
                    watchInfo.height = dataMapItem.getDataMap().getInt("height");
                    watchInfo.shape = dataMapItem.getDataMap().getString("shape");
                    watchInfo.usingMyWatch = dataMapItem.getDataMap().getBoolean("using_my_watch");
                    String watchInfoMsg = "onDataChanged watchInfo:" + watchInfo;
                    
                    // 广播
                    Intent intent = new Intent("com.shuame.watchface.ticker.action.WATCH_INFO_CHANGED");
                    // The WatchInfo travels as a Serializable extra under the key watch_info. It
                    // is sent before the analytics work below.
                    intent.putExtra("watch_info", watchInfo);
                    DataListenerService.this.sendBroadcast(intent);
                    
                    // 进行统计
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.mPhoneBrand = android.os.Build.BRAND;
                    deviceInfo.mPhoneModel = android.os.Build.MODEL;
                    deviceInfo.mPhoneAndroidVersion = android.os.Build.VERSION.SDK_INT;
                    // Phone identifiers come from DeviceUtils. getDeviceId can return null, which
                    // trackPhoneWatchEvent turns into "null"; getMacAddress returns "" when no
                    // address is known.
                    deviceInfo.mPhoneImei = DeviceUtils.getDeviceId(DataListenerService.this);
                    deviceInfo.mPhoneMacAddress = DeviceUtils.getMacAddress(DataListenerService.this);
                    DeviceUtils.ScreenInfo screenInfo = DeviceUtils.getScreenInfo(DataListenerService.this);
                    deviceInfo.mPhoneWidth = screenInfo.width;
                    deviceInfo.mPhoneHeight = screenInfo.height;
                    deviceInfo.mWatchBrand = watchInfo.brand;
                    deviceInfo.mWatchModel = watchInfo.model;
                    deviceInfo.mWatchAndroidVersion = watchInfo.androidVersion;
                    deviceInfo.mWatchBluetoothAddress = watchInfo.bluetoothAddress;
                    deviceInfo.mWatchAndroidId = watchInfo.androidId;
                    deviceInfo.mWatchSn = watchInfo.sn;
                    deviceInfo.mWatchVid = watchInfo.vid;
                    deviceInfo.mWatchPid = watchInfo.pid;
                    deviceInfo.mWatchWidth = watchInfo.width;
                    deviceInfo.mWatchHeight = watchInfo.height; 
                    // Defaults to round. It stays round when the shape is empty, or when the shape
                    // is neither "round" nor "rect" and brand or model is empty.
                    boolean shapeRound = true;
                    if (!TextUtils.isEmpty(watchInfo.shape)) {
                        if ("round".equals(watchInfo.shape)) {
                            shapeRound = true;
                        } else if ("rect".equals(watchInfo.shape)) {
                            shapeRound = false;
                        } else if (!TextUtils.isEmpty(watchInfo.brand) && !TextUtils.isEmpty(watchInfo.model)) {
                            // The fallback guesses the shape from lower-cased brand and model
                            // substrings, and the first match wins. The round pair for one brand
                            // is tested before that brand's rect pair because its model text
                            // contains the rect model text. Swapping the order would make those
                            // watches rect.
                            String sBrand = watchInfo.brand.toLowerCase();
                            String sModel = watchInfo.model.toLowerCase();
                            if ((sBrand.contains("motorola") && sModel.contains("360"))
                                    || (sBrand.contains("lge") && sModel.contains("g watch r"))) {
                                shapeRound = true;
                            } else if ((sBrand.contains("lge") && sModel.contains("g watch"))) {
                                shapeRound = false;
                            } else if ((sBrand.contains("samsung") && sModel.contains("gear live"))) {
                                shapeRound = false;
                            } else if ((sBrand.contains("sony") && sModel.contains("smartwatch 3"))) {
                                shapeRound = false;
                            } else if ((sBrand.contains("asus") && sModel.contains("zenwatch"))) {
                                shapeRound = false;
                            } else {
                                shapeRound = true;
                            }
                        }
                    }
                    // Analytics always gets a normalised round or rect, while the broadcast
                    // WatchInfo keeps the raw shape string.
                    deviceInfo.mWatchShape = shapeRound ? "round" : "rect";
                    deviceInfo.mWatchUsing = watchInfo.usingMyWatch;
                    AnalyticsTracker.trackPhoneWatchEvent(deviceInfo);
                }
            } else if ("/mobile2wear".equals(uriPath)) {
                // Type 1 items on this path carry a step goal, weather temperature, a Celsius
                // flag, an icon name and a timestamp. They are read without a broadcast or
                // analytics call.
                DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                int type = dataMapItem.getDataMap().getInt("type");
                String typeMsg = "onDataChanged uri:" + dataMapItem.getUri() + ";type:" + type;
                if (type == 1) {
                    int stepGoal = dataMapItem.getDataMap().getInt("step_goal");
                    int temp = dataMapItem.getDataMap().getInt("weather_temp");
                    boolean tempScaleC = dataMapItem.getDataMap().getBoolean("weather_temp_scale_c");
                    String weatherIcon = dataMapItem.getDataMap().getString("weather_icon");
                    long timestamp = dataMapItem.getDataMap().getLong("timestamp");
                    String weatherMsg = "onDataChanged stepGoal:" + stepGoal + ";weatherTemp:" + temp + ";weatherTempScaleC:"
                            + tempScaleC + ";weatherIcon:" + weatherIcon + ";timestamp:" + timestamp;
                }
            }
        }
    }

    // 从手表接收到的消息
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String msg = "onMessageReceived:" + messageEvent;
    }

    // 手表连接
    @Override
    public void onPeerConnected(Node peer) {
        String msg = "onPeerConnected id:" + peer.getId() + ";displayName:" + peer.getDisplayName() + ";pid:" + android.os.Process.myPid();

        // Connection handling is delegated to the ConnectionManager instance obtained with this
        // service as its context.
        ConnectionManager.getInstance(this).handlePeerConnected();
    }

    // 手表断开
    @Override
    public void onPeerDisconnected(Node peer) {
        String msg = "onPeerDisconnected id:" + peer.getId() + ";displayName:" + peer.getDisplayName() + ";pid:"
                + android.os.Process.myPid();
        // Disconnects are only announced by broadcast; unlike onPeerConnected, no
        // ConnectionManager call is made.
        Intent intent = new Intent("com.shuame.watchface.ticker.action.PEER_DISCONNECTED");
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
