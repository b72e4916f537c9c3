/*
 * Handles JPush broadcasts. Each action is logged, custom messages and received notifications are
 * only printed, and a tapped notification is reported to JPush before the app activity is started
 * with the notification's extras. Registration-ID broadcasts get no further handling.
 */
package com.privirix.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class MyJpushReceiver extends BroadcastReceiver {

    private static final String TAG = "MyJpushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The branches below read from this bundle, so they rely on the intent carrying extras.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());
        if (!JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                System.out.println("收到了通知");
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                System.out.println("用户点击打开了通知");

                JPushInterface.reportNotificationOpened(context,
                        bundle.getString(JPushInterface.EXTRA_MSG_ID));

                Intent launchIntent = new Intent();
                // The target is named by a string, so renaming that activity breaks this launch at
                // runtime, not at compile time.
                launchIntent.setClassName(context, "org.cocos2dx.lua.AppActivity");
                launchIntent.putExtras(bundle);
                // A receiver's context is not an activity, so Android requires NEW_TASK to start
                // one from here.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } else {
                Log.d(TAG, "Unhandled intent - " + intent.getAction());
            }
        }
    }
}
