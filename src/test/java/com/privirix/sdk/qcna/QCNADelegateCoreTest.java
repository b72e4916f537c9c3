/*
 * Drives QCNADelegate's privacy check, delayed init, language switch, UUID and push token calls
 * against a local server, with the app started with guest_login enabled. The consent dialog is
 * found by its fragment tag, and clicks inside it are followed by idle. languageFailure picks the
 * /v1/language failure out of the onQCHttpFailCallback payloads. retryBox recognises the retry box
 * by its positive button's text. Lua results are read through results and callbacks, inherited
 * from LuaHost.
 */
package com.privirix.sdk.qcna;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.fragment.WelcomeFragmentDialog;
import com.privirix.qcsdk.abroad.fragment.WelcomeKrFragmentDialog;
import com.privirix.server.CoreArea;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QC core's consent, init, language, UUID and push token, and ad consent, as Lua drives them. */
@RunWith(RobolectricTestRunner.class)
public class QCNADelegateCoreTest extends LuaHost {
    @Before
    public void setUp() throws Exception {
        startApp(new JSONObject().put("guest_login", true));
    }

    /** The failure of the language fetch sent to Lua; the error report may fail before it. */
    private static JSONObject languageFailure() throws Exception {
        for (String fail : callbacks("onQCHttpFailCallback")) {
            // Matching on the URL suffix skips failures reported for other endpoints.
            if (new JSONObject(fail).optString("url").endsWith("/v1/language")) {
                return new JSONObject(fail);
            }
        }
        return null;
    }

    /** The retry-or-exit box that a failed request opens, if it shows. */
    private AlertDialog retryBox() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A missing or hidden dialog, or one without a positive button, cannot be the retry box.
        if (dialog == null || !dialog.isShowing() || dialog.getButton(AlertDialog.BUTTON_POSITIVE) == null) {
            return null;
        }
        // The button text is compared with the retry string resource, so other alerts that have a
        // positive button are rejected.
        boolean retry = activity.getString(R.string.qc_sdk_msg_init_retry).contentEquals(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        return retry ? dialog : null;
    }

    private DialogFragment welcome() {
        // Null until the consent dialog has been added under this tag.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("qc_welcome_dialog");
    }

    private void click(int id) {
        welcome().getDialog().findViewById(id).performClick();
        // Idling after the click lets the work it posts run before the assertions.
        idle();
    }

    @Test
    public void checkPrivacyShowsWelcomeAndAgreeingTellsLua() throws Exception {
        QCNADelegate.checkPrivacy("{\"language\":\"en\"}");
        await(() -> welcome() != null && welcome().getDialog() != null && welcome().getDialog().isShowing());
        assertTrue(welcome() instanceof WelcomeFragmentDialog);
        assertEquals(0, results(25, 0).size());

        click(R.id.btn_welcome_ok);
        assertEquals(1, results(25, 0).size());

        // consent is kept: the next check succeeds without a dialog
        Cocos2dxLuaJavaBridge.calls.clear();
        QCNADelegate.checkPrivacy("{\"language\":\"en\"}");
        await(() -> results(25, 0).size() == 1);
        assertNull(welcome());
    }

    @Test
    public void koreanWelcomeNeedsItsRequiredBoxesAndKeepsTheAdChoice() throws Exception {
        QCNADelegate.checkPrivacy("{\"language\":\"ko\"}");
        await(() -> welcome() != null && welcome().getDialog() != null && welcome().getDialog().isShowing());
        assertTrue(welcome() instanceof WelcomeKrFragmentDialog);
        View ok = welcome().getDialog().findViewById(R.id.btn_welcome_ok);
        // In the Korean dialog, OK stays disabled until the privacy, service and age boxes are all
        // checked. The ad box is optional.
        assertFalse(ok.isEnabled());

        click(R.id.rl_protocol_privacy_policy);
        click(R.id.rl_protocol_service_policy);
        assertFalse(ok.isEnabled());
        click(R.id.rl_protocol_age_appropriate);
        assertTrue(ok.isEnabled());
        click(R.id.rl_protocol_ad_information);
        // Checking the ad box alone does not record ad consent. It is recorded only when OK is
        // pressed.
        assertFalse(QCPlatform.getInstance().isAgreeAdReceived());

        click(R.id.btn_welcome_ok);
        assertEquals(1, results(25, 0).size());
        assertTrue(QCPlatform.getInstance().isAgreeAdReceived());
    }

