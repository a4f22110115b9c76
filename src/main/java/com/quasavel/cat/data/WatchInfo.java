/*
 * Holds the device details a watch reports, as plain public fields. DataListenerService fills it
 * from a /wear2mobile data item and carries it inside a broadcast Intent, which is why it is
 * Serializable. toString joins every field as name:value; pairs.
 */
package com.quasavel.cat.data;

import java.io.Serializable;

/** 手表信息. */
public class WatchInfo implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable between builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String brand; // 品牌
    public String model; // 机型
    public int androidVersion; // Android版本
    public String bluetoothAddress; // 蓝牙地址
    public String androidId; // Android ID
    public String sn; // SN
    public String vid; // vid
    public String pid; // pid
    public int width; // 分辨率
    public int height; // 分辨率
    /**
     * Raw shape text as received; DataListenerService maps it to round or rect only for the
     * analytics copy.
     */
    public String shape; // 形状
    /**
     * DataListenerService never sets this, so it stays 0 in the WatchInfo it broadcasts.
     */
    public int stepCount; // 当前步数
    public boolean usingMyWatch; // 正在使用本应用表盘

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("brand:").append(this.brand).append(";");
        sb.append("model:").append(this.model).append(";");
        sb.append("androidVersion:").append(this.androidVersion).append(";");
        sb.append("bluetoothAddress:").append(this.bluetoothAddress).append(";");
        sb.append("androidId:").append(this.androidId).append(";");
        sb.append("sn:").append(this.sn).append(";");
        sb.append("vid:").append(this.vid).append(";");
        sb.append("pid:").append(this.pid).append(";");
        sb.append("width:").append(this.width).append(";");
        sb.append("height:").append(this.height).append(";");
        sb.append("shape:").append(this.shape).append(";");
        sb.append("stepCount:").append(this.stepCount).append(";");
        sb.append("usingMyWatch:").append(this.usingMyWatch).append(";");

        return sb.toString();
    }
}
