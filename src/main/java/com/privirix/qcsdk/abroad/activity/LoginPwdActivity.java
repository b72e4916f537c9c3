/*
 * Sign-in with an account (or email) and password, opened from the chooser's account option. It
 * refuses an empty or malformed account and a password outside 6-32 characters before any
 * request, then signs in through AccountManager with the overlay shown. It also leads to
 * registration and to the password change for a forgotten password.
 */
package com.privirix.qcsdk.abroad.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.obf.LoginRequest;
import com.privirix.qcsdk.obf.PasswordVisibilityListener;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.regex.Pattern;

/**
 * The sign-in screen; it checks the input first and then hands a LoginRequest to AccountManager.
 */
public class LoginPwdActivity extends QCBaseActivity {
    public static final String EMAIL_PATTERN = "^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    public static final String ACCOUNT_PATTERN = "^[0-9A-Za-z@_.-]{6,32}$";

    /**
     * These fields are set again on each setupViews call, so they always point at the views of the
     * layout shown now.
     */
    public EditText accountInput;
    public EditText passwordInput;

    /**
     * The screen joins ActivityUtil's list and sets up its window before the layout goes on. The
     * base class's onDestroy takes it off the list again.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        initWindow();
        showLayout(R.layout.qc_activity_login_pwd);
    }

    /**
     * A configuration change loads the layout again, so setupViews looks up the new input fields
     * and these fields stop pointing at the old views.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showLayout(R.layout.qc_activity_login_pwd);
    }

    /**
     * Every text comes from getLocalizedString with its key name, not from the layout.
     */
    @Override
    public final void setupViews() {
        ((TextView) findViewById(R.id.title)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_qc, "qc_sdk_login_qc"));
        accountInput = (EditText) findViewById(R.id.input_account);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email"));
        passwordInput = (EditText) findViewById(R.id.input_password);
        passwordInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
        ((Button) findViewById(R.id.btn_submit)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login, "qc_sdk_login"));
        ((Button) findViewById(R.id.btn_register)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_register, "qc_sdk_register"));
        ((Button) findViewById(R.id.btn_forget_pwd)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_forget_password, "qc_sdk_forget_password"));
        // The eye icon gets a listener built from this screen and the icon itself.
        ImageView showPassword = (ImageView) findViewById(R.id.iv_qc_show_pwd1);
        showPassword.setOnClickListener(new PasswordVisibilityListener(this, showPassword));
    }

    /**
     * Shows why an input is refused, as the password screen does, and tells whether all passed:
     * the account must be an email (or, unless emailOnly, 6-32 letters, digits and @_.-), the
     * password 6-32 characters. A null password is not checked.
     */
    public static boolean checkInput(Activity activity, String account, boolean emailOnly, String password) {
        // Only the first failing check sets the refusal message, in the order empty account,
        // format, empty password, then password length.
        String refusal = null;
        if (TextUtils.isEmpty(account)) {
            refusal = ActivityUtil.getLocalizedString(activity, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email");
        } else if (!Pattern.matches(EMAIL_PATTERN, account) && (emailOnly || !Pattern.matches(ACCOUNT_PATTERN, account))) {
            refusal = emailOnly ? ActivityUtil.getLocalizedString(activity, R.string.qc_sdk_email_format_illegal, "qc_sdk_email_format_illegal")
                    : ActivityUtil.getLocalizedString(activity, R.string.qc_sdk_msg_input_account_or_email, "qc_sdk_msg_input_account_or_email");
        } else if (password != null && TextUtils.isEmpty(password)) {
            refusal = ActivityUtil.getLocalizedString(activity, R.string.qc_sdk_input_password, "qc_sdk_input_password");
        } else if (password != null && (password.length() < 6 || password.length() > 32)) {
            refusal = ActivityUtil.getLocalizedString(activity, R.string.qc_sdk_msg_password_number, "qc_sdk_msg_password_number");
        }
        if (refusal != null) {
            ActivityUtil.showToast(refusal);
            // The shared last-tap time is cleared, so a corrected retry is not taken for a rapid
            // click.
            lastClickTime = 0;
        }
        return refusal == null;
    }

    /**
     * The debounce check comes first, so a double tap sends only one request.
     */
    public void onClickLoginButton(View v) {
        if (Login2Activity.isRapidClick()) {
            return;
        }
        // The account is trimmed but the password is not, so spaces in the password are sent and
        // count toward its length.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (!checkInput(this, account, false, password)) {
            return;
        }
        LoginRequest request = new LoginRequest();
        request.accountType = 2;
        request.accountSource = 2;
        request.displayAccount = account;
        request.normalizedAccount = account;
        request.password = password;
        // The second argument is false here, while the registration path in RegisterActivity
        // passes true for the same kind of request.
        AccountManager.instance.login(request, false);
        // The overlay stays visible until hideProgress is called.
        progressView.setVisibility(View.VISIBLE);
        // The keyboard is hidden through the tapped button's window token.
        onClickBlank(v);
        lastClickTime = 0;
    }

    public void onClickRegister(View v) {
        ActivityUtil.start(this, RegisterActivity.class);
    }

    public void onClickForgetPwd(View v) {
        ActivityUtil.start(this, ChangePwdActivity.class);
    }
}
