/*
 * Stand-in for the AIHelp customer-service SDK (a vendor AAR that no reachable registry serves).
 * There is no AIHelp service here: the conversation is kept in memory, an agent's message comes in
 * through receiveAgentMessage (the vendor's push, called by a host or test), counts as unread
 * while the chat screen is not showing, and each change of the count goes to the registered
 * callback. showConversation shows the chat screen, in the language set by init or
 * updateSDKLanguage, which reads everything.
 */
package net.aihelp.init;

import android.content.Context;
import android.content.Intent;

import net.aihelp.ui.HostActivity;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import java.util.ArrayList;
import java.util.List;

public class AIHelpSupport {
    private static final List<String> messages = new ArrayList<>();
    private static Context appContext;
    private static String sdkLanguage;
    private static OnMessageCountArrivedCallback countCallback;
    private static int unreadCount;
    private static boolean showing;

    public static void init(Context context, String appKey, String domain, String appId, String language) {
        appContext = context.getApplicationContext();
        sdkLanguage = language;
    }

    public static void showConversation() {
        appContext.startActivity(new Intent(appContext, HostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void updateSDKLanguage(String language) {
        sdkLanguage = language;
    }

    public static String getSDKLanguage() {
        return sdkLanguage;
    }

    public static void setOnMessageCountArrivedCallback(OnMessageCountArrivedCallback callback) {
        countCallback = callback;
    }

    public static void receiveAgentMessage(String message) {
        messages.add(message);
        if (!showing) {
            unreadCount++;
            countArrived();
        }
    }

    /** The chat screen's state: while it shows, everything is read. */
    public static List<String> onChatShowing(boolean isShowing) {
        showing = isShowing;
        if (showing && unreadCount > 0) {
            unreadCount = 0;
            countArrived();
        }
        return messages;
    }

    private static void countArrived() {
        if (countCallback != null) {
            countCallback.onMessageCountArrived(unreadCount);
        }
    }
}
