/*
 * Checks QCPlatform's pass-through calls, one feature per test. Before each test, a local
 * GameServer is started and the SDK is pointed at it through the qcsdk.server property. The static
 * lists kept by the analytics, games and community libraries are cleared, and AppActivity is set
 * up. Results are read back from those lists, from intents the activity started, or from requests
 * the server received. The answer helper turns each asynchronous server call into a blocking one.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.navercorp.nng.android.sdk.NNGLink;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.sdk.qcna.QCNADelegate;
import com.privirix.server.GameServer;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events, Play Games, review, app page and translate, and the Naver community, as the game calls QCPlatform. */
@RunWith(RobolectricTestRunner.class)
public class QCPlatformAnalyticsTest {
    /**
     * A fresh server per test, stopped in tearDown, so the received-request counts start from
     * zero.
     */
    private GameServer server;
    private Activity activity;
    private final QCPlatform qc = QCPlatform.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port, so the real address is read back with url().
        server = GameServer.start(0);
        // Set before the activity is built, so the address is in place before any SDK code below
        // runs.
        System.setProperty("qcsdk.server", server.url());
        // These lists are static and outlive a single test. Clearing them keeps exact counts such
        // as af.size() == 1 true.
        AppsFlyerLib.getInstance().events.clear();
        FirebaseAnalytics.getInstance(null).events.clear();
        AchievementsClient.revealed.clear();
        AchievementsClient.unlocked.clear();
        AchievementsClient.steps.clear();
        LeaderboardsClient.scores.clear();
        NNGLink.screens.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // SdkMgr hands the activity to its plugins once per process, that is once per test class here
        QCNADelegate.getInstance().init(activity);
        // Called by hand as well, so the community delegate is resumed for this activity.
        QCNADelegate.getInstance().onResume();
    }

    @After
    public void tearDown() {
        // Frees the port and the server's threads before the next test starts its own server.
        server.stop();
    }

    /**
     * Adds a package to the shadow package manager, which makes availability checks for that
     * package name succeed.
     */
    private static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void eventsReachTheirAdaptersAndANamelessOneIsRefused() throws Exception {
        qc.logEvent(new JSONObject("{\"logEventName\":\"af_level\",\"paramsMap\":{\"lv\":3}}"));
        qc.logAnalyticsEvent(new JSONObject("{\"logEventName\":\"stage_clear\",\"paramsMap\":{\"stage\":\"1-2\",\"secs\":12.5}}"));
        qc.setAnalyticsUserProperty(new JSONObject("{\"vip\":2}"));
        // Has no logEventName. It must add nothing, leaving AppsFlyer with only af_level and
        // Firebase with only stage_clear.
        qc.customEvent(new JSONObject("{\"paramsMap\":{\"lv\":4}}"));

        List<Map.Entry<String, Map<String, Object>>> af = AppsFlyerLib.getInstance().events;
        assertEquals(1, af.size());
        assertEquals("af_level", af.get(0).getKey());
        // The JSON number 3 arrives as an Integer in the AppsFlyer map, while Firebase values keep
        // their types in the Bundle: the string "1-2" and the double 12.5.
        assertEquals(3, af.get(0).getValue().get("lv"));
        List<Map.Entry<String, Bundle>> fa = FirebaseAnalytics.getInstance(activity).events;
        assertEquals(1, fa.size());
        assertEquals("stage_clear", fa.get(0).getKey());
        assertEquals("1-2", fa.get(0).getValue().getString("stage"));
        assertEquals(12.5, fa.get(0).getValue().getDouble("secs"), 0);
        // The numeric 2 arrives as the string "2", because Firebase user properties are strings.
        assertEquals("2", FirebaseAnalytics.getInstance(activity).userProperties.get("vip"));
    }

    /**
     * Runs one server call, waits for its first callback and parses the body. If onError is called
     * instead, it queues "error <status>", which is not JSON, so the parse throws and the test
     * fails. It also asserts that the path received exactly one request.
     */
    private JSONObject answer(String path, ServerCall call) throws Exception {
        // A thread-safe queue, because the callback may run on an HTTP worker thread and not on
        // the test thread.
        final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        call.run(new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                bodies.add(body);
            }

            @Override
            public void onError(int status, String message, Exception e) {
                bodies.add("error " + status);
            }
        });
        // Returns null if no callback arrives within ten seconds, and the assertion below then
        // fails.
        String body = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull(body);
        assertEquals(1, server.received(path).size());
        return new JSONObject(body);
    }

    /**
     * A single-method interface, so each test can pass its call as a lambda.
     */
    private interface ServerCall {
        void run(HttpCallback cb);
    }

    @Test
    public void trackPointAndGoogleTranslateReachTheGameServer() throws Exception {
        JSONObject answer = answer("/v1/track", cb -> qc.trackPoint("tutorial_done", cb));
        assertTrue(answer.getBoolean("status"));
        GameServer.Request point = server.received("/v1/track").get(0);
        assertEquals("tutorial_done", point.param("event"));
        assertEquals(activity.getPackageName(), point.param("package"));
        // app_id comes from the string resource, not from the package name.
        assertEquals(activity.getString(R.string.privirix_app_id), point.param("app_id"));

        // The answer only has to parse as JSON; the checks below cover the request's q and target.
        answer("/v1/translate", cb -> qc.googleTranslate("hello", "ko", cb));
        GameServer.Request translate = server.received("/v1/translate").get(0);
        assertEquals("hello", translate.param("q"));
        assertEquals("ko", translate.param("target"));
    }

    @Test
    public void achievementsAndScoresAreKeptAndShown() {
        // False until the Play services package is installed in the shadow package manager.
        assertFalse(qc.isGoogleGameAvailable());
        install(activity, "com.google.android.gms");
        assertTrue(qc.isGoogleGameAvailable());

        // Trace: first_win is unlocked, collector gets 3 steps, and secret is only revealed, so
        // the list of unlocked achievements below holds first_win alone.
        qc.unlockGoogleAchievement("first_win");
        qc.unlockGoogleAchievement("collector", 3);
        qc.revealGoogleAchievement("secret");
        qc.submitGoogleLeaderBoardScore("high", 120);

        qc.showGoogleAchievements();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(AchievementsClient.ACTION_SHOW, shown.getAction());
        assertEquals(Collections.singletonList("first_win"), shown.getStringArrayListExtra("unlocked"));
        // Unlocking and adding steps also reveal an achievement, so all three appear here, in call
        // order.
        assertEquals(Arrays.asList("first_win", "collector", "secret"), shown.getStringArrayListExtra("revealed"));
        assertEquals(3, shown.getBundleExtra("steps").getInt("collector"));

        qc.showGoogleLeaderBoard("high");
        shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaderboardsClient.ACTION_SHOW, shown.getAction());
        assertEquals(120, shown.getLongExtra("score", 0));
    }

    @Test
    public void reviewFlowReportsItsResult() {
        final List<Object> results = new ArrayList<>();
        // Records only onReviewFlowResult. equals compares identity so that the remove in finally
        // finds this exact proxy; every other method returns null.
        QCSDKCallback cb = (QCSDKCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{QCSDKCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onReviewFlowResult")) {
                        results.add(args[0]);
                    }
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                });
        // Registered in a static list. Removing it in finally keeps a failed assertion from
        // leaking it into other tests.
        CallbackDispatcher.callbacks.add(cb);
        try {
            // Called once before and once after the Play Store package is installed, giving the
            // results false and then true.
            qc.launchReviewFlow();
            install(activity, "com.android.vending");
            qc.launchReviewFlow();
            assertEquals(Arrays.asList(false, true), results);
        } finally {
            CallbackDispatcher.callbacks.remove(cb);
        }
    }

    @Test
    public void openAppPageStartsTheStorePageOrReportsTheFailure() {
        final List<String> failed = new ArrayList<>();
        qc.openAppPage("com.example.other", "cross_promo", (url, code, e) -> failed.add(url));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The channel becomes referrer=af_channel=cross_promo, with "=" URL-encoded as %3D.
        assertEquals("market://details?id=com.example.other&referrer=af_channel%3Dcross_promo", store.getDataString());
        assertTrue(failed.isEmpty());

        // no store app on the device
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric fails any start that resolves to no activity. A
        // null channel also drops the referrer parameter.
        qc.openAppPage("com.example.other", null, (url, code, e) -> failed.add(url));
        // The failure callback receives the URL that could not be opened.
        assertEquals(Collections.singletonList("market://details?id=com.example.other"), failed);
    }

    @Test
    public void naverCallsReachTheCommunityWithTheirArguments() {
        qc.startHome();
        qc.startFeed(12L, true);
        qc.startBoard(3);
        qc.startSorry();
        // Each call adds one screen string: feed carries its id and its flag, and board carries
        // its number.
        assertEquals(Arrays.asList("home", "feed 12 true", "board 3", "sorry"), NNGLink.screens);

        qc.finishSdk();
        // finishSdk clears every recorded screen.
        assertTrue(NNGLink.screens.isEmpty());
    }
}