    @Test
    public void delayInitAfterConsentEndsInInitSuccessOnce() throws Exception {
        // an app whose manifest declares no meta-data inits all the same
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).applicationInfo.metaData = null;
        QCNADelegate.delayInit("{\"language\":\"en\"}");
        // initState is 2 while init waits for consent, and becomes 1 after success.
        assertEquals(2, QCPlatformEx.getInstance().initState);
        await(() -> welcome() != null && welcome().getDialog() != null && welcome().getDialog().isShowing());

        click(R.id.btn_welcome_ok);
        await(() -> results(0, 0).size() == 1);
        assertEquals(1, results(25, 0).size());
        assertEquals(1, QCPlatformEx.getInstance().initState);
        // The sleep and idle give a second init time to report. There must still be exactly one
        // success and one /v1/init request.
        Thread.sleep(200);
        idle();
        assertEquals(1, results(0, 0).size());
        assertEquals(1, server.received("/v1/init").size());
    }

    @Test
    public void delayInitFailsWhenTheServerHasNoInitConfig() throws Exception {
        // With the server's app configs cleared, init reports -2 and never 0.
        CoreArea.apps(server).clear();
        QCNADelegate.delayInit("{\"language\":\"en\",\"isShowPrivacy\":false}");
        await(() -> results(0, -2).size() == 1);
        assertEquals(0, results(0, 0).size());
    }

    @Test
    public void failedRequestReachesLuaAndOpensTheRetryBox() throws Exception {
        // With the server down, the language fetch fails with an exception, the retry box opens,
        // and init reports neither 0 nor -2.
        server.stop();
        QCNADelegate.delayInit("{\"language\":\"en\",\"isShowPrivacy\":false}");
        await(() -> languageFailure() != null);
        assertTrue(languageFailure().has("exception"));
        await(() -> retryBox() != null);
        assertEquals(0, results(0, 0).size() + results(0, -2).size());
    }

    @Test
    public void initConfigWithoutLanguageIsRefused() throws Exception {
        // Missing "language" raises an exception, from delayInit or during idle. No request is
        // sent and no onQCCallback arrives.
        assertThrows(RuntimeException.class, () -> {
            QCNADelegate.delayInit("{\"isShowPrivacy\":false}");
            idle();
        });
        assertTrue(server.requests.isEmpty());
        assertTrue(callbacks("onQCCallback").isEmpty());
    }

    @Test
    public void changeAppLanguageSwitchesAndAFailedFetchOffersRetry() throws Exception {
        QCNADelegate.changeAppLanguage("ja");
        await(() -> "ja".equals(QCPlatform.getInstance().getAppLanguage()));
        // The language code "ja" is sent to the server as "ja-jp".
        assertEquals("ja-jp", server.received("/v1/language").get(0).param("language"));

        // An unknown code makes the fetch fail and opens the retry box, and the previous language
        // is kept.
        QCNADelegate.changeAppLanguage("xx");
        await(() -> retryBox() != null);
        assertEquals("ja", QCPlatform.getInstance().getAppLanguage());
    }

    @Test
    public void uuidIsStableAndThePushTokenReachesTheServer() throws Exception {
        String uuid = QCNADelegate.getUUID();
        assertFalse(uuid.isEmpty());
        // The UUID is non-empty and stays the same across calls.
        assertEquals(uuid, QCNADelegate.getUUID());

        QCNADelegate.setPushTokenAndPlatform("token-1", "fcm");
        // The server stores the token and its platform keyed by this UUID.
        await(() -> CoreArea.pushTokens(server).containsKey(uuid));
        JSONObject token = CoreArea.pushTokens(server).get(uuid);
        assertEquals("token-1", token.getString("token"));
        assertEquals("fcm", token.getString("platform"));
    }
}
