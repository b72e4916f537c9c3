/*
 * Implements the change-password screen: the user enters an account or email, requests a
 * verification code, then submits that code with a new password. onCreate and
 * onConfigurationChanged both inflate the layout and bind the same view fields, which the click
 * handlers then read. Every handler shares QCBaseActivity.lastClickTime through isFastClick to
 * ignore double taps, and resets it to 0 on every exit path. A submit builds a
 * PasswordChangeRequest and a PasswordChangeCallback, shows progressLayout, and hands both to
 * HttpClient.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.obf.CaptchaCountdown;
import com.privirix.qcsdk.obf.HostUrlFormatter;
import com.privirix.qcsdk.obf.PasswordVisibilityListener;
import com.privirix.qcsdk.obf.PasswordChangeCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.privirix.qcsdk.util.HttpClient;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.PasswordChangeRequest;
import com.privirix.qcsdk.util.VerificationCodeSender;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePwdActivity extends QCBaseActivity {

    /**
     * View references from the current layout; they are replaced whenever the layout is inflated
     * again, so the handlers always read the live views.
     */
    public EditText accountInput;
    public Button sendCodeButton;
    public EditText securityCodeInput;
    public EditText passwordInput;

    /**
     * Returns true when this click comes less than 500 ms after the previous one, and always
     * records the current time as the new last click. Example: last click at 1000 ms and now 1300
     * ms gives a gap of 300, so the result is true and the handler returns; a click at 1900 ms
     * gives a gap of 600 and passes. Setting lastClickTime to 0 makes the next call return false.
     */
    public static boolean isFastClick() {
        boolean isFast = true;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - QCBaseActivity.lastClickTime >= 500) {
            isFast = false;
        }
        QCBaseActivity.lastClickTime = currentTimeMillis;
        return isFast;
    }

    @Override
    public void onClickBlank(View view) {
        // Hides the soft keyboard using the tapped view's window token, then drops focus from the
        // password and code fields.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        passwordInput.clearFocus();
        // 清除焦点
        securityCodeInput.clearFocus();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // 初始化界面View
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise those lookups return
        // null.
        setContentView(R.layout.qc_activity_chg_pwd);
        // Registers this activity with ActivityUtil before the base initialisation runs.
        ActivityUtil.addActivity(this);
        super.initActivity();
        ((TextView) findViewById(R.id.title)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_change_password, "qc_sdk_change_password"));
        accountInput = (EditText) findViewById(R.id.input_account3);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email"));
        sendCodeButton = (Button) findViewById(R.id.btn_chg_pwd3);
        sendCodeButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        securityCodeInput = (EditText) findViewById(R.id.input_security_code3);
        securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        passwordInput = (EditText) findViewById(R.id.input_password);
        passwordInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
        ((Button) findViewById(R.id.btn_submit)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_confirm, "qc_sdk_confirm"));
        progressLayout = findViewById(R.id.progress_rLayout);
        contentView = findViewById(android.R.id.content);
        ImageView showPasswordImage = (ImageView) findViewById(R.id.iv_qc_show_pwd1);
        showPasswordImage.setOnClickListener(new PasswordVisibilityListener(this, showPasswordImage));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating replaces every view, so all fields, progressLayout, contentView and the
        // eye-icon listener are looked up and wired again; old references would point at detached
        // views.
        setContentView(R.layout.qc_activity_chg_pwd);
        ((TextView) findViewById(R.id.title)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_change_password, "qc_sdk_change_password"));
        accountInput = (EditText) findViewById(R.id.input_account3);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email"));
        sendCodeButton = (Button) findViewById(R.id.btn_chg_pwd3);
        // The new button takes over a running code countdown, as onResume would hand it on.
        CaptchaCountdown.instance.attach(sendCodeButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        securityCodeInput = (EditText) findViewById(R.id.input_security_code3);
        securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        passwordInput = (EditText) findViewById(R.id.input_password);
        passwordInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
        ((Button) findViewById(R.id.btn_submit)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_confirm, "qc_sdk_confirm"));
        progressLayout = findViewById(R.id.progress_rLayout);
        contentView = findViewById(android.R.id.content);
        ImageView showPasswordImage = (ImageView) findViewById(R.id.iv_qc_show_pwd1);
        showPasswordImage.setOnClickListener(new PasswordVisibilityListener(this, showPasswordImage));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each time the screen returns to the front, the shared CaptchaCountdown receives the
        // current send button and its default label.
        CaptchaCountdown.instance.attach(sendCodeButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
    }

    /**
     * Handles the get-code button: checks the account, then asks VerificationCodeSender to send a
     * code for it.
     */
    public void onClickCAPTCHAViaEmail(View view) {
        if (isFastClick()) {
            return;
        }
        // 获取当前账号输入框的内容
        String accountName = accountInput.getText().toString();
        if (TextUtils.isEmpty(accountName)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email"));
            QCBaseActivity.lastClickTime = 0;
            return;
        }
        // The account passes if it looks like an email address or is 6 to 32 characters of
        // letters, digits, @, _, . or -. Example: "ab12" fails both tests (too short, no @), while
        // "player_01" passes the second.
        if (!Pattern.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", accountName)
                && !Pattern.matches("^[0-9A-Za-z@_.-]{6,32}$", accountName)) {
            // setSelected marks the field so the layout can show its error state; the else branch
            // clears that state.
            accountInput.setSelected(true);
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_input_account_or_email, "qc_sdk_msg_input_account_or_email"));
            QCBaseActivity.lastClickTime = 0;
            HttpClient.log("acct:" + accountName + ":end");
        } else {
            accountInput.setSelected(false);
            HashMap parameters = new HashMap();
            parameters.put("account", accountName);
            // Only the account goes into the parameters; the localized get-code label is passed as
            // the last argument.
            VerificationCodeSender.send(2, 2, parameters,
                    ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
            QCBaseActivity.lastClickTime = 0;
        }
    }

    /**
     * Handles submit: checks the fields in a fixed order and stops at the first failure with a
     * toast and a lastClickTime reset, then sends the account, code and new password to the
     * password endpoint.
     */
    public void onClickPWDSubmitButton(View view) {
        if (isFastClick()) {
            return;
        }
        String account = accountInput.getText().toString();
        String verificationCode = securityCodeInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Every empty field is highlighted up front, even though only the first failing check
        // shows a toast.
        accountInput.setSelected(TextUtils.isEmpty(account));
        securityCodeInput.setSelected(TextUtils.isEmpty(verificationCode));
        passwordInput.setSelected(TextUtils.isEmpty(password));
        // 用户未输入账号，进行提示
        if (TextUtils.isEmpty(account)) {
            accountInput.setSelected(true);
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email"));
            QCBaseActivity.lastClickTime = 0;
            return;
        }
        if (!Pattern.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", account)
                && !Pattern.matches("^[0-9A-Za-z@_.-]{6,32}$", account)) {
            accountInput.setSelected(true);
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_input_account_or_email, "qc_sdk_msg_input_account_or_email"));
            QCBaseActivity.lastClickTime = 0;
            HttpClient.log("acct:" + account + ":end");
            return;
        }
        // 用户未输入验证码，进行提示
        if (TextUtils.isEmpty(verificationCode)) {
            securityCodeInput.setSelected(true);
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
            QCBaseActivity.lastClickTime = 0;
            return;
        }
        // 用户未输入密码，进行提示
        if (TextUtils.isEmpty(password)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
            passwordInput.setSelected(true);
            QCBaseActivity.lastClickTime = 0;
            return;
        }
        // 校验新密码长度
        if (password.length() < 6 || password.length() > 32) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_password_number, "qc_sdk_msg_password_number"));
            QCBaseActivity.lastClickTime = 0;
            return;
        }
        Intent intent = getIntent();
        // 取出Intent携带的mode
        int mode = 0;
        if (intent != null) // mode默认为0
        {
            // mode stays 0 when the launching intent has no "mode" extra; it is handed on to
            // PasswordChangeRequest.
            mode = intent.getIntExtra("mode", 0);
        }
        // 显示loading
        progressLayout.setVisibility(View.VISIBLE);
        AccountManager sessionManager = AccountManager.instance;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", account);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PasswordChangeRequest request = new PasswordChangeRequest(sessionManager, this, mode);
        HashMap headers = new HashMap();
        // The server receives the app's current language as Accept-Language.
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        HashMap parameters = new HashMap();
        parameters.put("account", account);
        parameters.put("password", password);
        parameters.put("code", verificationCode);
        HttpClient client = new HttpClient();
        // HostUrlFormatter fills the %s host placeholder.
        String url = HostUrlFormatter.format("https://%s.sdk-service.example/password");
        // httpMode is passed to request alongside the single url.
        int httpMode = 2;
        // The callback receives this activity and the request built above.
        PasswordChangeCallback callback = new PasswordChangeCallback(this, request);
        client.request(new String[]{url}, headers, parameters, httpMode, callback, true);
        // The keyboard is hidden and focus cleared after the request is issued, using the clicked
        // view's window token.
        onClickBlank(view);
        QCBaseActivity.lastClickTime = 0;
    }
}
