/*
 * Runs the phone-number screen that either logs in or binds a number, depending on the "mode"
 * intent extra (4 means bind). onCreate and onConfigurationChanged build the same state: they
 * choose a list of dialing prefixes from a resource flag, the app language and
 * SdkConfig.regionCode, pick a default prefix, and prefill the newest cached account. The two
 * click handlers join the prefix and number into a "code-number" string; one asks
 * VerificationCodeSender for a code, and the other passes a LoginRequest to AccountManager. Two
 * lazily built PopupWindows list the cached accounts and the prefixes. onDestroy writes
 * AccountManager's cached accounts back to CacheStore.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.obf.CacheStore;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.CaptchaCountdown;
import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.obf.LoginRequest;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.privirix.qcsdk.util.VerificationCodeSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity for phone login or binding; all clicks are wired by name from the layout, so each
 * onClick* method must stay public with a single View parameter.
 */
public class PhoneActivity extends QCBaseActivity {
    /**
     * Created from this activity and shared by both adapters to inflate their list rows.
     */
    public LayoutInflater inflater;
    /**
     * Built on the first account-list tap and kept for later taps; it stays null until then.
     */
    public PopupWindow accountPopup = null;
    public AccountAdapter accountAdapter = null;
    /**
     * Built on the first prefix-list tap, like accountPopup; its width is fixed at that moment.
     */
    public PopupWindow phoneCodePopup = null;
    public PhoneCodeAdapter phoneCodeAdapter = null;
    public TextView titleView = null;
    public Button submitButton = null;
    public View accountLayout = null;
    public EditText accountInput = null;
    /**
     * Holds the selected dialing prefix, such as "+852"; every request reads its text back, so
     * whatever it shows is what gets sent.
     */
    public TextView phoneCodeView = null;
    public ImageButton accountSpinner = null;
    public ImageButton phoneCodeSpinner = null;
    public EditText securityCodeInput = null;
    public Button captchaButton = null;
    public View phoneCodeLayout = null;
    /**
     * Comma-separated prefixes for the current language and edition; the popup width logic
     * compares this exact string, so the literals must stay identical.
     */
    public String countryCodes;
    /**
     * Read once when the activity object is constructed, not again on configuration change.
     */
    public String language = AppLanguageUtils.getCurAppLanguage();
    /**
     * Set from the "isDefault" extra; controls the back button visibility and whether backing out
     * reports a login cancel.
     */
    public boolean isDefaultLogin = false;
    /**
     * Backing list for PhoneCodeAdapter, refilled from countryCodes by splitting on commas; it may
     * hold "+1 " with a trailing space as a separate entry.
     */
    public ArrayList<String> countryCodeList = null;

