/*
 * Exercises sharing to the system chooser, Facebook, Twitter, LINE, Instagram and TikTok, plus the
 * two customer service chats. It checks both the intents the activity starts and what reaches Lua.
 * setUp starts the app, runs delayInit, clears the Lua calls init made, and writes one valid PNG
 * and one non-image file into the writable path, so tests can share by file name. Apps count as
 * installed once their package info is registered with the Robolectric package manager. Share
 * outcomes are read as the channel of each request 8 result, and unread chat counts as request 9
 * results.
 */
package com.privirix.sdk.qcna;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.tiktok.TikTokEntryActivity;
import com.privirix.qcsdk.obf.ShareDialog2;
import com.privirix.qcsdk.obf.ShareManager;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.HostActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing and customer service chat, as Lua drives them through QCNADelegate and QCPlatform. */
@RunWith(RobolectricTestRunner.class)
public class QCNAShareTest extends LuaHost {
    @Before
    public void setUp() throws Exception {
        startApp(new JSONObject());
        QCNADelegate.delayInit("{\"language\":\"en\"}");
        // Runs the work delayInit posted, so its calls to Lua land before they are cleared on the
        // next line.
        idle();
        Cocos2dxLuaJavaBridge.calls.clear();
        // the activity's pictures, in its writable folder
        try (FileOutputStream out = new FileOutputStream(new File(ToolUtil.getWritablePath(), "shot.png"))) {
            // A real 4x4 PNG, so decoding succeeds; its first byte is checked after the share
            // copies it.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(ToolUtil.getWritablePath(), "bad.png"))) {
            // Plain text under an image name, so a share of it fails to decode.
            out.write("not an image".getBytes());
        }
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package is what makes the app count as installed; without it the
        // Facebook and TikTok shares start nothing.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent started() {
        idle();
        // Returns null when nothing was started, and each call takes the intent it returns off the
        // queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The results of the request `request` that reached Lua, as their params, each a success. */
    private static List<JSONObject> lua(int request) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Passing null collects results of every outcome. The size check below then requires each
        // of them to be a success, so any failure result reaching Lua fails the test.
        for (String params : results(request, null)) {
            out.add(new JSONObject(params));
        }
        assertEquals(out.size(), results(request, 0).size());
        return out;
    }

    /** The channels of the shares reported to Lua. */
    private static List<String> shares() throws Exception {
        List<String> channels = new ArrayList<>();
        for (JSONObject params : lua(8)) {
            channels.add(params.getString("channel"));
        }
        return channels;
    }

    /**
     * The content URI the file provider gives to a copy in the external files folder. Matching it
     * shows a share sent the copy, not the original path.
     */
    private Uri copied(String name) {
        return Uri.parse("content://" + PACKAGE + ".fileprovider/external_files/" + name);
    }

