/*
 * Stand-in for the AIHelp SDK's chat screen (a vendor AAR that no reachable registry serves): the
 * conversation as text under its language; while it shows, the messages count as read.
 */
package net.aihelp.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import net.aihelp.init.AIHelpSupport;

public class HostActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        setTitle(AIHelpSupport.getSDKLanguage());
        TextView conversation = new TextView(this);
        conversation.setText(TextUtils.join("\n", AIHelpSupport.onChatShowing(true)));
        setContentView(conversation);
    }

    @Override
    protected void onPause() {
        AIHelpSupport.onChatShowing(false);
        super.onPause();
    }
}
