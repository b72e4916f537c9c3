/*
 * Unbinds the bound phone with a code sent to it, opened for a result from the phone's binding
 * page; after the unbind it answers RESULT_OK and closes (AccountManager.unbind does both).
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
import com.privirix.qcsdk.obf.CaptchaCountdown;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.VerificationCodeSender;

import java.util.HashMap;

/**
 * Holds only the code field, because the phone number comes from AccountManager and not from
 * input.
 */
public class UnBindPhoneActivity extends QCBaseActivity {
    public EditText securityCodeInput;
    public Button captchaButton;

    /**
     * The screen joins ActivityUtil's list and sets up its window before the layout is set.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        initWindow();
        showLayout(R.layout.qc_activity_unbind_phone);
    }

    /**
     * Reloading the layout makes setupViews look up the new code field and button.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showLayout(R.layout.qc_activity_unbind_phone);
    }

    /**
     * Points the shared countdown back at this screen's button when the screen returns, since
     * RegisterActivity attaches the same instance to its own.
     */
    @Override
    public final void onResume() {
        super.onResume();
        CaptchaCountdown.instance.attach(captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
    }

    /**
     * The bound phone is shown with a "+" added in front of the number AccountManager returns.
     */
    @Override
    public final void setupViews() {
        ((TextView) findViewById(R.id.title)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind_phone_text, "qc_sdk_unbind_phone_text"));
        ((TextView) findViewById(R.id.text_phone)).setText("+" + AccountManager.instance.getBoundPhone());
        securityCodeInput = (EditText) findViewById(R.id.input_security_code);
        securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        // The button is attached here as well, so a layout reloaded on a configuration change,
        // which runs no onResume, is attached too.
        captchaButton = (Button) findViewById(R.id.btn_CAPTCHA_via_phone);
        CaptchaCountdown.instance.attach(captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        ((Button) findViewById(R.id.btn_submit)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind, "qc_sdk_unbind"));
    }

    /**
     * Unlike RegisterActivity's code request, this checks no input, because the target is the
     * already bound phone.
     */
    public void onClickCAPTCHAViaPhone(View v) {
        if (Login2Activity.isRapidClick()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", AccountManager.instance.getBoundPhone());
        params.put("jwt", AccountManager.instance.getJwt());
        // "channel" is sent as "unbind" together with the bound phone and the jwt.
        params.put("channel", "unbind");
        VerificationCodeSender.sendCode(6, 1, params, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        lastClickTime = 0;
    }

    /**
     * Only an empty code is refused here. Any other code goes to the request.
     */
    public void onClickUnbindSubmit(View v) {
        if (Login2Activity.isRapidClick()) {
            return;
        }
        String code = securityCodeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
            lastClickTime = 0;
            return;
        }
        // This screen is passed along with the code and 10, so unbind can answer and close it.
        AccountManager.instance.unbind(this, code, 10);
        // The overlay is shown after the request goes out and stays until hideProgress is called.
        progressView.setVisibility(View.VISIBLE);
        onClickBlank(v);
        lastClickTime = 0;
    }
}
