/*
 * Exposes the push features of the JPushDelegate singleton as static methods: local notifications,
 * the device and registration ids, and alias and tag edits. Each method makes one call on
 * JPushDelegate.getInstance() and passes its argument through unchanged. No state lives here, so
 * every call reaches the same shared delegate and follows that delegate's own order rules.
 */
package com.privirix.jpush;

/**
 * Static forwarders to the shared JPushDelegate, so that Lua can reach them; init must still be
 * called on that instance before delayInit.
 */
public class JPushDelegateHelper {
    public static void delayInit() { JPushDelegate.getInstance().delayInit(); }

    public static void setLocalNotification(String args) {
        JPushDelegate.getInstance().setLocalNotification(args);
    }

    public static void clearLocalNotifications() {
        JPushDelegate.getInstance().clearLocalNotifications();
    }

    public static String getDeviceId() {
        return JPushDelegate.getInstance().getDeviceId();
    }

    public static String getRegistrationID() {
        return JPushDelegate.getInstance().getRegistrationID();
    }

    public static void setAlias(String alias) {
        JPushDelegate.getInstance().setAlias(alias);
    }

    /**
     * Declared void, so the alias is not returned from this call.
     */
    public static void getAlias() {
        JPushDelegate.getInstance().getAlias();
    }

    public static void deleteAlias() {
        JPushDelegate.getInstance().deleteAlias();
    }

    public static void setTags(String tagsStr) {
        JPushDelegate.getInstance().setTags(tagsStr);
    }

    public static void addTags(String tagsStr) {
        JPushDelegate.getInstance().addTags(tagsStr);
    }

    public static void deleteTags(String tagsStr) {
        JPushDelegate.getInstance().deleteTags(tagsStr);
    }

    public static void cleanTags() {
        JPushDelegate.getInstance().cleanTags();
    }

    /**
     * Declared void like getAlias, so no tags are returned from this call.
     */
    public static void getAllTags() {
        JPushDelegate.getInstance().getAllTags();
    }
}
