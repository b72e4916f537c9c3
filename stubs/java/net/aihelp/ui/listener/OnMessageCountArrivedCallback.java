/*
 * Stand-in for the AIHelp SDK's unread-count callback (a vendor AAR that no reachable registry
 * serves).
 */
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}