    @Test
    public void systemShareSendsTheCopiedFileAndTellsLua() throws Exception {
        QCNADelegate.sendShareFile("shot.png");

        // The system share wraps an ACTION_SEND intent inside a chooser.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(copied("shot.png"), uri);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // 0x89 is the first byte of every PNG file, so the provider serves the real image
            // content.
            assertEquals(0x89, in.read());
        }
        assertEquals(Collections.singletonList("action_send"), shares());
    }

    @Test
    public void missingFilesAndUndecodableImagesAreRefused() throws Exception {
        install("com.facebook.katana");
        // Makes Robolectric fail to decode invalid image data instead of accepting it, so bad.png
        // cannot be decoded.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        QCNADelegate.sendShareFile("missing.png");
        // QCPlatform takes a full path, where QCNADelegate takes a name in the writable folder.
        QCPlatform.getInstance().sendShareFile(new File(activity.getFilesDir(), "missing.png").getPath());
        QCNADelegate.fbShareImage("bad.png");

        assertNull(started());
        // Facebook is installed here, so for the last call only the undecodable image stops the
        // share.
        assertTrue(shares().isEmpty());
    }

    @Test
    public void facebookPhotoGoesToTheFacebookAppAndItsAnswerReachesLua() throws Exception {
        QCNADelegate.fbShareImage("shot.png");
        // Without the Facebook package installed, nothing starts.
        assertNull(started());

        install("com.facebook.katana");
        QCNADelegate.fbShareImage("shot.png");
        Intent facebook = started();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(1, facebook.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Starting the Facebook app reports nothing yet; the share reaches Lua only once the app's
        // result comes back.
        assertTrue(shares().isEmpty());

        // A RESULT_OK carrying a post id is fed back to the activity, which then reports channel
        // fb.
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK, new Intent().putExtra("post_id", "42"));
        assertEquals(Collections.singletonList("fb"), shares());
    }

    @Test
    public void tweetsReachLuaAndAFailedTweetIsAFailure() throws Exception {
        final List<Boolean> outcomes = new ArrayList<>();
        QCNADelegate.twitterShareImage("{\"imageName\":\"shot.png\",\"text\":\"my score\"}");
        Intent composer = started();
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());

        ShareDialog2.ShareDialogCallback listener = new ShareDialog2.ShareDialogCallback() {
            @Override
            public void onShareResult(int type, boolean success) {
                outcomes.add(success);
            }
        };
        ShareManager.getInstance().listener = listener; // each share result takes it off
        // Clicking button1 in the composer sends the tweet. The first one succeeds, reports
        // channel twitter and tells the listener true.
        Robolectric.buildActivity(ComposerActivity.class, composer).setup().get().findViewById(android.R.id.button1).performClick();
        assertEquals(Collections.singletonList("twitter"), shares());

        // the picture is gone before the second tweet
        assertTrue(new File(activity.getExternalFilesDir(null), "shot.png").delete());
        ShareManager.getInstance().listener = listener;
        // The same composer intent is reused, so this tweet points at the copy just deleted.
        Robolectric.buildActivity(ComposerActivity.class, composer).setup().get().findViewById(android.R.id.button1).performClick();
        // Still one entry. Because lua() requires every request 8 result to be a success, the
        // failed tweet sent no request 8 result at all; it shows a toast and tells the listener
        // false.
        assertEquals(Collections.singletonList("twitter"), shares());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Share err"));
        assertEquals(Arrays.asList(true, false), outcomes);
    }

    @Test
    public void lineAndInstagramGetTheirContent() throws Exception {
        // Starts even though no LINE package is installed in this test.
        QCNADelegate.lineShareText("come and play");
        Intent line = started();
        assertEquals("jp.naver.line.android", line.getPackage());
        assertEquals("come and play", line.getStringExtra(Intent.EXTRA_TEXT));

        QCNADelegate.lineShareImage("shot.png");
        assertEquals(copied("shot.png"), started().getParcelableExtra(Intent.EXTRA_STREAM));
        // Both LINE shares, text and image, report success.
        assertEquals(Arrays.asList("line", "line"), shares());

        Uri sticker = copied("shot.png");
        // An Instagram story sticker takes a ready content URI, here the provider URI of the
        // copied shot.
        QCPlatform.getInstance().instagramShareSticker(sticker, "https://example.org/score", "app-1");
        Intent story = started();
        assertEquals("com.instagram.share.ADD_TO_STORY", story.getAction());
        assertEquals("com.instagram.android", story.getPackage());
        assertEquals(sticker, story.getParcelableExtra("interactive_asset_uri"));
        assertEquals("app-1", story.getStringExtra("source_application"));
    }

    @Test
    public void tiktokGetsTheImageAndItsAnswerReachesLua() throws Exception {
        QCNADelegate.tiktokShareImage("shot.png");
        // Without the TikTok package installed, nothing starts.
        assertNull(started());

        install("com.ss.android.ugc.trill");
        QCNADelegate.tiktokShareImage("shot.png");
        Intent tiktok = started();
        assertEquals("com.ss.android.ugc.trill", tiktok.getPackage());
        // TikTok gets exactly one stream: the copied file's URI.
        assertEquals(Collections.singletonList(copied("shot.png")), tiktok.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // TikTok answers: shared, then a failed share
        Robolectric.buildActivity(TikTokEntryActivity.class, new Intent().putExtra("error_code", 0)).setup();
        // The answer with error code -3 adds no request 8 result at all, since a failure result
        // would make lua() fail.
        Robolectric.buildActivity(TikTokEntryActivity.class, new Intent().putExtra("error_code", -3)).setup();
        assertEquals(Collections.singletonList("tiktok"), shares());
    }

    @Test
    public void shareDialogSharesTheTextThroughThePickedChannel() throws Exception {
        QCPlatform.getInstance().showShareDialog("come and play");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking LINE in the dialog shares the dialog's text and dismisses the dialog.
        dialog.findViewById(R.id.qc_share_line).performClick();

        assertEquals("come and play", started().getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!dialog.isShowing());
        assertEquals(Collections.singletonList("line"), shares());
    }

    @Test
    public void serviceChatOpensAndUnreadCountsReachLua() throws Exception {
        QCNADelegate.openService("qiyu");
        // qiyu opens its message activity from the game activity.
        assertEquals(ServiceMessageActivity.class.getName(), started().getComponent().getClassName());
        Unicorn.receiveAgentMessage("How can I help?");
        // One agent message brings the unread count to 1, and Lua gets that count.
        assertEquals(1, QCPlatform.getInstance().getServiceMsgUnreadCount());
        // Showing the chat activity reads the message, so Lua next gets a count of 0.
        Robolectric.buildActivity(ServiceMessageActivity.class).setup();

        // Set before aihelp opens; the underscore form given here is shown by aihelp as zh-TW.
        QCPlatform.getInstance().updateServiceChatLanguage("zh_TW");
        QCNADelegate.openService("aihelp");
        // aihelp's activity is read from the Application's started activities, not the game
        // activity's.
        Intent aihelp = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), aihelp.getComponent().getClassName());
        AIHelpSupport.receiveAgentMessage("Hello");
        assertEquals(1, QCPlatform.getInstance().getServiceMsgUnreadCount());
        // Building HostActivity from that intent checks the language and also reads the message,
        // which gives the final count of 0.
        assertEquals("zh-TW", Robolectric.buildActivity(HostActivity.class, aihelp).setup().get().getTitle().toString());

        List<Integer> counts = new ArrayList<>();
        for (JSONObject params : lua(9)) {
            counts.add(params.getInt("count"));
        }
        // Four successful request 9 results: unread 1, then 0, for each of the two chats.
        assertEquals(Arrays.asList(1, 0, 1, 0), counts);
    }
}
