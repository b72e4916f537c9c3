/*
 * Stand-in for Twitter Kit's tweet composer (a discontinued vendor AAR that no reachable registry
 * serves). The screen shows the text (editable, android.R.id.edit), the image's URI, a Tweet
 * button (android.R.id.button1) and a Cancel button (android.R.id.button2). There is no Twitter
 * service here: a tweet is posted by reading the attached image through the content resolver and
 * giving the tweet the next id of this process. The outcome goes to the app as the kit's
 * broadcasts: UPLOAD_SUCCESS with EXTRA_TWEET_ID, UPLOAD_FAILURE with EXTRA_RETRY_INTENT (the
 * composer's own Intent) when the image can't be read, TWEET_COMPOSE_CANCEL on Cancel or Back.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public class ComposerActivity extends Activity {
    private static final String PREFIX = "com.twitter.sdk.android.tweetcomposer.";
    private static final String EXTRA_TEXT = "EXTRA_TEXT";
    private static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    private static final AtomicLong lastTweetId = new AtomicLong(System.currentTimeMillis());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText text = new EditText(this);
        text.setId(android.R.id.edit);
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        layout.addView(text);
        Uri image = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        if (image != null) {
            TextView imageView = new TextView(this);
            imageView.setText(image.toString());
            layout.addView(imageView);
        }
        layout.addView(button(android.R.id.button1, "Tweet", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tweet();
            }
        }));
        layout.addView(button(android.R.id.button2, "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }));
        setContentView(layout);
    }

    private Button button(int id, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    private void tweet() {
        Uri image = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        if (image != null) {
            try (InputStream in = getContentResolver().openInputStream(image)) {
                if (in == null || in.read() < 0) {
                    throw new java.io.IOException("empty image " + image);
                }
            } catch (Exception e) {
                broadcast(new Intent(PREFIX + "UPLOAD_FAILURE").putExtra("EXTRA_RETRY_INTENT", getIntent()));
                finish();
                return;
            }
        }
        broadcast(new Intent(PREFIX + "UPLOAD_SUCCESS").putExtra("EXTRA_TWEET_ID", lastTweetId.incrementAndGet()));
        finish();
    }

    @Override
    public void onBackPressed() {
        broadcast(new Intent(PREFIX + "TWEET_COMPOSE_CANCEL"));
        finish();
    }

    private void broadcast(Intent intent) {
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            return new Intent(context, ComposerActivity.class).putExtra(EXTRA_TEXT, text).putExtra(EXTRA_IMAGE_URI, image);
        }
    }
}
