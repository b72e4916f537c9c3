/*
 * Holds three device identifier strings in one instance, each starting empty. Every getter and
 * setter locks that instance, so a value set on one thread is visible to readers on another.
 */
package com.privirix.sdk.Toolkit;

/**
 * 存放 OAID、VAID、AAID
 */

public class DeviceInfo {
    private String oaid;
    private String vaid;
    private String aaid;

    private DeviceInfo() {
        this.oaid = "";
        this.vaid = "";
        this.aaid = "";
    }

    /**
     * Created when the class loads, so getInstance needs no null check.
     */
    private static DeviceInfo sInstance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public synchronized void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public synchronized String getOaid() {
        return oaid;
    }

    public synchronized void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public synchronized String getVaid() {
        return vaid;
    }

    public synchronized void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public synchronized String getAaid() {
        return aaid;
    }

}
