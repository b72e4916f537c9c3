/*
 * Stand-in for the Qiyu SDK's chat screen (a vendor AAR that no reachable registry serves): the
 * conversation as text; while it shows, the messages count as read.
 */
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;

public class ServiceMessageActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        TextView conversation = new TextView(this);
        conversation.setText(TextUtils.join("\n", Unicorn.onChatShowing(true)));
        setContentView(conversation);
    }

    @Override
    protected void onPause() {
        Unicorn.onChatShowing(false);
        super.onPause();
    }
}
