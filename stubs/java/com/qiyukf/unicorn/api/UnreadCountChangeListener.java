/*
 * Stand-in for the Qiyu SDK's UnreadCountChangeListener (a vendor AAR that no reachable registry
 * serves).
 */
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
