/*
 * Turns tweet-composer result broadcasts into SDK callbacks. On upload success it reads the tweet
 * id from the extras, passes it as JSON to CallbackDispatcher, then notifies ShareManager. On
 * failure it logs, toasts and reports the retry intent's text, then notifies ShareManager. A
 * cancellation is only logged.
 */
package com.privirix.qcsdk.abroad.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.ShareManager;
import com.privirix.qcsdk.util.ErrorReporter;

import org.json.JSONObject;

public class TweetResultReceiver extends BroadcastReceiver {
    private static final String TAG = "TweetResultReceiver";

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "The result of sharing, composing tweet intent:" + intent.getAction());
        //发帖成功
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // getLong returns 0 when the key is absent, so a missing id reaches the callback
                // as "0".
                final Long tweetId = extras.getLong("EXTRA_TWEET_ID");
                Log.d(TAG, "Share successed, composing tweet id is:" + Long.toString(tweetId));
                JSONObject jsonResp = new JSONObject();
                try {
                    // The id is stored as decimal text, so 12345 becomes "12345" rather than a
                    // JSON number.
                    jsonResp.put("tweet_id", Long.toString(tweetId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if put threw, in which case the callback gets an empty object.
                CallbackDispatcher.getInstance().twShareLinkCallback(jsonResp);
            }
            // Runs even when extras are null, so ShareManager is notified on every success
            // broadcast.
            ShareManager.getInstance().notifyResult(ShareManager.TYPE_TWITTER, true);
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final Intent retryIntent = extras.getParcelable("EXTRA_RETRY_INTENT");
                if (retryIntent != null) {
                    Log.e(TAG, "Share failured, composing tweet err: " + retryIntent.toString());
                    Toast toast = Toast.makeText(context, "Share err: " + retryIntent.toString(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    ErrorReporter.report("Share failured, composing tweet err: " + retryIntent.toString());
                }
            }
            // Runs whether or not extras or a retry intent were present.
            ShareManager.getInstance().notifyResult(ShareManager.TYPE_TWITTER, false);
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            // Cancellation triggers no callback and no notifyResult call.
            Log.d(TAG, "The share of composing tweet has been cancelled");
        }
    }
}
