/*
 * Robolectric tests for DataListenerService's data and peer callbacks. Each test builds data items
 * the way the watch would put them, through PutDataMapRequest, wraps them in proxy DataItem and
 * DataEvent objects and feeds them to onDataChanged. It then checks two outputs: the broadcast
 * intents recorded by the shadow application and the analytics lines logged under the "UserAction"
 * tag. Watch maps of type 4 on /wear2mobile must produce both, while the other paths and types
 * tried must produce neither.
 */
package com.quasavel.cat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.quasavel.cat.data.WatchInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataListenerServiceTest {
    private DataListenerService service;

    @Before
    public void createService() {
        // setupService creates the service and runs its onCreate, giving each test a fresh
        // instance.
        service = Robolectric.setupService(DataListenerService.class);
    }

    @Test
    public void watchInfoIsBroadcastAndTracked() {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // This colon-separated MAC is expected back in lowercase with the colons removed, as
        // p_mac_address=aabbcc001122.
        shadowOf(wifiInfo).setMacAddress("AA:BB:CC:00:11:22");
        shadowOf((WifiManager) service.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        deliver(event("/wear2mobile", watch("rect", "LGE", "G Watch")));

        List<Intent> broadcasts = broadcasts();
        // One watch-info event gives exactly one broadcast, which carries a Serializable WatchInfo
        // built from the DataMap fields.
        assertEquals(1, broadcasts.size());
        assertEquals("com.shuame.watchface.ticker.action.WATCH_INFO_CHANGED", broadcasts.get(0).getAction());
        WatchInfo watchInfo = (WatchInfo) broadcasts.get(0).getSerializableExtra("watch_info");
        assertEquals("LGE", watchInfo.brand);
        assertEquals("G Watch", watchInfo.model);
        assertEquals(25, watchInfo.androidVersion);
        assertEquals("SN1", watchInfo.sn);
        assertEquals(320, watchInfo.width);
        assertEquals("rect", watchInfo.shape);
        assertTrue(watchInfo.usingMyWatch);
        // Tracked lines read "name {key=value, ...}" because UserAction logs the event name, a
        // space and the params map's toString.
        String event = trackedEvents().get(0);
        assertTrue(event, event.startsWith("phone_watch {"));
        // The p_ values come from the phone's Build and Wi-Fi data and the w_ values from the
        // watch's DataMap; using_my_watch true is tracked as 1.
        for (String param : new String[] {"p_brand=" + Build.BRAND, "p_android_version=" + Build.VERSION.SDK_INT,
                "p_mac_address=aabbcc001122", "w_brand=LGE", "w_model=G Watch", "w_android_version=25",
                "w_sn=SN1", "w_width=320", "w_shape=rect", "w_using=1"}) {
            assertTrue(event, event.contains(param));
        }
    }

    @Test
    public void peerConnectionsAreBroadcast() {
        Node peer = fake(Node.class, "getId", "peer", "getDisplayName", "Watch");

        // Connecting and disconnecting each give one broadcast, in call order.
        service.onPeerConnected(peer);
        service.onPeerDisconnected(peer);

        List<Intent> broadcasts = broadcasts();
        assertEquals(2, broadcasts.size());
        assertEquals("com.shuame.watchface.ticker.action.PEER_CONNECTED", broadcasts.get(0).getAction());
        assertEquals("com.shuame.watchface.ticker.action.PEER_DISCONNECTED", broadcasts.get(1).getAction());
    }

    @Test
    public void trackedShapeFollowsTheWatchThenItsBrandAndModel() {
        // Expected trace: round and rect are kept as the watch sends them, while square falls back
        // on brand and model, giving round for LGE G Watch R, rect for LGE G Watch and round for
        // Acme One; rect with an empty model stays rect.
        deliver(event("/wear2mobile", watch("round", "LGE", "G Watch")),
                event("/wear2mobile", watch("rect", "LGE", "G Watch R")),
                event("/wear2mobile", watch("square", "LGE", "G Watch R")),
                event("/wear2mobile", watch("square", "LGE", "G Watch")),
                event("/wear2mobile", watch("square", "Acme", "One")),
                event("/wear2mobile", watch("rect", "LGE", "")));

        List<String> shapes = new ArrayList<>();
        for (String event : trackedEvents()) {
            // The greedy match spans the whole line and keeps only the word after w_shape=; a line
            // without that key would be left unchanged.
            shapes.add(event.replaceAll(".*w_shape=(\\w+).*", "$1"));
        }
        assertEquals(Arrays.asList("round", "rect", "round", "rect", "round", "rect"), shapes);
    }

    @Test
    public void otherPathsAndTypesAreIgnored() {
        // Type 3 on /wear2mobile, a type 1 settings map on /mobile2wear and a type 4 watch map on
        // /other must each produce neither a broadcast nor a tracked event.
        DataMap otherType = watch("rect", "LGE", "G Watch");
        otherType.putInt("type", 3);
        DataMap settings = new DataMap();
        settings.putInt("type", 1);
        settings.putInt("step_goal", 8000);

        deliver(event("/wear2mobile", otherType), event("/mobile2wear", settings),
                event("/other", watch("rect", "LGE", "G Watch")));

        assertEquals(0, broadcasts().size());
        assertEquals(0, trackedEvents().size());
    }

    private static DataMap watch(String shape, String brand, String model) {
        DataMap map = new DataMap();
        map.putInt("type", 4);
        map.putString("brand", brand);
        map.putString("model", model);
        map.putInt("android_version", 25);
        map.putString("sn", "SN1");
        map.putInt("width", 320);
        map.putInt("height", 290);
        map.putString("shape", shape);
        map.putBoolean("using_my_watch", true);
        return map;
    }

    /** A changed data item as Play services hands it in, with the bytes that the watch put. */
    private static DataEvent event(String path, DataMap map) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(map);
        PutDataRequest put = request.asPutDataRequest();
        // The item hands back the URI and serialized bytes of a real PutDataRequest, so the
        // service parses the same encoding the watch would send.
        DataItem item = fake(DataItem.class, "getUri", put.getUri(), "getData", put.getData(),
                "getAssets", Collections.emptyMap());
        return fake(DataEvent.class, "getDataItem", item, "getType", DataEvent.TYPE_CHANGED);
    }

    /** An instance of the interface that answers each named method with the value after it. */
    private static <T> T fake(Class<T> type, Object... answers) {
        List<Object> list = Arrays.asList(answers);
        // Method names and answers share one list: indexOf finds the method's name and the element
        // after it is returned, while freeze() answers with the proxy itself so the fake stays
        // usable after freezing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getName().equals("freeze") ? proxy
                        : list.get(list.indexOf(method.getName()) + 1)));
    }

    private void deliver(DataEvent... events) {
        // Only iterator() is overridden, over an empty DataHolder, so the events reach the service
        // only if it iterates the buffer.
        service.onDataChanged(new DataEventBuffer(DataHolder.empty(0)) {
            @Override
            public Iterator<DataEvent> iterator() {
                return Arrays.asList(events).iterator();
            }
        });
    }

    private static List<Intent> broadcasts() {
        // The shadow application records each sendBroadcast intent in send order.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    private static List<String> trackedEvents() {
        List<String> events = new ArrayList<>();
        // Each onUserAction call that logs writes one line under this tag, and the lines are read
        // back in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserAction")) {
            events.add(item.msg);
        }
        return events;
    }
}
