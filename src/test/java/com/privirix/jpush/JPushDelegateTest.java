/*
 * Each test first takes AppActivity through create, start and resume with setup(), so the plugins
 * are initialised before the push calls. Work queued on the main looper is drained with idle()
 * before any state is checked. Results are read back from static fields on the push API classes.
 * Later assertions therefore depend on the order of calls earlier in the same test.
 */
package com.privirix.jpush;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JPush waits for delayInit (Lua, through JPushDelegateHelper) to collect and register, with
 * the custom notification layout; alias, tags and local notifications reach it; an opened
 * notification starts AppActivity with its extras.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushDelegateTest {
    @Test
    public void delayInitRegistersThenAliasTagsAndLocalNotifications() {
        // setup() runs the whole start-up sequence, so the plugins have received both init and
        // onResume.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Checked before delayInit, showing that activity start-up alone grants no collection
        // consent.
        assertFalse(JCollectionAuth.auth);
        assertFalse(JCollectionAuth.autoWakeup);

        JPushDelegateHelper.delayInit();
        // The registration done by delayInit is complete only once queued main-looper tasks have
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JCollectionAuth.auth);
        // Wake-up stays off even after collection is allowed.
        assertFalse(JCoreInterface.wakeEnable);
        assertFalse(JPushDelegateHelper.getRegistrationID().isEmpty());
        // Builder 1 carries the custom layout and is also the default, so any notification without
        // its own builder uses it.
        CustomPushNotificationBuilder builder = JPushInterface.builders.get(1);
        assertSame(builder, JPushInterface.defaultBuilder);
        // Ids are turned back into names, so the check does not depend on generated R values. The
        // expected list follows the order of the arguments passed to resourceNames.
        assertEquals(Arrays.asList("layout/customer_notification_layout", "id/jpush_layout_icon",
                "id/jpush_layout_title", "id/jpush_layout_text", "id/jpush_layout_time",
                "drawable/jpush_notification_icon", "drawable/jpush_notification_icon2"),
                resourceNames(builder.layout, builder.iconId, builder.titleId, builder.textId, builder.timeId,
                        builder.statusBarDrawable, builder.layoutIconDrawable));

        JPushDelegateHelper.setAlias("player_1");
        JPushDelegateHelper.setTags("vip,level_10");
        JPushDelegateHelper.addTags("paid,bad tag"); // refused whole: a space
        JPushDelegateHelper.deleteTags("level_10");
        assertEquals("player_1", JPushInterface.alias);
        // Trace: set gives {vip, level_10}, the add with the spaced tag changes nothing, and
        // deleting level_10 leaves {vip}.
        assertEquals(new LinkedHashSet<>(Collections.singletonList("vip")), JPushInterface.tags);
        JPushDelegateHelper.deleteAlias();
        assertNull(JPushInterface.alias);

        long before = System.currentTimeMillis();
        JPushDelegateHelper.setLocalNotification("{\"title\":\"T\",\"content\":\"C\"}"); // refused: no leftTime
        // leftTime is a string of seconds. 60 becomes 60 × 1000 = 60000 ms added to the current
        // time.
        JPushDelegateHelper.setLocalNotification("{\"title\":\"T\",\"content\":\"C\",\"leftTime\":\"60\"}");
        assertEquals(1, JPushInterface.localNotifications.size());
        JPushLocalNotification n = JPushInterface.localNotifications.get(0);
        assertEquals("T", n.title);
        assertEquals("C", n.content);
        // Local notifications use the same custom builder id, 1.
        assertEquals(1, n.builderId);
        // Both bounds bracket the call, so the 60000 ms offset must hold whatever the exact clock
        // reading was.
        assertTrue(n.broadcastTime >= before + 60000 && n.broadcastTime <= System.currentTimeMillis() + 60000);
        controller.pause().resume(); // each resume clears them
        assertTrue(JPushInterface.localNotifications.isEmpty());
    }

    /**
     * Turns each id into "type/entry", so the custom layout id becomes
     * layout/customer_notification_layout. An id that is not a resource makes Resources throw
     * NotFoundException, which fails the test.
     */
    private static List<String> resourceNames(int... ids) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> names = new ArrayList<>();
        for (int id : ids) {
            names.add(res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
        }
        return names;
    }

    @Test
    public void openedNotificationStartsAppActivityWithItsExtras() {
        // Set up as in the first test, so the plugins are initialised before the broadcast
        // arrives.
        Robolectric.buildActivity(AppActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();

        // EXTRA_MSG_ID carries the id reported back as opened. "page" is an extra of the game's
        // own that must reach the started activity.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m1").putExtra("page", "mail"));
        shadowOf(Looper.getMainLooper()).idle();

        // The opened message is reported exactly once.
        assertEquals(Collections.singletonList("m1"), JPushInterface.openedMessageIds);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mail", started.getStringExtra("page"));
        // NEW_TASK is needed because the start comes from the application context and not from an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
