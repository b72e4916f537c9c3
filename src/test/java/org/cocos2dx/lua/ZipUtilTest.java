/*
 * Checks that ZipUtil.unzipAssets extracts the bundled archive into update_res under the files
 * folder and reports to Lua. It sends one progress call per entry, then a finish call. Both tests
 * poll LuaHost.callbacks, which also runs posted main-looper work, with sleeps and a 10 second
 * deadline, because the reports arrive after unzipAssets returns.
 */
package org.cocos2dx.lua;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bundled assets.zip unpacks into files/update_res, with progress sent to Lua. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Test
    public void unzipsBundledAssetsWithProgress() throws Exception {
        AppActivity activity = LuaHost.start();
        ZipUtil.unzipAssets();
        long deadline = System.currentTimeMillis() + 10000;
        while (LuaHost.callbacks("onUnzipAssetsFinish").isEmpty()) {
            assertTrue("no onUnzipAssetsFinish", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        List<String> progress = LuaHost.callbacks("onUnzipAssetsProgress");
        // Three entries give three progress calls, with current counting 1 to 3 against a total of
        // 3.
        assertEquals(3, progress.size());
        for (int i = 0; i < 3; i++) {
            JSONObject step = new JSONObject(progress.get(i));
            assertEquals(i + 1, step.getInt("current"));
            assertEquals(3, step.getInt("total"));
        }
        File out = new File(activity.getFilesDir(), "update_res");
        // Entries keep their folders, so nested paths are created under update_res.
        assertEquals("return {}\n", new String(Files.readAllBytes(new File(out, "scripts/ui/menu.lua").toPath()), StandardCharsets.UTF_8));
        assertEquals("print(\"hi\")\n", new String(Files.readAllBytes(new File(out, "scripts/main.lua").toPath()), StandardCharsets.UTF_8));
        assertEquals("data\n", new String(Files.readAllBytes(new File(out, "res/a.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedUnzipIsNotReportedAsFinished() throws Exception {
        AppActivity activity = LuaHost.start();
        // a file where the archive's res folder goes: its last entry can't be written
        File out = new File(activity.getFilesDir(), "update_res");
        // A plain file named res blocks creating the res folder, so res/a.txt cannot be written.
        assertTrue(out.mkdirs() && new File(out, "res").createNewFile());
        ZipUtil.unzipAssets();
        long deadline = System.currentTimeMillis() + 10000;
        // Two progress calls show the entries before the failing one were handled.
        while (LuaHost.callbacks("onUnzipAssetsProgress").size() < 2) {
            assertTrue("no progress", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        // Waits half a second more, so a late finish call would have arrived before the check.
        Thread.sleep(500);
        assertTrue(LuaHost.callbacks("onUnzipAssetsFinish").isEmpty());
    }
}
