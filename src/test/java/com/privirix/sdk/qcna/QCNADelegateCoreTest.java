package com.privirix.sdk.qcna;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.fragment.WelcomeFragmentDialog;
import com.privirix.qcsdk.abroad.fragment.WelcomeKrFragmentDialog;
import com.privirix.server.CoreArea;
import com.privirix.server.GameServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QC core jobs (Q1 consent, Q2 init, Q3 language, Q13 UUID and push token, Q17 ad consent) as Lua drives them. */
@RunWith(RobolectricTestRunner.class)
public class QCNADelegateCoreTest {
    private static final String PACKAGE = "com.privirix.snail.android.na";
    private GameServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        System.setProperty("qcsdk.server", server.url());
        CoreArea.apps(server).put(PACKAGE, new JSONObject().put("guest_login", true));
        // a new process: init has not run yet
        QCPlatformEx.getInstance().initSuccessed = 0;
        QCPlatformEx.getInstance().initConfigData = false;
        Cocos2dxLuaJavaBridge.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // SdkMgr hands the activity to its plugins once per process, that is once per test class here
        QCNADelegate.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The failure of the language fetch sent to Lua; the error report may fail before it. */
    private static JSONObject languageFailure() {
        for (JSONObject fail : lua("onQCHttpFailCallback")) {
            if (fail.optString("url").endsWith("/v1/language")) {
                return fail;
            }
        }
        return null;
    }

    /** The args of each Lua call of funcName, in order. */
    private static List<JSONObject> lua(String funcName) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (Cocos2dxLuaJavaBridge.calls) {
            for (String call : Cocos2dxLuaJavaBridge.calls) {
                try {
                    JSONObject json = new JSONObject(call.substring("global:handleJavaFuncRequest:".length()));
                    if (funcName.equals(json.getString("funcName"))) {
                        out.add(new JSONObject(json.getString("funcArgs")));
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return out;
    }

    private static int results(int request, int result) {
        int n = 0;
        for (JSONObject args : lua("onQCCallback")) {
            if (args.optInt("request") == request && args.optInt("result", 99) == result) {
                n++;
            }
        }
        return n;
    }

    /** The retry-or-exit box that a failed request opens, if it shows. */
    private AlertDialog retryBox() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing() || dialog.getButton(AlertDialog.BUTTON_POSITIVE) == null) {
            return null;
        }
        boolean retry = activity.getString(R.string.qc_sdk_msg_init_retry).contentEquals(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        return retry ? dialog : null;
    }

    private DialogFragment welcome() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("qc_welcome_dialog");
    }

    private void click(int id) {
        welcome().getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkPrivacyShowsWelcomeAndAgreeingTellsLua() throws Exception {
        QCNADelegate.checkPrivacy("{\"language\":\"en\"}");
        await(() -> welcome() != null && welcome().getDialog() != null && welcome().getDialog().isShowing());
        assertTrue(welcome() instanceof WelcomeFragmentDialog);
        assertEquals(0, results(25, 0));

        click(R.id.btn_welcome_ok);
        assertEquals(1, results(25, 0));

        // consent is kept: the next check succeeds without a dialog
        Cocos2dxLuaJavaBridge.calls.clear();
        QCNADelegate.checkPrivacy("{\"language\":\"en\"}");
        await(() -> results(25, 0) == 1);
        assertNull(welcome());
    }

    @Test
    public void koreanWelcomeNeedsItsRequiredBoxesAndKeepsTheAdChoice() throws Exception {
        QCNADelegate.checkPrivacy("{\"language\":\"ko\"}");
        await(() -> welcome() != null && welcome().getDialog() != null && welcome().getDialog().isShowing());
        assertTrue(welcome() instanceof WelcomeKrFragmentDialog);
        View ok = welcome().getDialog().findViewById(R.id.btn_welcome_ok);
        assertFalse(ok.isEnabled());

        click(R.id.rl_protocol_privacy_policy);
        click(R.id.rl_protocol_service_policy);
        assertFalse(ok.isEnabled());
        click(R.id.rl_protocol_age_appropriate);
        assertTrue(ok.isEnabled());
        click(R.id.rl_protocol_ad_information);
        assertFalse(QCPlatform.getInstance().isAgreeAdReceived());

        click(R.id.btn_welcome_ok);
        assertEquals(1, results(25, 0));
        assertTrue(QCPlatform.getInstance().isAgreeAdReceived());
    }

    @Test
    public void delayInitAfterConsentEndsInInitSuccessOnce() throws Exception {
        QCNADelegate.delayInit("{\"language\":\"en\"}");
        assertEquals(2, QCPlatformEx.getInstance().initSuccessed);
        await(() -> welcome() != null && welcome().getDialog() != null && welcome().getDialog().isShowing());

        click(R.id.btn_welcome_ok);
        await(() -> results(0, 0) == 1);
        assertEquals(1, results(25, 0));
        assertEquals(1, QCPlatformEx.getInstance().initSuccessed);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results(0, 0));
        assertEquals(1, server.received("/v1/init").size());
    }

    @Test
    public void delayInitFailsWhenTheServerHasNoInitConfig() throws Exception {
        CoreArea.apps(server).clear();
        QCNADelegate.delayInit("{\"language\":\"en\",\"isShowPrivacy\":false}");
        await(() -> results(0, -2) == 1);
        assertEquals(0, results(0, 0));
    }

    @Test
    public void failedRequestReachesLuaAndOpensTheRetryBox() throws Exception {
        server.stop();
        QCNADelegate.delayInit("{\"language\":\"en\",\"isShowPrivacy\":false}");
        await(() -> languageFailure() != null);
        assertTrue(languageFailure().has("exception"));
        await(() -> retryBox() != null);
        assertEquals(0, results(0, 0) + results(0, -2));
    }

    @Test
    public void initConfigWithoutLanguageIsRefused() {
        assertThrows(RuntimeException.class, () -> {
            QCNADelegate.delayInit("{\"isShowPrivacy\":false}");
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertTrue(server.requests.isEmpty());
        assertTrue(lua("onQCCallback").isEmpty());
    }

    @Test
    public void changeAppLanguageSwitchesAndAFailedFetchOffersRetry() throws Exception {
        QCNADelegate.changeAppLanguage("ja");
        await(() -> "ja".equals(QCPlatform.getInstance().getAppLanguage()));
        assertEquals("ja-jp", server.received("/v1/language").get(0).param("language"));

        QCNADelegate.changeAppLanguage("xx");
        await(() -> retryBox() != null);
        assertEquals("ja", QCPlatform.getInstance().getAppLanguage());
    }

    @Test
    public void uuidIsStableAndThePushTokenReachesTheServer() throws Exception {
        String uuid = QCNADelegate.getUUID();
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, QCNADelegate.getUUID());

        QCNADelegate.setPushTokenAndPlatform("token-1", "fcm");
        await(() -> CoreArea.pushTokens(server).containsKey(uuid));
        JSONObject token = CoreArea.pushTokens(server).get(uuid);
        assertEquals("token-1", token.getString("token"));
        assertEquals("fcm", token.getString("platform"));
    }
}
