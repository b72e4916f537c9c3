/*
 * Creates an account from an email, the code sent to it and a password. Started with a "mode"
 * extra (3 from the user center, for a guest) it binds that email and password to the signed-in
 * account instead. Empty or malformed input is refused before any request.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.obf.CaptchaCountdown;
import com.privirix.qcsdk.obf.LoginRequest;
import com.privirix.qcsdk.obf.PasswordVisibilityListener;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.VerificationCodeSender;

import java.util.HashMap;

/**
 * The same form serves both registration and binding. bindMode chooses the titles and the request
 * path.
 */
public class RegisterActivity extends QCBaseActivity {
    public EditText emailInput;
    public EditText securityCodeInput;
    public EditText passwordInput;
    /**
     * The code button is handed to the shared CaptchaCountdown, which drives its label.
     */
    public Button captchaButton;
    /** Whether this binds to the signed-in account instead of creating one. */
    public boolean bindMode;

    /**
     * bindMode must be read before showLayout, because setupViews picks the title and button texts
     * from it. In the reverse order, bind mode would show the registration texts.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        initWindow();
        bindMode = getIntent().hasExtra("mode");
        showLayout(R.layout.qc_activity_register);
    }

    /**
     * This handler does not run onResume, so the countdown is attached to the new button inside
     * setupViews.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showLayout(R.layout.qc_activity_register);
    }

    /**
     * The single countdown instance is attached back to this screen's button when the screen
     * returns to the front. Another screen, such as UnBindPhoneActivity, may have attached its own
     * button in the meantime.
     */
    @Override
    public final void onResume() {
        super.onResume();
        CaptchaCountdown.instance.attach(captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
    }

    @Override
    public final void setupViews() {
        ((TextView) findViewById(R.id.title)).setText(bindMode
                ? ActivityUtil.getLocalizedString(this, R.string.qc_sdk_account_bind, "qc_sdk_account_bind")
                : ActivityUtil.getLocalizedString(this, R.string.qc_sdk_register, "qc_sdk_register"));
        emailInput = (EditText) findViewById(R.id.input_email);
        emailInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_input_email, "qc_sdk_android_input_email"));
        securityCodeInput = (EditText) findViewById(R.id.input_security_code);
        securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        passwordInput = (EditText) findViewById(R.id.input_password);
        passwordInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
        // setupViews attaches the countdown too, so a layout reloaded on a configuration change
        // gets its button attached without a resume.
        captchaButton = (Button) findViewById(R.id.btn_CAPTCHA_via_email);
        CaptchaCountdown.instance.attach(captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        ((Button) findViewById(R.id.btn_submit)).setText(bindMode
                ? ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind, "qc_sdk_bind")
                : ActivityUtil.getLocalizedString(this, R.string.qc_sdk_register, "qc_sdk_register"));
        ImageView showPassword = (ImageView) findViewById(R.id.iv_qc_show_pwd1);
        showPassword.setOnClickListener(new PasswordVisibilityListener(this, showPassword));
    }

    /**
     * The debounce check comes first, so repeated taps send one code request.
     */
    public void onClickCAPTCHAViaEmail(View v) {
        if (Login2Activity.isRapidClick()) {
            return;
        }
        String email = emailInput.getText().toString().trim();
        // With emailOnly set and a null password, only the email is checked. A plain account id
        // such as "abc_12" is refused with the email format message.
        if (!LoginPwdActivity.checkInput(this, email, true, null)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("jwt", AccountManager.instance.getJwt());
        // The two numbers are passed as they stand. UnBindPhoneActivity requests its code through
        // sendCode with other values.
        VerificationCodeSender.send(3, 2, params, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        lastClickTime = 0;
    }

    /**
     * The checks run in the order email, password, code. So with an empty code and the 5-character
     * password "12345", only the password message is shown.
     */
    public void onClickRegisterSubmit(View v) {
        if (Login2Activity.isRapidClick()) {
            return;
        }
        // Only the email is trimmed. The code and password are sent as typed.
        String email = emailInput.getText().toString().trim();
        String code = securityCodeInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (!LoginPwdActivity.checkInput(this, email, true, password)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
            lastClickTime = 0;
            return;
        }
        LoginRequest request = new LoginRequest();
        request.accountType = 2;
        request.accountSource = 2;
        request.displayAccount = email;
        request.normalizedAccount = email;
        request.securityCode = code;
        request.password = password;
        // Binding passes this screen to loginWithRequest. Creating an account uses login with
        // true, where LoginPwdActivity passes false.
        if (bindMode) {
            AccountManager.instance.loginWithRequest(this, request);
        } else {
            AccountManager.instance.login(request, true);
        }
        // The overlay is shown after the request goes out and stays until hideProgress is called.
        progressView.setVisibility(View.VISIBLE);
        onClickBlank(v);
        lastClickTime = 0;
    }
}
