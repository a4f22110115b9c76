/*
 * Plain public-field holder for phone and watch details sent with the "phone_watch" analytics
 * event; nothing checks the fields, so unset ones keep Java defaults: null strings, zero sizes and
 * versions, false.
 */
package com.quasavel.cat.analytics.model;

/** 手机和手表的设备信息, for the "phone_watch" event. */
public class DeviceInfo {
    public String mPhoneBrand;
    public String mPhoneModel;
    public int mPhoneAndroidVersion;
    public String mPhoneImei;
    public String mPhoneMacAddress;
    public int mPhoneWidth;
    public int mPhoneHeight;

    public String mWatchBrand;
    public String mWatchModel;
    public int mWatchAndroidVersion;
    public String mWatchBluetoothAddress;
    public String mWatchAndroidId;
    public String mWatchSn;
    public String mWatchVid;
    public String mWatchPid;
    public int mWatchWidth;
    public int mWatchHeight;
    public String mWatchShape;
    public boolean mWatchUsing;
}
