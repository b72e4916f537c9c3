/*
 * Checks the media and app helpers of ToolUtil against the Robolectric file system, content
 * resolver and activity manager. A file in the app's files directory is copied two ways: to a
 * folder on external storage, followed by a media-scan broadcast, and into MediaStore, where the
 * test registers the output stream for the row URI the resolver will return. scans() gathers the
 * scan broadcasts sent so far, so its indexes count across the whole test. The second test covers
 * launching and detecting apps and finding running services.
 */
package com.privirix.sdk.Toolkit;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving image and video to the gallery; app control and other apps. */
@RunWith(RobolectricTestRunner.class)
public class ToolUtilAppTest {
    /**
     * Eight bytes written as the file's content and compared byte for byte after each copy.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
    private AppActivity activity;

    @Before
    public void start() {
        activity = LuaHost.start();
        // The external-storage copy needs the state to be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private List<Intent> scans() {
        // Only media-scan broadcasts are kept; other broadcasts the app sends are skipped.
        List<Intent> scans = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                scans.add(intent);
            }
        }
        return scans;
    }

    @Test
    public void savesImagesAndVideosToTheGallery() throws Exception {
        File shot = new File(activity.getFilesDir(), "shot.png");
        Files.write(shot.toPath(), PNG);
        // A missing source returns false and sends no scan broadcast.
        assertFalse(ToolUtil.saveImageToGallery("missing.png", "Game"));
        assertTrue(scans().isEmpty());
        // The name is resolved in the app's files directory, and the copy goes to the named folder
        // under external storage.
        assertTrue(ToolUtil.saveImageToGallery("shot.png", "Game"));
        File copy = new File(Environment.getExternalStorageDirectory(), "Game/shot.png");
        assertArrayEquals(PNG, Files.readAllBytes(copy.toPath()));
        assertEquals(Uri.fromFile(copy), scans().get(0).getData());

        // A path with no file behind it gives an empty MIME type.
        assertEquals("", ToolUtil.getMimeType(new File(activity.getFilesDir(), "none.png").getPath()));
        assertEquals("image/png", ToolUtil.getMimeType(shot.getPath()));

        // From Android 10 with targetSdk 29 or more, MediaStore takes the copy (its rows count from 1).
        ContentResolver resolver = activity.getContentResolver();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Robolectric's resolver numbers inserted rows from 1, so the first insert, the image,
        // gets row 1, and the output stream is registered there before the save runs.
        shadowOf(resolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), image);
        assertTrue(ToolUtil.saveImageToAlbumIfNeed(shot.getPath(), "DCIM/shot.png"));
        ContentValues values = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The "DCIM" prefix of the target path becomes the DCIM relative path in the inserted
        // values.
        assertEquals(Environment.DIRECTORY_DCIM, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertArrayEquals(PNG, image.toByteArray());

        // The video is the second insert, so it gets row 2.
        Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "2");
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        shadowOf(resolver).registerOutputStream(videoUri, video);
        // The same file's bytes are saved as a video; only the size is compared, and the MIME type
        // comes from the ".mp4" target name.
        assertTrue(ToolUtil.saveVideoToAlbumIfNeed(shot.getPath(), "DCIM/clip.mp4"));
        assertEquals("video/mp4", shadowOf(resolver).getInsertStatements().get(1).getContentValues()
                .getAsString(MediaStore.Video.Media.MIME_TYPE));
        assertEquals(PNG.length, video.size());
        // The second scan broadcast belongs to the video, so the MediaStore image save sent none.
        assertEquals(videoUri, scans().get(1).getData());
    }

    @Test
    public void controlsThisAppAndFindsOthers() {
        String self = activity.getPackageName();
        assertTrue(ToolUtil.isAppInstalled(self));
        assertFalse(ToolUtil.isAppInstalled("com.example.absent"));
        // A package that is not installed can be neither found nor started.
        assertFalse(ToolUtil.startApp("com.example.absent"));
        assertTrue(ToolUtil.startApp(self));
        Intent launch = shadowOf(activity).getNextStartedActivity();
        // Starting this app starts its launch activity, AppActivity.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.example.music.player", "com.example.music.player.PlayService");
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(service));
        // A service counts as running when its name begins with the given text, so
        // "com.example.music" matches the player service while "com.example.video" matches
        // nothing.
        assertTrue(ToolUtil.isTaskRunning("com.example.music"));
        assertFalse(ToolUtil.isTaskRunning("com.example.video"));
        assertEquals(self, ToolUtil.getCurrentProcessName(activity));
        assertTrue(ToolUtil.isSupportFileProvider());
    }
}