    /**
     * Binds views, picks the prefix list and default prefix, then applies the mode from the
     * intent; the prefill from cache runs after the default prefix, so a cached account's prefix
     * overrides it.
     */
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_phone);
        // Registers this activity with ActivityUtil; onConfigurationChanged does not repeat this
        // or initWindow.
        ActivityUtil.addActivity(this);
        initWindow();
        titleView = (TextView) findViewById(R.id.title);
        submitButton = (Button) findViewById(R.id.btn_submit);
        phoneCodeLayout = findViewById(R.id.phone_qh_layout);
        accountLayout = findViewById(R.id.acct_layout);
        accountInput = (EditText) findViewById(R.id.input_account2);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_phone_number, "qc_sdk_input_phone_number"));
        phoneCodeView = (TextView) findViewById(R.id.account_phone_qh);
        securityCodeInput = (EditText) findViewById(R.id.input_security_code2);
        securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        captchaButton = (Button) findViewById(R.id.btn_CAPTCHA_via_email0);
        captchaButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        accountSpinner = (ImageButton) findViewById(R.id.account_spinner);
        phoneCodeSpinner = (ImageButton) findViewById(R.id.account_spinner0);
        // progressLayout and contentView are inherited fields; onActivityResult and the submit
        // handler toggle progressLayout.
        progressLayout = findViewById(R.id.progress_rLayout);
        contentView = findViewById(android.R.id.content);
        inflater = LayoutInflater.from(this);
        // Adapters are made before the popups, which attach them when first opened.
        accountAdapter = new AccountAdapter();

        countryCodeList = new ArrayList<String>();
        phoneCodeAdapter = new PhoneCodeAdapter();

        // A value of "1" or "2" in this string resource selects the edition that offers only the
        // Hong Kong, Macao and Taiwan prefixes (plus Singapore and Malaysia in English); any other
        // value falls through to the per-language branches.
        String twEdition = getString(R.string.qc_is_tw_special_edition);
        if ("2".equals(twEdition) || "1".equals(twEdition)) {
            if ("en-us".equals(language)) {
                // English in this edition adds +65 and +60; a region of "SG" ends in "+65" through
                // getRegionPrefix, and any other unlisted non-empty region ends in "+886".
                countryCodes = "+852,+853,+886,+65,+60";
                if ("TW".equals(SdkConfig.regionCode)) {
                    phoneCodeView.setText("+886");
                } else if ("HK".equals(SdkConfig.regionCode)) {
                    phoneCodeView.setText("+852");
                } else if ("MO".equals(SdkConfig.regionCode)) {
                    phoneCodeView.setText("+853");
                } else if (!TextUtils.isEmpty(SdkConfig.regionCode)){
                    phoneCodeView.setText(getRegionPrefix(SdkConfig.regionCode));
                }else {
                    phoneCodeView.setText("+886");
                }
            } else {
                // Every non-English language in this edition gets three prefixes, defaulting to
                // "+886" unless the region is HK or MO.
                countryCodes = "+852,+853,+886";
                if (!TextUtils.isEmpty(SdkConfig.regionCode)){
                    if (SdkConfig.regionCode.equals("TW")) {
                        phoneCodeView.setText("+886");
                    } else if (SdkConfig.regionCode.equals("HK")) {
                        phoneCodeView.setText("+852");
                    } else if (SdkConfig.regionCode.equals("MO")) {
                        phoneCodeView.setText("+853");
                    }else {
                        phoneCodeView.setText("+886");
                    }
                }else {
                    phoneCodeView.setText("+886");
                }
            }
        } else if ("zh-cn".equals(language)) {
            countryCodes = "+86";
            phoneCodeView.setText("+86");
        } else if ("zh-tw".equals(language)) {
            countryCodes = "+852,+853,+886";
            if (!TextUtils.isEmpty(SdkConfig.regionCode)) {
                if (SdkConfig.regionCode.equals("TW")) {
                    phoneCodeView.setText("+886");
                } else if (SdkConfig.regionCode.equals("HK")) {
                    phoneCodeView.setText("+852");
                } else if (SdkConfig.regionCode.equals("MO")) {
                    phoneCodeView.setText("+853");
                } else {
                    phoneCodeView.setText("+886");
                }
            } else {
                phoneCodeView.setText("+886");
            }
        } else if ("ja-jp".equals(language)) {
            countryCodes = "+81";
            phoneCodeView.setText("+81");
        } else if ("th-th".equals(language)) {
            countryCodes = "+66";
            phoneCodeView.setText("+66");
        } else if ("id-id".equals(language)) {
            countryCodes = "+62";
            phoneCodeView.setText("+62");
        } else if ("vi-vn".equals(language)) {
            countryCodes = "+84";
            phoneCodeView.setText("+84");
        } else {
            // "+1" and "+1 " are kept as separate entries so the list can show United States and
            // Canada; the trailing space is stripped before any request is built.
            countryCodes = "+1,+1 ,+30,+31,+32,+33,+34,+350,+351,+352,+353,+354,+355,+356,+357,+358,+359,+36,+370,+371,+372,+373,+374,+375,+376,+377,+378,+379,+380,+381,+382,+383,+385,+386,+387,+389,+39,+40,+41,+420,+421,+423,+43,+44,+45,+46,+47,+48,+49";
            if (!TextUtils.isEmpty(SdkConfig.regionCode)){
                // getCountryCode returns "+44" for any region it does not list, the same as the
                // empty-region default below.
                phoneCodeView.setText(getCountryCode(SdkConfig.regionCode));
            }else {
                phoneCodeView.setText("+44");
            }
        }
        // Splitting gives one list element per prefix; for "+86" the list has a single entry.
        String[] prefixes = countryCodes.split(",");
        countryCodeList.clear();
        countryCodeList.addAll(Arrays.asList(prefixes));

        // Only the "isDefault" and "mode" extras are read; with no intent the title, button text
        // and prefill keep their layout defaults.
        Intent intent = getIntent();
        if (intent != null) {
            isDefaultLogin = intent.getBooleanExtra("isDefault", false);
            int mode = intent.getIntExtra("mode", 0);
            // Mode 4 is the bind flow: the title and button switch to bind text and the
            // cached-account dropdown is hidden, because the number is new.
            if (mode == 4) {
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone_num, "qc_sdk_bind_phone_num"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind, "qc_sdk_bind"));
                accountSpinner.setVisibility(View.GONE);
            } else {
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_phone, "qc_sdk_login_phone"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login, "qc_sdk_login"));
                accountSpinner.setVisibility(View.VISIBLE);
                // The cache is read from the end, so index size - 1 is treated as the newest
                // account, matching AccountAdapter's reverse ordering.
                AccountManager accountManager = AccountManager.instance;
                int size = accountManager.getCacheSize();
                if (size > 0) {
                    String phone = accountManager.getCachedAccount(size - 1);
                    if (!TextUtils.isEmpty(phone)) {
                        // Cached accounts are stored as "prefix-number" without the plus; for
                        // example "852-12345678" splits into "852" and "12345678", giving "+852"
                        // and "12345678". A value with no "-" fills only the number field.
                        String[] parts = phone.split("-");
                        if(parts.length >= 2){
                            phoneCodeView.setText(LogStringBuilder.create("+").append(parts[0]).toString());
                            accountInput.setText(parts[1]);
                        }else {
                            accountInput.setText(phone);
                        }
                    }else {
                        accountInput.setText(phone);
                    }
                }
            }
        }

        // On the default-login path the back button is hidden while SdkConfig.isForceLogin is set,
        // so the user cannot leave without logging in; onKeyDown blocks the hardware back key for
        // the same case.
        if (isDefaultLogin) {
            if (SdkConfig.isForceLogin) {
                if (findViewById(R.id.btnBack) != null)
                    findViewById(R.id.btnBack).setVisibility(View.GONE);
            } else {
                if (findViewById(R.id.btnBack) != null)
                    findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps the English-edition regions SG and MY to their prefixes; every other code, including
     * null, returns "+886".
     */
    public final String getRegionPrefix(String code) {
        if (("SG").equals(code)) {
            return "+65";
        } else if (("MY").equals(code)) {
            return "+60";
        }
        return "+886";
    }
    /**
     * Returns from any child activity end the wait: the click throttle is reset and the spinner
     * overlay hidden.
     */
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lastClickTime = 0;
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Validates the number and code, builds a LoginRequest from "prefix-number", and sends it to
     * AccountManager; in bind mode it uses loginWithRequest with this activity, otherwise
     * login(req, false).
     */
    public void onClickPhoneLogin(View v) {
        if (isRapidClick()) {
            return;
        }

        String phone = accountInput.getText().toString();
        String code = securityCodeInput.getText().toString();
        // The selected state marks the code field while it is empty, in every case; the number
        // field is marked only when it fails the check below.
        securityCodeInput.setSelected(android.text.TextUtils.isEmpty(code));
        if (android.text.TextUtils.isEmpty(phone)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_phone_number, "qc_sdk_input_phone_number"));
            accountInput.setSelected(true);
            // Clearing lastClickTime after a failed check lets the user retry at once instead of
            // waiting out the 500 ms throttle.
            lastClickTime = 0;
            return;
        }
        if (android.text.TextUtils.isEmpty(code)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
            lastClickTime = 0;
            return;
        }
        String phoneCode = phoneCodeView.getText().toString();
        accountInput.setSelected(false);
        LoginRequest req = new LoginRequest();
        req.accountType = 10;
        req.accountSource = 10;
        // Canada's entry "+1 " becomes "+1" here, so both US and Canada numbers are sent with the
        // same prefix.
        if ("+1 ".equals(phoneCode)){
            phoneCode = "+1";
        }
        // displayAccount keeps the plus and normalizedAccount drops it; for example "+852" with
        // "12345678" gives "+852-12345678" and "852-12345678". The normalized form matches what
        // the cache prefill splits apart.
        req.displayAccount = phoneCode+"-"+phone;
        req.normalizedAccount = (phoneCode+"-"+phone).replace("+","");
        req.securityCode = code;
        req.isPhoneLogin = true;
        // With no intent the mode counts as login; only mode 4 takes the bind call.
        Intent intent = getIntent();
        if(intent != null){
            int mode = intent.getIntExtra("mode", 0);
            if (mode == 4) {
                AccountManager.instance.loginWithRequest(this, req);
            }else {
                AccountManager.instance.login(req, false);
            }
        }else {
            AccountManager.instance.login(req, false);
        }

        // The overlay stays visible until onActivityResult or another screen hides it;
        // onClickBlank clears focus from both inputs.
        progressLayout.setVisibility(View.VISIBLE);
        onClickBlank(v);

        lastClickTime = 0;
    }

    /**
     * Asks for a verification code for the entered number; the phone parameter uses the same
     * normalized "prefix-number" form as login, for example "44-7700900000" for "+44".
     */
    public void onClickCAPTCHAViaPhone(View v) {
        if (isRapidClick()) {
            return;
        }
        String phone = accountInput.getText().toString();
        accountInput.setSelected(TextUtils.isEmpty(phone));
        if (TextUtils.isEmpty(phone)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_phone_number, "qc_sdk_input_phone_number"));
            lastClickTime = 0;
            return;
        }

        String phoneCode = phoneCodeView.getText().toString();
        if ("+1 ".equals(phoneCode)){
            phoneCode = "+1";
        }
        // Removing every "+" gives the digits-and-dash form, so "+1 " cleaned to "+1" yields
        // "1-<number>".
        phone = (phoneCode+"-"+phone).replace("+","");

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        Intent intent = getIntent();
        int mode = intent != null ? intent.getIntExtra("mode", 0) : 0;
        // The JWT is sent in both modes; the "channel" value and the first sendCode argument are
        // what tell the bind request apart from the login request.
        params.put("jwt", AccountManager.instance.getJwt());
        if (mode == 4) {
            params.put("channel", "bind");
            VerificationCodeSender.sendCode(5, 1, params,
                    ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        } else {
            params.put("channel", "login");
            VerificationCodeSender.sendCode(4, 1, params,
                    ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        }

        // The throttle resets once the request is handed off, so a second tap is not debounced;
        // any countdown on the button is left to CaptchaCountdown.
        lastClickTime = 0;
    }

    /**
     * Shows cached accounts under the number field; with an empty cache it only flips the
     * spinner's selected state and opens nothing.
     */
    public void onClickPopupPhoneList(View v) {
        if (AccountManager.instance.getCacheSize() == 0) {
            accountSpinner.setSelected(!accountSpinner.isSelected());
            return;
        }
        // The popup is created on first use because accountLayout.getWidth() is only known after
        // layout; later width changes come through refreshPopupHeight.
        if (accountPopup == null) {
            ListView listView = new ListView(this);
            listView.setPadding(0, 4, 0, 0);
            listView.setDivider(getDrawable(R.drawable.qc_acct_listview_divider));
            listView.setDividerHeight(1);
            listView.setAdapter(accountAdapter);
            // The last argument makes the popup focusable, so it takes input while open; the
            // dismiss listener below restores the arrow and reapplies full-screen mode.
            accountPopup = new PopupWindow(listView, accountLayout.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
            accountPopup.setBackgroundDrawable(ActivityUtil.getDrawable(this, R.drawable.qc_drawable_pop_list_bg));
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override public void onDismiss() {
                    accountSpinner.setScaleY(1.0F);
                    ActivityUtil.fullScreenMode(PhoneActivity.this);
                }
            });
        }
        if (!accountPopup.isShowing()) {
            if (AccountManager.instance.getCacheSize() == 0) {
                accountAdapter.notifyDataSetChanged();
                accountPopup.dismiss();
                return;
            }

            // Height is one input-row height per item, capped at 3.5 rows once more than three
            // items exist; for example 5 items with 120 px rows give 420 px, and 2 items give 240
            // px.
            double rows = accountAdapter.getCount();
            if (rows > 3) rows = 3.5;
            accountPopup.setHeight((int) (rows * accountInput.getHeight()));
            accountPopup.showAsDropDown(accountLayout, 0, 0);
            // A vertical scale of -1 flips the spinner arrow while the list is open; onDismiss
            // sets it back to 1.
            accountSpinner.setScaleY(-1.0F);
        }
    }

    /**
     * Shows the prefix list under the prefix field, built lazily like the account popup.
     */
    public void onClickPopupQHList(View v) {
        if (countryCodeList.size() == 0) {
            phoneCodeSpinner.setSelected(!phoneCodeSpinner.isSelected());
            return;
        }

        if (phoneCodePopup == null) {
            ListView listView = new ListView(this);
            listView.setPadding(0, 4, 0, 0);
            listView.setDivider(getDrawable(R.drawable.qc_acct_listview_divider));
            listView.setDividerHeight(1);
            listView.setVerticalScrollBarEnabled(false);
            listView.setAdapter(phoneCodeAdapter);
            // The width multiplier depends on which prefix set is active: 2.6 for the Hong Kong,
            // Macao and Taiwan sets, 3.2 for the long European list, and 1.5 otherwise. A 100 px
            // prefix field gives a 260 px popup for the 3-prefix set.
            double widthFactor = 1.5;
            // These literals must match the countryCodes assignments exactly; any change to either
            // list silently falls back to the 1.5 width.
            if ("+852,+853,+886".equals(countryCodes) || "+852,+853,+886,+65,+60".equals(countryCodes)) {
                widthFactor = 2.6;
            } else if ("+1,+1 ,+30,+31,+32,+33,+34,+350,+351,+352,+353,+354,+355,+356,+357,+358,+359,+36,+370,+371,+372,+373,+374,+375,+376,+377,+378,+379,+380,+381,+382,+383,+385,+386,+387,+389,+39,+40,+41,+420,+421,+423,+43,+44,+45,+46,+47,+48,+49".equals(countryCodes)) {
                widthFactor = 3.2;
            }
            int width = (int) (widthFactor * phoneCodeLayout.getWidth());
            phoneCodePopup = new PopupWindow(listView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            phoneCodePopup.setBackgroundDrawable(ActivityUtil.getDrawable(this, R.drawable.qc_drawable_pop_list_bg));
            phoneCodePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override public void onDismiss() {
                    phoneCodeSpinner.setScaleY(1.0F);
                    ActivityUtil.fullScreenMode(PhoneActivity.this);
                }
            });
        }
        if (!phoneCodePopup.isShowing()) {
            if (countryCodeList.size() == 0) {
                phoneCodeAdapter.notifyDataSetChanged();
                phoneCodePopup.dismiss();
                return;
            }

            double rows = phoneCodeAdapter.getCount();
            if (rows > 3) rows = 3.5;
            // Uses the same 3.5-row cap as the account popup, measured by the prefix view's
            // height; a single-prefix language gets a one-row popup.
            phoneCodePopup.setHeight((int) (rows * phoneCodeView.getHeight()));
            phoneCodePopup.showAsDropDown(phoneCodeLayout, 0, 0);
            phoneCodeSpinner.setScaleY(-1.0F);
        }
    }

    /**
     * Called after an account row is deleted; it closes the popup once the cache is empty,
     * otherwise it resizes it with the same row-count rule as onClickPopupPhoneList. The popup
     * must already exist, which holds because deletion happens inside it.
     */
    public static void refreshPopupHeight(PhoneActivity activity) {
        if (AccountManager.instance.getCacheSize() == 0) {
            activity.accountPopup.dismiss();
            return;
        }

        double rows = activity.accountAdapter.getCount();
        if (rows > 3) rows = 3.5;
        activity.accountPopup.update(activity.accountLayout.getWidth(), (int) (rows * activity.accountInput.getHeight()));
    }

    /**
     * Extends the inherited handler so that tapping outside also drops focus from both text
     * fields.
     */
    @Override @SuppressWarnings("unused") public void onClickBlank(View v) {
        super.onClickBlank(v);
        accountInput.clearFocus();
        securityCodeInput.clearFocus();
    }

    /**
     * Only the default-login entry clears SdkConfig.isLoginPending and tells CallbackDispatcher
     * the login was cancelled; other entries just go back.
     */
    @Override @SuppressWarnings("unused") public void onClickBackButton(View v) {
        super.onClickBackButton(v);
        if (isDefaultLogin) {
            SdkConfig.isLoginPending = false;
            CallbackDispatcher.getInstance().onLoginCancel();
        }
    }

    /**
     * Rebuilds the screen for the new configuration: setContentView inflates fresh views, so every
     * view reference and both adapters are fetched or made again, and the prefix and prefill logic
     * from onCreate is repeated. Any text typed in the old views is replaced by the defaults and
     * the cached prefill.
     */
    @Override public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.qc_activity_phone);
        titleView = (TextView) findViewById(R.id.title);
        submitButton = (Button) findViewById(R.id.btn_submit);
        phoneCodeLayout = findViewById(R.id.phone_qh_layout);
        accountLayout = findViewById(R.id.acct_layout);
        accountInput = (EditText) findViewById(R.id.input_account2);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_phone_number, "qc_sdk_input_phone_number"));
        phoneCodeView = (TextView) findViewById(R.id.account_phone_qh);
        securityCodeInput = (EditText) findViewById(R.id.input_security_code2);
        securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        captchaButton = (Button) findViewById(R.id.btn_CAPTCHA_via_email0);
        // The new button takes over a running code countdown, as onResume would hand it on.
        CaptchaCountdown.instance.attach(captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        accountSpinner = (ImageButton) findViewById(R.id.account_spinner);
        phoneCodeSpinner = (ImageButton) findViewById(R.id.account_spinner0);
        progressLayout = findViewById(R.id.progress_rLayout);
        contentView = findViewById(android.R.id.content);
        inflater = LayoutInflater.from(this);
        accountAdapter = new AccountAdapter();

        countryCodeList = new ArrayList<String>();
        phoneCodeAdapter = new PhoneCodeAdapter();

        // Same prefix selection as onCreate; both copies must be edited together.
        String twEdition = getString(R.string.qc_is_tw_special_edition);
        if ("2".equals(twEdition) || "1".equals(twEdition)) {
            if ("en-us".equals(language)) {
                countryCodes = "+852,+853,+886,+65,+60";
                if ("TW".equals(SdkConfig.regionCode)) {
                    phoneCodeView.setText("+886");
                } else if ("HK".equals(SdkConfig.regionCode)) {
                    phoneCodeView.setText("+852");
                } else if ("MO".equals(SdkConfig.regionCode)) {
                    phoneCodeView.setText("+853");
                } else if (!TextUtils.isEmpty(SdkConfig.regionCode)){
                    phoneCodeView.setText(getRegionPrefix(SdkConfig.regionCode));
                }else {
                    phoneCodeView.setText("+886");
                }

            } else {
                countryCodes = "+852,+853,+886";
                if (!TextUtils.isEmpty(SdkConfig.regionCode)){
                    if (SdkConfig.regionCode.equals("TW")) {
                        phoneCodeView.setText("+886");
                    } else if (SdkConfig.regionCode.equals("HK")) {
                        phoneCodeView.setText("+852");
                    } else if (SdkConfig.regionCode.equals("MO")) {
                        phoneCodeView.setText("+853");
                    }else {
                        phoneCodeView.setText("+886");
                    }
                }else {
                    phoneCodeView.setText("+886");
                }
            }
        } else if ("zh-cn".equals(language)) {
            countryCodes = "+86";
            phoneCodeView.setText("+86");
        } else if ("zh-tw".equals(language)) {
            countryCodes = "+852,+853,+886";
            if (!TextUtils.isEmpty(SdkConfig.regionCode)){
                if (SdkConfig.regionCode.equals("TW")) {
                    phoneCodeView.setText("+886");
                } else if (SdkConfig.regionCode.equals("HK")) {
                    phoneCodeView.setText("+852");
                } else if (SdkConfig.regionCode.equals("MO")) {
                    phoneCodeView.setText("+853");
                }else {
                    phoneCodeView.setText("+886");
                }
            }else {
                phoneCodeView.setText("+886");
            }
        } else if ("ja-jp".equals(language)) {
            countryCodes = "+81";
            phoneCodeView.setText("+81");
        } else if ("th-th".equals(language)) {
            countryCodes = "+66";
            phoneCodeView.setText("+66");
        } else if ("id-id".equals(language)) {
            countryCodes = "+62";
            phoneCodeView.setText("+62");
        } else if ("vi-vn".equals(language)) {
            countryCodes = "+84";
            phoneCodeView.setText("+84");
        } else {
            countryCodes = "+1,+1 ,+30,+31,+32,+33,+34,+350,+351,+352,+353,+354,+355,+356,+357,+358,+359,+36,+370,+371,+372,+373,+374,+375,+376,+377,+378,+379,+380,+381,+382,+383,+385,+386,+387,+389,+39,+40,+41,+420,+421,+423,+43,+44,+45,+46,+47,+48,+49";
            if (!TextUtils.isEmpty(SdkConfig.regionCode)){
                phoneCodeView.setText(getCountryCode(SdkConfig.regionCode));
            }else {
                phoneCodeView.setText("+44");
            }
        }
        String[] prefixes = countryCodes.split(",");
        countryCodeList.clear();
        countryCodeList.addAll(Arrays.asList(prefixes));
        // The intent mode is applied again because the new layout starts with its default title
        // and button text.
        Intent intent = getIntent();
        if (intent != null) {
            isDefaultLogin = intent.getBooleanExtra("isDefault", false);
            int mode = intent.getIntExtra("mode", 0);
            if (mode == 4) {
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone_num, "qc_sdk_bind_phone_num"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind, "qc_sdk_bind"));

                accountSpinner.setVisibility(View.GONE);
            } else {
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_phone, "qc_sdk_login_phone"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login, "qc_sdk_login"));

                accountSpinner.setVisibility(View.VISIBLE);
                AccountManager accountManager = AccountManager.instance;
                int size = accountManager.getCacheSize();
                if (size > 0) {
                    String phone = accountManager.getCachedAccount(size - 1);
                    if (!TextUtils.isEmpty(phone)) {
                        String[] parts = phone.split("-");
                        if(parts.length >= 2){
                            phoneCodeView.setText(LogStringBuilder.create("+").append(parts[0]).toString());
                            accountInput.setText(parts[1]);
                        }else {
                            accountInput.setText(phone);
                        }
                    }else {
                        accountInput.setText(phone);
                    }
                }
            }
        }

        if (isDefaultLogin) {
            if (SdkConfig.isForceLogin) {
                if (findViewById(R.id.btnBack) != null)
                    findViewById(R.id.btnBack).setVisibility(View.GONE);
            } else {
                if (findViewById(R.id.btnBack) != null)
                    findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Saves AccountManager.cachedAccounts into CacheStore as parallel key and value arrays, so
     * deletions made in the popup persist. Slot 0 holds the count; for two accounts the keys are
     * "cache_size", "cache_phone_0", "cache_phone_1" with values "2" and the two account strings.
     */
    @Override public final void onDestroy() {
        super.onDestroy();
        AccountManager accountManager = AccountManager.instance;
        if (accountManager.cachedAccounts != null) {
            // Each array is one longer than the cache to leave room for the count entry at index
            // 0.
            String[] key = new String[accountManager.cachedAccounts.size() + 1];
            String[] value = new String[accountManager.cachedAccounts.size() + 1];
            key[0] = "cache_size";
            value[0] = String.valueOf(accountManager.cachedAccounts.size());
            for (int i = 0; i < accountManager.cachedAccounts.size(); i++) {
                // Locale.US keeps the index digits ASCII whatever the device locale, so the keys
                // stay stable across languages.
                key[i + 1] = String.format(Locale.US, "cache_phone_%d", i);
                value[i + 1] = accountManager.cachedAccounts.get(i).account;
            }
            CacheStore.save("com.privirix.qcabroadsdk.CachePhoneList", key, value);
        }
    }

    /**
     * Reapplies full-screen mode and binds CaptchaCountdown to the current captcha button each
     * time the screen returns, with the default label text.
     */
    @Override public final void onResume() {
        super.onResume();
        ActivityUtil.fullScreenMode(this);
        CaptchaCountdown.instance.attach(captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
    }

    /**
     * While force login is on, the back key returns false without calling the superclass, so the
     * activity's own back handling for that key is skipped.
     */
    @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkConfig.isForceLogin && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // True when this tap comes within 500 ms of the previous one
    public static boolean isRapidClick() {
        // lastClickTime is shared by every handler, so a tap on any button within 500 ms of
        // another tap on this screen is rejected; handlers set it to 0 to lift the throttle early.
        long now = System.currentTimeMillis();
        boolean rapid = (now - lastClickTime) < 500;
        lastClickTime = now;
        return rapid;
    }

    /**
     * Lists cached accounts newest first by reversing the cache index; each row fills the inputs
     * on tap or removes the entry from the cache on delete.
     */
    public final class AccountAdapter extends BaseAdapter {
        /**
         * With an empty cache it still reports one row; that row maps to index -1, which the
         * delete handler treats as a request to close the popup.
         */
        @Override public final int getCount() {
            int size = AccountManager.instance.getCacheSize();
            if (size <= 0) return 1;
            return size;
        }

        /**
         * Position 0 maps to the last cache entry; with 3 entries positions 0, 1, 2 return cache
         * indexes 2, 1, 0. Positions past the cache return an empty string.
         */
        @Override public final Object getItem(int position) {
            if (position < AccountManager.instance.getCacheSize()) {
                return AccountManager.instance.getCachedAccount(AccountManager.instance.getCacheSize() - 1 - position);
            }
            return "";
        }

        /**
         * The item id is the cache index itself, so getView and the delete handler use it to reach
         * the real entry; for an empty cache it is -1.
         */
        @Override public final long getItemId(int position) {
            return AccountManager.instance.getCacheSize() - 1 - position;
        }

        /**
         * Rows are reused through the tag holder; listeners are re-attached on every bind so each
         * captures the current row's account and index.
         */
        @Override public final View getView(int position, View view, ViewGroup viewGroup) {
            final AccountItemHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.qc_list_item_cache_account, null);
                holder = new AccountItemHolder();
                holder.label = (TextView) view.findViewById(R.id.itemAccount);
                holder.deleteButton = (ImageButton) view.findViewById(R.id.btnDeleteItem);
                view.setTag(holder);
            } else {
                holder = (AccountItemHolder) view.getTag();
            }
            final int cacheIndex = (int) getItemId(position);
            final String account = AccountManager.instance.getCachedAccount(cacheIndex);
            holder.label.setText(account);
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A tap splits the account the same way as the onCreate prefill:
                    // "852-12345678" sets the prefix to "+852" and the number to "12345678".
                    if (!TextUtils.isEmpty(account)) {
                        String[] parts = account.split("-");
                        if(parts.length >= 2){
                            phoneCodeView.setText(LogStringBuilder.create("+").append(parts[0]).toString());
                            accountInput.setText(parts[1]);
                        }else {
                            accountInput.setText(account);
                        }
                    }else {
                        accountInput.setText(account);
                    }
                    accountPopup.dismiss();
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-negative index is removed straight from cachedAccounts; the list is
                    // refreshed, then the popup is resized, or closed when nothing is left. The
                    // change reaches storage in onDestroy.
                    if (cacheIndex >= 0) {
                        AccountManager.instance.cachedAccounts.remove(cacheIndex);
                        notifyDataSetChanged();
                        refreshPopupHeight(PhoneActivity.this);
                    } else {
                        accountPopup.dismiss();
                    }
                }
            });
            return view;
        }

        public final class AccountItemHolder {
            public TextView label;
            public ImageButton deleteButton;
        }
    }

    /**
     * Maps a two-letter region, or "RKS", to the prefix picked by default in the long European
     * list; unlisted codes return "+44".
     */
    public final String getCountryCode(String regionCode) {
        if (("GB").equals(regionCode)) {
            return "+44";
        } else if (("US").equals(regionCode)) {
            return "+1";
        } else if (("CA").equals(regionCode)) {
            // CA returns "+1 " with a trailing space so the prefix field matches the Canada entry
            // instead of the United States one.
            return "+1 ";
        } else if (("IE").equals(regionCode)) {
            return "+353";
        } else if (("DE").equals(regionCode)) {
            return "+49";
        } else if (("FR").equals(regionCode)) {
            return "+33";
        } else if (("FI").equals(regionCode)) {
            return "+358";
        } else if (("NO").equals(regionCode)) {
            return "+47";
        } else if (("GR").equals(regionCode)) {
            return "+30";
        } else if (("NL").equals(regionCode)) {
            return "+31";
        } else if (("BE").equals(regionCode)) {
            return "+32";
        } else if (("ES").equals(regionCode)) {
            return "+34";
        } else if (("PT").equals(regionCode)) {
            return "+351";
        } else if (("LU").equals(regionCode)) {
            return "+352";
        } else if (("AL").equals(regionCode)) {
            return "+355";
        } else if (("CY").equals(regionCode)) {
            return "+357";
        } else if (("BG").equals(regionCode)) {
            return "+359";
        } else if (("HU").equals(regionCode)) {
            return "+36";
        } else if (("LT").equals(regionCode)) {
            return "+370";
        } else if (("LV").equals(regionCode)) {
            return "+371";
        } else if (("EE").equals(regionCode)) {
            return "+372";
        } else if (("MD").equals(regionCode)) {
            return "+373";
        } else if (("BY").equals(regionCode)) {
            return "+375";
        } else if (("UA").equals(regionCode)) {
            return "+380";
        } else if (("RS").equals(regionCode)) {
            return "+381";
        } else if (("HR").equals(regionCode)) {
            return "+385";
        } else if (("SI").equals(regionCode)) {
            return "+386";
        } else if (("IT").equals(regionCode)) {
            return "+39";
        } else if (("RO").equals(regionCode)) {
            return "+40";
        } else if (("CH").equals(regionCode)) {
            return "+41";
        } else if (("CZ").equals(regionCode)) {
            return "+420";
        } else if (("SK").equals(regionCode)) {
            return "+421";
        } else if (("AT").equals(regionCode)) {
            return "+43";
        } else if (("DK").equals(regionCode)) {
            return "+45";
        } else if (("SE").equals(regionCode)) {
            return "+46";
        } else if (("PL").equals(regionCode)) {
            return "+48";
        } else if (("GI").equals(regionCode)) {
            return "+350";
        } else if (("IS").equals(regionCode)) {
            return "+354";
        } else if (("MT").equals(regionCode)) {
            return "+356";
        } else if (("AM").equals(regionCode)) {
            return "+374";
        } else if (("AD").equals(regionCode)) {
            return "+376";
        } else if (("MC").equals(regionCode)) {
            return "+377";
        } else if (("SM").equals(regionCode)) {
            return "+378";
        } else if (("VA").equals(regionCode)) {
            return "+379";
        } else if (("ME").equals(regionCode)) {
            return "+382";
        } else if (("RKS").equals(regionCode)) {
            return "+383";
        } else if (("BA").equals(regionCode)) {
            return "+387";
        } else if (("MK").equals(regionCode)) {
            return "+389";
        } else if (("LI").equals(regionCode)) {
            return "+423";
        } else if (("SG").equals(regionCode)) {
            return "+65";
        } else if (("MY").equals(regionCode)) {
            return "+60";
        }
        return "+44";
    }
    /**
     * Shows countryCodeList in the prefix popup; a tap copies the chosen code into phoneCodeView
     * and closes the popup.
     */
    public final class PhoneCodeAdapter extends BaseAdapter {
        /**
         * The size is read live from countryCodeList, which onCreate and onConfigurationChanged
         * refill before any popup can open.
         */
        @Override public final int getCount() {
            return countryCodeList.size();
        }

        @Override public final Object getItem(int position) {
            return countryCodeList.get(position);
        }

        @Override public final long getItemId(int position) {
            return position;
        }

        /**
         * Rows reuse the account-row holder pattern but with their own layout; the delete button
         * is always hidden because prefixes cannot be removed.
         */
        @Override public final View getView(int position, View view, ViewGroup viewGroup) {
            final ItemHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.qc_list_item_cache_qh, null);
                holder = new ItemHolder();
                holder.label = (TextView) view.findViewById(R.id.itemAccount);
                holder.deleteButton = (ImageButton) view.findViewById(R.id.btnDeleteItem);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            final String code = countryCodeList.get(position);
            // The labels use full-width parentheses, so a code shows as "+852（Hong Kong）". The
            // single-language prefixes +81, +66, +62 and +86 show the bare code; +84 falls through
            // to the lookup below.
            if ("+852".equals(code))holder.label.setText(code+"（Hong Kong）");
            else if ("+853".equals(code))holder.label.setText(code+"（Macao）");
            else if ("+886".equals(code))holder.label.setText(code+"（Taiwan）");
            else if ("+65".equals(code))holder.label.setText(code+"（Singapore）");
            else if ("+60".equals(code))holder.label.setText(code+"（Malaysia）");
            else if ("+81".equals(code) || "+66".equals(code) || "+62".equals(code) || "+86".equals(code))holder.label.setText(code+"");
            else{
                // Chained ternaries map each European list entry to a country name, with "+1 "
                // giving Canada; any code not matched, such as +84, gets an empty name and shows
                // as "+84（）".
                String country = "+44".equals(code) ? "United Kingdom" :
                        "+1".equals(code) ? "United States" :
                                "+1 ".equals(code) ? "Canada" :
                                        "+353".equals(code) ? "Ireland" :
                                                "+49".equals(code) ? "Germany" :
                                                        "+33".equals(code) ? "France" :
                                                                "+358".equals(code) ? "Finland" :
                                                                        "+47".equals(code) ? "Norway" :
                                                                                "+30".equals(code) ? "Greece" :
                                                                                        "+31".equals(code) ? "Netherlands" :
                                                                                                "+32".equals(code) ? "Belgium" :
                                                                                                        "+34".equals(code) ? "Spain" :
                                                                                                                "+351".equals(code) ? "Portugal" :
                                                                                                                        "+352".equals(code) ? "Luxembourg" :
                                                                                                                                "+355".equals(code) ? "Albania" :
                                                                                                                                        "+357".equals(code) ? "Cyprus" :
                                                                                                                                                "+359".equals(code) ? "Bulgaria" :
                                                                                                                                                        "+36".equals(code) ? "Hungary" :
                                                                                                                                                                "+370".equals(code) ? "Lithuania" :
                                                                                                                                                                        "+371".equals(code) ? "Latvia" :
                                                                                                                                                                                "+372".equals(code) ? "Estonia" :
                                                                                                                                                                                        "+373".equals(code) ? "Moldova" :
                                                                                                                                                                                                "+375".equals(code) ? "Belarus" :
                                                                                                                                                                                                        "+380".equals(code) ? "Ukraine" :
                                                                                                                                                                                                                "+381".equals(code) ? "Serbia" :
                                                                                                                                                                                                                        "+385".equals(code) ? "Croatia" :
                                                                                                                                                                                                                                "+386".equals(code) ? "Slovenia" :
                                                                                                                                                                                                                                        "+39".equals(code) ? "Italy" :
                                                                                                                                                                                                                                                "+40".equals(code) ? "Romania" :
                                                                                                                                                                                                                                                        "+41".equals(code) ? "Switzerland" :
                                                                                                                                                                                                                                                                "+420".equals(code) ? "Czech Republic" :
                                                                                                                                                                                                                                                                        "+421".equals(code) ? "Slovakia" :
                                                                                                                                                                                                                                                                                "+43".equals(code) ? "Austria" :
                                                                                                                                                                                                                                                                                        "+45".equals(code) ? "Denmark" :
                                                                                                                                                                                                                                                                                                "+46".equals(code) ? "Sweden" :
                                                                                                                                                                                                                                                                                                        "+48".equals(code) ? "Poland" :
                                                                                                                                                                                                                                                                                                                "+350".equals(code) ? "Gibraltar" :
                                                                                                                                                                                                                                                                                                                        "+354".equals(code) ? "Iceland" :
                                                                                                                                                                                                                                                                                                                                "+356".equals(code) ? "Malta" :
                                                                                                                                                                                                                                                                                                                                        "+374".equals(code) ? "Armenia" :
                                                                                                                                                                                                                                                                                                                                                "+376".equals(code) ? "Andorra" :
                                                                                                                                                                                                                                                                                                                                                        "+377".equals(code) ? "Monaco" :
                                                                                                                                                                                                                                                                                                                                                                "+378".equals(code) ? "San Marino" :
                                                                                                                                                                                                                                                                                                                                                                        "+379".equals(code) ? "Holy See" :
                                                                                                                                                                                                                                                                                                                                                                                "+382".equals(code) ? "Montenegro" :
                                                                                                                                                                                                                                                                                                                                                                                        "+383".equals(code) ? "Kosovo" :
                                                                                                                                                                                                                                                                                                                                                                                                "+387".equals(code) ? "Bosnia and Herzegovina" :
                                                                                                                                                                                                                                                                                                                                                                                                        "+389".equals(code) ? "Northern Macedonia" :
                                                                                                                                                                                                                                                                                                                                                                                                                "+423".equals(code) ? "Liechtenstein" : "";

                holder.label.setText(code+"（"+country+"）");

            }
            // The raw list value is stored, so picking Canada puts "+1 " in the field; the submit
            // and code handlers strip that space.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phoneCodeView.setText(code);
                    phoneCodePopup.dismiss();
                }
            });
            // Hidden on every bind, since a recycled row could come back with the button visible.
            holder.deleteButton.setVisibility(View.GONE);
            return view;
        }

        public final class ItemHolder {
            public TextView label;
            public ImageButton deleteButton;
        }
    }
}
