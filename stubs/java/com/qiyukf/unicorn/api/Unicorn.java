/*
 * Stand-in for the NetEase Qiyu customer-service SDK (a vendor AAR that no reachable registry
 * serves). There is no service desk here: the conversation is kept in memory, an agent's message
 * comes in through receiveAgentMessage (the vendor's push, called by a host or test), counts as
 * unread while the chat screen is not showing, and every change of the unread count goes to the
 * registered listeners. openServiceActivity shows the chat screen, which reads everything.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();
    private static final List<String> messages = new ArrayList<>();
    private static String appKey;
    private static int unreadCount;
    private static boolean showing;

    public static boolean init(Context context, String key) {
        appKey = key;
        return true;
    }

    public static boolean isInit() {
        return appKey != null;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        messages.add("[" + source.sourceTitle + "] " + source.sourceUri);
        context.startActivity(new Intent(context, ServiceMessageActivity.class)
                .putExtra(Intent.EXTRA_TITLE, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static void receiveAgentMessage(String message) {
        messages.add(message);
        setUnreadCount(showing ? 0 : unreadCount + 1);
    }

    /** The chat screen's state: while it shows, everything is read. */
    public static List<String> onChatShowing(boolean isShowing) {
        showing = isShowing;
        setUnreadCount(showing ? 0 : unreadCount);
        return messages;
    }

    private static void setUnreadCount(int count) {
        if (count == unreadCount) {
            return;
        }
        unreadCount = count;
        for (UnreadCountChangeListener listener : new ArrayList<>(listeners)) {
            listener.onUnreadCountChange(count);
        }
    }
}
