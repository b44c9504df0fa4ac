/*
 * Serializable holder of device identifiers and operating-system strings, each a public field with
 * a plain getter and setter. Nothing here fills or checks the values, so each one stays null until
 * a caller sets it, and a caller can also overwrite any of them directly.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String android_id;
    public String imei;
    public String os;
    public String os_device;
    public String os_version;
    public String sn;

    public String getAndroid_id() {
        return android_id;
    }

    public String getImei() {
        return imei;
    }

    public String getOs() {
        return os;
    }

    public String getOs_device() {
        return os_device;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getSn() {
        return sn;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOs_device(String os_device) {
        this.os_device = os_device;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
