/*
 * Robolectric test that boots AppActivity and checks SdkMgr through its log lines tagged "SdkMgr".
 * It first checks that start reads the pipe-separated plugin list from the manifest meta-data
 * "com.privirix.plugins". It then checks that lifecycle calls reach only plugins whose delegate
 * class can be loaded, and that the rest are logged and skipped. Next it rewrites that meta-data
 * in the shadow package manager and calls createPlugins again, so it relies on createPlugins
 * rereading the manifest on each call. Last, it drives a result, a configuration change and
 * teardown, and checks their log lines.
 */
package sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.privirix.sdk.Toolkit.ToolUtil;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start loads the manifest's plugins through SdkMgr and hands it the lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class SdkMgrTest {
    /**
     * Collects the message text of every entry logged under the "SdkMgr" tag so far. It is called
     * again before each check, so it also holds lines logged after earlier checks.
     */
    private static List<String> logs() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkMgr")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void startSkipsPluginsWithoutClassAndForwardsLifecycle() {
        // setup() runs the activity through create, start and resume, so the onResume log lines
        // already exist when the loop below checks them.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        String plugins = ToolUtil.FindManifestData("com.privirix.plugins");
        assertTrue(logs().contains("createPlugins: " + plugins));
        assertSame(activity, ToolUtil.currentActivity);
        // Each manifest plugin whose class is in the build gets the lifecycle; the others are skipped.
        for (String name : plugins.split("\\|")) {
            String className = SdkConst.getPluginClassName(name);
            boolean inBuild = true;
            try {
                // Whether the class loads decides what each plugin is expected to log, so the test
                // holds for whatever plugin list the manifest and build carry.
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                inBuild = false;
            }
            // The plugin name is the assertion message, so a failure shows which plugin broke.
            assertEquals(name, inBuild, logs().contains("invokePlugin: className = " + className + ", methodName = onResume"));
            // The expected text uses a full-width colon, not an ASCII one; it has to stay exactly
            // as written to match.
            assertEquals(name, !inBuild, logs().contains("No such class：" + className));
        }

        // An unknown name and a name whose class is not in the build are skipped; the rest goes on.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("com.privirix.plugins", "nosuch|tap|" + plugins);
        // On the same singleton, "nosuch" has no class name defined, and "tap" maps to a delegate
        // class this test expects to be absent from the build.
        SdkMgr.getInstance().createPlugins();
        assertTrue(logs().contains("Class name for plugin nosuch isn't defined"));
        assertTrue(logs().contains("No such class：com.privirix.sdk.tap.TapDelegate"));
        assertTrue(logs().contains("createPlugins: nosuch|tap|" + plugins));

        Intent pick = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(pick, 3);
        // receiveResult delivers RESULT_OK, which is -1, so the expected log line reads resultCode
        // = -1 with request code 3.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        controller.pause().stop().destroy();
        // The snapshot is taken only after destroy, so it holds everything the result,
        // configuration change and teardown logged.
        List<String> logs = logs();
        assertTrue(logs.contains("onActivityResult:requestCode = 3, resultCode = -1"));
        assertTrue(logs.contains("onConfigurationChanged"));
    }
}
