/*
 * Exercises the account flows end to end against the fake server that LuaHost provides, driving
 * each screen by calling its click handlers and reading what reaches Lua through results(kind,
 * code). setUp brings every test to the same point: the SDK is initialised, the user is signed
 * out, the recorded bridge calls are cleared and the tap debounce is reset. The helpers then chain
 * screens: each one takes the intent the previous screen started, builds that activity and resumes
 * it. code() reads verification codes straight from the server's "codes" map, so sign-in,
 * registration and binding run without any mail or SMS.
 */
package com.privirix.qcsdk.abroad.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.sdk.qcna.QCNADelegate;
import com.privirix.server.AccountArea;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, sign-out and the user center, as Lua drives them through QCNADelegate. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends LuaHost {
    @Before
    public void setUp() throws Exception {
        startApp(new JSONObject().put("guest_login", true));
        // The server config goes in before delayInit, so the init that follows sees pop_tw and
        // pop_google.
        AccountArea.sdkConfigs(server).put(PACKAGE, new JSONObject().put("pop_tw", true).put("pop_google", true));
        QCNADelegate.delayInit("{\"language\":\"en\",\"isShowPrivacy\":false,\"loginParams\":{\"login_amazon\":false,"
                + "\"login_huawei\":false,\"login_google_game\":false,\"login_guest\":1}}");
        // Waits for the single init result so that the logout below is not mixed into init.
        await(() -> results(0, 0).size() == 1);
        QCNADelegate.logout();
        idle();
        // Every results(...) count in a test is taken from these calls, so clearing them makes
        // each test's size()==1 checks start from zero.
        Cocos2dxLuaJavaBridge.calls.clear();
        QCBaseActivity.lastClickTime = 0; // no tap of an earlier test
    }

    /** The screen that the activity started, built and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent from its queue, so a second call returns null;
        // loginScreenShowsTheEnabledOptions relies on that to prove a second tap started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Clearing the timestamp before each tap stops the click debounce from dropping a tap that
        // follows the previous one within its window.
        QCBaseActivity.lastClickTime = 0;
        a.findViewById(id).performClick();
        // Runs the main-looper work the tap posted, so toasts, started activities and finished
        // screens are visible to the assertions that follow.
        idle();
    }

    private String code(String target) throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, String> codes = (Map<String, String>) server.data.get("codes");
        await(() -> codes.containsKey(target));
        return codes.get(target);
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view so the overload below can also read views inside rows that
        // are not activity children by id.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Login2Activity loginScreen() {
        // With no saved session, login opens the chooser; when a session exists, no screen starts
        // and next() would fail.
        QCNADelegate.login("{}");
        idle();
        // Reset so the first handler call on the new chooser is not taken as a repeat tap.
        QCBaseActivity.lastClickTime = 0;
        return next(activity, Login2Activity.class);
    }

    private LoginPwdActivity pwdScreen() {
        Login2Activity screen = loginScreen();
        screen.onClickPwdLogin(null);
        return next(screen, LoginPwdActivity.class);
    }

    /** Signs in as a guest from the chooser and opens the user center on the given tab. */
    private ActivityController<BindActivity> guestInUserCenter(boolean bindTab) throws Exception {
        loginScreen().onClickGuestLogin(null);
        signedIn();
        if (bindTab) {
            QCNADelegate.bindAccount();
        } else {
            QCNADelegate.showUserCenter();
        }
        idle();
        return Robolectric.buildActivity(BindActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    private JSONObject signedIn() throws Exception {
        // Expects exactly one sign-in result, so a test that signs in twice clears the bridge
        // calls between the two.
        await(() -> results(1, 0).size() == 1);
        return new JSONObject(results(1, 0).get(0));
    }

    @Test
    public void loginScreenShowsTheEnabledOptions() {
        // the init config enables account, Google, Facebook, X, phone and guest, in that order
        Login2Activity screen = loginScreen();
        // The first three enabled options get large rows in center_field; the remaining three fill
        // the small slots in config order, so each slot's id does not name the option it shows.
        LinearLayout large = (LinearLayout) screen.findViewById(R.id.center_field);
        assertEquals(3, large.getChildCount());
        assertEquals("Sign in with account", text(large.getChildAt(0), R.id.item_text_login_layout));
        assertEquals("Sign in with Google", text(large.getChildAt(1), R.id.item_text_login_layout));
        assertEquals("Sign in with Facebook", text(large.getChildAt(2), R.id.item_text_login_layout));
        assertEquals("X", text(screen, R.id.fb_login_text));
        assertEquals("Phone", text(screen, R.id.twitter_login_text));
        assertEquals("Guest", text(screen, R.id.phone_login_text));
        // The divider above the small slots is shown because some options are there; the second
        // divider stays hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.under_or_linear).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.under_or_linear2).getVisibility());

        // a double tap opens the password screen once
        screen.onClickPwdLogin(null);
        // The second call lands inside the debounce window because nothing reset the timestamp
        // between the two calls.
        screen.onClickPwdLogin(null);
        next(screen, LoginPwdActivity.class);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void guestSignsInAgainWithoutAScreenUntilSignOut() throws Exception {
        loginScreen().onClickGuestLogin(null);
        JSONObject guest = signedIn();
        // Guest sign-in reports login_type 3.
        assertEquals(3, guest.getInt("login_type"));

        // the saved session signs in again without a screen
        Cocos2dxLuaJavaBridge.calls.clear();
        QCNADelegate.login("{}");
        assertEquals(guest.getString("uid"), signedIn().getString("uid"));
        // A null here proves the automatic sign-in opened no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        QCNADelegate.logout();
        // Waits for the sign-out result so the next login finds no saved session.
        await(() -> results(2, 0).size() == 1);
        // after sign-out the chooser opens, and the same device gets the same guest
        Cocos2dxLuaJavaBridge.calls.clear();
        loginScreen().onClickGuestLogin(null);
        // The uid matches the first sign-in, which shows the guest identity outlives sign-out on
        // the same device.
        assertEquals(guest.getString("uid"), signedIn().getString("uid"));
    }

    @Test
    public void backOnTheLoginScreenCancels() {
        Login2Activity screen = loginScreen();
        click(screen, R.id.btnBack);
        // Back reports one result with code -1 and closes the chooser.
        assertEquals(1, results(1, -1).size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookSignIn() throws Exception {
        Login2Activity screen = loginScreen();
        screen.onClickFacebookSignIn(null);
        // The sign-in is started for a result; the test answers it directly with a token and a
        // user id in place of the real login screen.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.login.LOGIN", request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("access_token", "t1").putExtra("user_id", "fb7"));
        JSONObject user = signedIn();
        // A Facebook sign-in reports login_type 8 and carries the user id under "facebook".
        assertEquals(8, user.getInt("login_type"));
        assertEquals("fb7", user.getString("facebook"));
    }

    @Test
    public void phoneAndCodeSignIn() throws Exception {
        Login2Activity screen = loginScreen();
        screen.onClickPhoneLogin(null);
        PhoneActivity phone = next(screen, PhoneActivity.class);
        // no number: refused before any request
        click(phone, R.id.btn_CAPTCHA_via_email0);
        assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast());
        // No /code request reached the server, so the check is made on the device.
        assertTrue(server.received("/code").isEmpty());

        // The server key is the shown country prefix without "+", a dash, then the local number;
        // if the prefix view shows "+1", the key is "1-12345678".
        String number = text(phone, R.id.account_phone_qh).replace("+", "") + "-12345678";
        type(phone, R.id.input_account2, "12345678");
        click(phone, R.id.btn_CAPTCHA_via_email0);
        type(phone, R.id.input_security_code2, code(number));
        click(phone, R.id.btn_submit);
        assertEquals(number, signedIn().getString("phone"));
        // the number is offered the next time
        QCNADelegate.logout();
        screen = loginScreen();
        screen.onClickPhoneLogin(null);
        // After sign-out the phone screen is prefilled with the local part of the last number that
        // signed in.
        assertEquals("12345678", text(next(screen, PhoneActivity.class), R.id.input_account2));
    }

    @Test
    public void registerThenSignInWithAccountAndPasswordAndChangeIt() throws Exception {
        LoginPwdActivity pwd = pwdScreen();
        // a malformed account is refused before any request
        type(pwd, R.id.input_account, "ab");
        type(pwd, R.id.input_password, "secret1");
        click(pwd, R.id.btn_submit);
        assertEquals("The account or email is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/login/account").isEmpty());

        click(pwd, R.id.btn_register);
        RegisterActivity register = next(pwd, RegisterActivity.class);
        type(register, R.id.input_email, "Ann@Example.com");
        click(register, R.id.btn_CAPTCHA_via_email);
        type(register, R.id.input_security_code, code("ann@example.com"));
        type(register, R.id.input_password, "secret1");
        click(register, R.id.btn_submit);
        // The uid is kept so the final sign-in with the changed password can be shown to reach the
        // same account.
        String uid = signedIn().getString("uid");

        // a wrong password is refused by the server and reported as a failed sign-in
        QCNADelegate.logout();
        Cocos2dxLuaJavaBridge.calls.clear();
        pwd = pwdScreen();
        type(pwd, R.id.input_account, "ann@example.com");
        type(pwd, R.id.input_password, "secret2");
        click(pwd, R.id.btn_submit);
        // A code of -2 is the failed sign-in the server's refusal produces; the toast carries the
        // server's message.
        await(() -> results(1, -2).size() == 1);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());

        // the forgotten password is changed with a code, and the new one signs in
        click(pwd, R.id.btn_forget_pwd);
        ChangePwdActivity change = next(pwd, ChangePwdActivity.class);
        type(change, R.id.input_account3, "ann@example.com");
        click(change, R.id.btn_chg_pwd3);
        String sent = code("ann@example.com");
        // a rotation hands the running wait on to the new send button
        await(() -> !change.findViewById(R.id.btn_chg_pwd3).isEnabled());
        change.onConfigurationChanged(new Configuration(change.getResources().getConfiguration()));
        assertFalse(change.findViewById(R.id.btn_chg_pwd3).isEnabled());
        // The configuration change rebuilds the form, so the account is typed again before the
        // code and the new password.
        type(change, R.id.input_account3, "ann@example.com");
        type(change, R.id.input_security_code3, sent);
        type(change, R.id.input_password, "secret2");
        click(change, R.id.btn_submit);
        // A successful change closes the screen; the password screen underneath still holds
        // "secret2".
        await(change::isFinishing);
        // The same fields that failed before now sign in, because the password was changed to
        // "secret2".
        click(pwd, R.id.btn_submit);
        assertEquals(uid, signedIn().getString("uid"));
    }

    @Test
    public void guestBindsAnEmailWithItsCode() throws Exception {
        ActivityController<BindActivity> center = guestInUserCenter(true);
        // A new guest has no email bound.
        assertEquals("Not bound", text(center.get(), R.id.text_privirix_bind_status));
        // a malformed email is refused before any request
        click(center.get(), R.id.layout_privirix_bind);
        RegisterActivity bind = next(center.get(), RegisterActivity.class);
        // An address without a top-level domain is refused locally, with no /code request.
        type(bind, R.id.input_email, "ann@example");
        click(bind, R.id.btn_CAPTCHA_via_email);
        assertEquals("The email address is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/code").isEmpty());

        type(bind, R.id.input_email, "ann@example.com");
        click(bind, R.id.btn_CAPTCHA_via_email);
        type(bind, R.id.input_security_code, code("ann@example.com"));
        type(bind, R.id.input_password, "secret1");
        click(bind, R.id.btn_submit);
        // Binding reports result kind 7 with code 0, and the bind screen closes itself.
        await(() -> results(7, 0).size() == 1);
        await(bind::isFinishing);
        // The status row only changes after pause/resume, which makes BindActivity read the
        // binding again.
        center.pause().resume();
        assertEquals("Bound", text(center.get(), R.id.text_privirix_bind_status));
    }

    @Test
    public void bindEmailKeepsTheCodeWaitThroughARotation() throws Exception {
        loginScreen().onClickGuestLogin(null);
        signedIn();
        // Built without an intent; the guest signed in above supplies the account.
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        type(bind, R.id.input_email, "ann@example.com");
        click(bind, R.id.btn_CAPTCHA_via_email);
        // Waiting for the code proves the request went out before the button's state is checked.
        code("ann@example.com");
        await(() -> !bind.findViewById(R.id.btn_CAPTCHA_via_email).isEnabled());
        // The button is still disabled after the change, so the wait carried over from the old
        // form.
        bind.onConfigurationChanged(new Configuration(bind.getResources().getConfiguration()));
        assertFalse(bind.findViewById(R.id.btn_CAPTCHA_via_email).isEnabled());
    }

    @Test
    public void bindingAndUnbindingGoogleChangesItsRow() throws Exception {
        ActivityController<BindActivity> center = guestInUserCenter(true);
        assertEquals("Not bound", text(center.get(), R.id.text_google_bind_status));
        click(center.get(), R.id.layout_google_bind);
        BindOhtersActivity page = next(center.get(), BindOhtersActivity.class);
        click(page, R.id.btn_bind);
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        // The answer stands in for the Google sign-in result; display_name is what the page shows
        // as the bound account.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("id", "g42").putExtra("id_token", "tok").putExtra("display_name", "Ann G"));
        await(() -> results(7, 0).size() == 1);
        assertEquals("Bound account: Ann G", text(page, R.id.qc_tv_bind_status));
        center.pause().resume();
        assertEquals("Bound", text(center.get(), R.id.text_google_bind_status));

        click(page, R.id.btn_unBind);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Not bound yet".equals(text(page, R.id.qc_tv_bind_status)));
        center.pause().resume();
        assertEquals("Not bound", text(center.get(), R.id.text_google_bind_status));
    }

    @Test
    public void userCenterAfterAnAutomaticGuestSignInShowsItsRows() throws Exception {
        // The new config enables three more options in the user center; it must be on the server
        // before the init below runs.
        AccountArea.sdkConfigs(server).put(PACKAGE, new JSONObject().put("pop_facebook", true)
                .put("line_add_open", true).put("link_log_off", "https://logoff.example"));
        // a new process whose init signs in as a guest without the chooser
        QCPlatformEx.getInstance().initState = 0;
        QCPlatformEx.getInstance().initConfigData = false;
        // quick_login_type "guest" signs in during init without opening the chooser.
        QCNADelegate.delayInit("{\"language\":\"en\",\"isShowPrivacy\":false,\"quick_login_type\":\"guest\"}");
        signedIn();
        QCNADelegate.bindAccount();
        idle();
        BindActivity center = next(activity, BindActivity.class);
        // Each option enabled by the new server config shows a visible row.
        assertEquals(View.VISIBLE, center.findViewById(R.id.layout_fb_bind).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.layout_line_add).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.layout_zx).getVisibility());
    }

    @Test
    public void termsOpenTheAgreementPage() {
        // Opening the user center needs no signed-in user.
        QCNADelegate.showUserCenter();
        idle();
        BindActivity center = next(activity, BindActivity.class);
        ((View) center.findViewById(R.id.text_terms_of_use).getParent()).performClick();
        WebViewActivity page = next(center, WebViewActivity.class);
        String url = page.getIntent().getStringExtra("url");
        // no agreements were fetched (no welcome dialog), so the page is the default one of the SDK language
        assertEquals("https://law.publisher.example/en-us/service_agreement.html", url);
        // The web view loads exactly the URL it was given.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }
}
