/*
 * Binds an email address to the signed-in account: the user enters an email, asks for a
 * verification code, then submits the email with that code. onCreate and onConfigurationChanged
 * build the same views and store them in fields that onResume and both click handlers read. Both
 * handlers share a static click timestamp with isDoubleClick, and every exit after that check sets
 * it back to zero, so a following tap always passes.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.obf.AccountBinder;
import com.privirix.qcsdk.obf.BindResultHandler;
import com.privirix.qcsdk.obf.CaptchaCountdown;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.HttpClient;
import com.privirix.qcsdk.util.VerificationCodeSender;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class BindEmailActivity extends QCBaseActivity {
    /**
     * These view fields are only valid after setContentView has run, and are replaced whenever the
     * layout is inflated again.
     */
    public EditText emailInput = null;
    public EditText securityCodeInput = null;
    public Button captchaButton = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.qc_activity_bind_email);
        ActivityUtil.addActivity(this);

        setupWindow();

        // 标题栏
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_email2, "qc_sdk_bind_email2"));

        this.emailInput = (EditText) this.findViewById(R.id.input_email);
        this.emailInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_input_email, "qc_sdk_android_input_email"));
        this.securityCodeInput = (EditText) this.findViewById(R.id.input_security_code);
        this.securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        this.captchaButton = (Button) this.findViewById(R.id.btn_CAPTCHA_via_email);
        this.captchaButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        ((Button) findViewById(R.id.btn_submit)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind, "qc_sdk_bind"));

        // progressLayout is the overlay made visible once a bind request is sent in
        // onClickEmailSubmitButton.
        this.progressLayout = this.findViewById(R.id.progress_rLayout);
        this.contentView = this.findViewById(android.R.id.content);
    }

    // Returns true when called again within 500 ms of the previous click
    public static boolean isDoubleClick() {
        long nowTime = System.currentTimeMillis();
        // Example: a previous click at 10,000 ms and this one at 10,300 ms gives 300 < 500, so
        // true; at 10,600 the gap is 600 and it returns false. The timestamp is overwritten either
        // way, and being static it is shared by every instance.
        boolean result = nowTime - lastClickTime < 500;
        lastClickTime = nowTime;
        return result;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A configuration change inflates the layout again, so every view field below is looked up
        // afresh; keeping the old references would leave the handlers reading views that are no
        // longer on screen.
        this.setContentView(R.layout.qc_activity_bind_email);

        // 标题栏
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_email2, "qc_sdk_bind_email2"));

        this.emailInput = (EditText) this.findViewById(R.id.input_email);
        this.emailInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_input_email, "qc_sdk_android_input_email"));
        this.securityCodeInput = (EditText) this.findViewById(R.id.input_security_code);
        this.securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        this.captchaButton = (Button) this.findViewById(R.id.btn_CAPTCHA_via_email);
        // The new button takes over a running code countdown, as onResume would hand it on.
        CaptchaCountdown.instance.attach(this.captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        ((Button) this.findViewById(R.id.btn_submit)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind, "qc_sdk_bind"));

        this.progressLayout = this.findViewById(R.id.progress_rLayout);
        this.contentView = this.findViewById(android.R.id.content);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActivityUtil.fullScreenMode(this);

        // Hands the current captcha button and its label to the shared countdown; this relies on
        // onCreate having already filled captchaButton.
        CaptchaCountdown.instance.attach(this.captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
    }

    public void onClickCAPTCHAViaEmail1(View v) {
        if (isDoubleClick())
            return;

        String email = this.emailInput.getText().toString();
        // The selected state marks the field while it is empty and clears once text is present.
        this.emailInput.setSelected(TextUtils.isEmpty(email));
        if (TextUtils.isEmpty(email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_input_email, "qc_sdk_android_input_email"));
            // Resetting the shared timestamp to zero lets the next tap go through at once instead
            // of being held for 500 ms.
            lastClickTime = 0;
            return;
        }

        String emailPattern = "^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        if (TextUtils.isEmpty(email) || !Pattern.matches(emailPattern, email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_email_format_illegal, "qc_sdk_email_format_illegal"));
            lastClickTime = 0;
            if (!Pattern.matches(emailPattern, email))
                HttpClient.log("Email:" + email + ":end");
            return;
        }

        // The request carries the typed email and the current token from AccountManager. The label
        // passed last is the same text that onResume gives to the countdown.
        HashMap params = new HashMap<>();
        params.put("email", email);
        params.put("jwt", AccountManager.instance.getJwt());
        VerificationCodeSender.send(1, 2, params, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        lastClickTime = 0;
    }

    public void onClickEmailSubmitButton(View v) {
        if (isDoubleClick())
            return;

        String email = this.emailInput.getText().toString();
        String securityCode = this.securityCodeInput.getText().toString();
        this.emailInput.setSelected(TextUtils.isEmpty(email));
        this.securityCodeInput.setSelected(TextUtils.isEmpty(securityCode));

        // Checks run in a fixed order (empty email, empty code, bad format), so only the first
        // failure produces a toast.
        if (TextUtils.isEmpty(email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_input_email, "qc_sdk_android_input_email"));
            lastClickTime = 0;
            return;
        }

        if (TextUtils.isEmpty(securityCode)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
            lastClickTime = 0;
            return;
        }

        String emailPattern = "^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        if (TextUtils.isEmpty(email) || !Pattern.matches(emailPattern, email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_email_format_illegal, "qc_sdk_email_format_illegal"));
            lastClickTime = 0;
            if (!Pattern.matches(emailPattern, email))
                HttpClient.log("Email:" + email + ":end");
            return;
        }

        AccountManager accountManager = AccountManager.instance;
        if (email != null) {
            // The outcome of the bind is reported through a handler that wraps the account's
            // listener, not through this activity.
            BindResultHandler handler = new BindResultHandler(accountManager.listener);
            AccountBinder.instance.bind(handler, email, "email", securityCode);
        }

        // The spinner is shown only after the bind call returns, and only on this path, because
        // every earlier failure has already returned.
        progressLayout.setVisibility(View.VISIBLE);//显示转圈
        onClickBlank(v);
        lastClickTime = 0;
    }
}
