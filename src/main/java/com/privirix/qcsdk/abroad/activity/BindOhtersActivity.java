/*
 * Shows one third-party sign-in binding for the current account, chosen by the integer "mode"
 * extra of the launching intent, and lets the user bind or unbind it. onCreate, and again
 * onConfigurationChanged, inflate the layout, set localized labels and build the title, then
 * refreshAccountView reads the bound state from the AccountManager singleton to pick the status
 * text and which button shows. A bind tap hands off to a provider helper, or to PhoneActivity for
 * mode 3, and shows the progress overlay; onActivityResult passes results to every helper and
 * hides the overlay again. An unbind tap asks for confirmation in a dialog and then calls
 * AccountManager.unbind with a per-provider code, or opens UnBindPhoneActivity for the phone page.
 * Both tap handlers share the click-time state behind isFastDoubleClick and reset it to 0 once a
 * tap has been acted on.
 */
package com.privirix.qcsdk.abroad.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.obf.PlayGamesSignInHelper;
import com.privirix.qcsdk.obf.TwitterHelper;
import com.privirix.qcsdk.obf.CustomAlertDialog;
import com.privirix.qcsdk.obf.FacebookHelper;
import com.privirix.qcsdk.obf.GoogleSignInHelper;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

/**
 * The view fields below point at views of the current layout, so they are valid only after
 * onCreate and must be looked up again whenever setContentView runs.
 */
public class BindOhtersActivity extends QCBaseActivity {
    /**
     * Reassigned in onCreate and again in onConfigurationChanged; each setContentView replaces the
     * views, so references held elsewhere go stale.
     */
    public TextView titleView;
    public TextView statusView;
    public Button bindButton;
    public Button unbindButton;
    // 0 Google, 1 Facebook, 2 Twitter, 3 phone, 4 Amazon, 5 Huawei
    public int mode = 0;

    /**
     * Reports a tap as a double click when it comes less than 500 ms after the previous call. The
     * current time is stored even when the tap is rejected, so a burst of rapid taps stays blocked
     * until a 500 ms gap occurs. For example, calls at 1000 and 1300 ms give 300 < 500 and return
     * true, while a later call at 1900 ms gives 600 and returns false. Because this static method
     * reads lastClickTime, that timestamp is class-level state shared by every instance.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // After lastClickTime is reset to 0, the difference is the whole epoch time, so the next
        // tap is always accepted.
        boolean isFast = timeD < 500L;
        lastClickTime = time;
        return isFast;
    }

    /**
     * Sets the same three widgets as refreshAccountView, but from caller-supplied values instead
     * of AccountManager. Unbound shows the "not bound" text with only the bind button. Bound hides
     * the bind button and shows unbind as canUnbind allows. A mode outside 0 to 5 leaves every
     * view unchanged.
     */
    public final void updateStatus(boolean isBound, String name, String alternateName) {
        // On the Facebook page a bound state shows only the generic success text; neither name
        // argument is displayed.
        if (mode == 1) {
            if (!isBound) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
                bindButton.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the button's layout space when unbinding is not
                // allowed, so the page layout does not shift.
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 2) {
            if (!isBound) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + name);
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 0) {
            if (!isBound) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                // For modes 0, 4 and 5, a non-empty alternateName is preferred over name. A null
                // or empty alternateName falls back to name.
                if (!TextUtils.isEmpty(alternateName)) {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + alternateName);
                } else {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + name);
                }
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 4) {
            if (!isBound) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(alternateName)) {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + alternateName);
                } else {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + name);
                }
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 5) {
            if (!isBound) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(alternateName)) {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + alternateName);
                } else {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + name);
                }
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 3) {
            if (!isBound) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                // The phone text joins the label and the number with ": ", whereas
                // refreshAccountView uses ": +" before the stored number.
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone_already, "qc_sdk_bind_phone_already") + ": " + name);
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds the status line and buttons for the current mode from the live AccountManager
     * state. An isXxxBound check decides bound or unbound. When bound, a non-empty account string
     * selects the "current account" label followed by the account text; an empty one selects the
     * generic success text.
     */
    public final void refreshAccountView() {
        if (mode == 1) {
            AccountManager accountManager = AccountManager.instance;
            if (!accountManager.isFacebookBound()) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                String facebookAccount;
                // The account field is read while holding the manager's monitor, and the local
                // copy is then tested outside the lock.
                synchronized (accountManager) {
                    facebookAccount = accountManager.accountInfo.facebookAccount;
                }
                // A bound Facebook binding with no stored account string still counts as bound and
                // shows the success text instead of an empty name.
                if (!TextUtils.isEmpty(facebookAccount)) {
                    String prefix = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current");
                    String currentAccount;
                    synchronized (accountManager) {
                        currentAccount = accountManager.accountInfo.facebookAccount;
                    }
                    statusView.setText(prefix + currentAccount);
                } else {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
                }
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 2) {
            AccountManager accountManager = AccountManager.instance;
            if (!accountManager.isTwitterBound()) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                String twitterAccount;
                synchronized (accountManager) {
                    twitterAccount = accountManager.accountInfo.twitterAccount;
                }
                if (!TextUtils.isEmpty(twitterAccount)) {
                    // Emptiness is tested on accountInfo.twitterAccount, but the text shown comes
                    // from getTwitterName().
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + accountManager.getTwitterName());
                } else {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
                }
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 0) {
            AccountManager accountManager = AccountManager.instance;
            if (!accountManager.isGoogleBound()) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                String googleAccount;
                synchronized (accountManager) {
                    googleAccount = accountManager.accountInfo.googleAccount;
                }
                if (!TextUtils.isEmpty(googleAccount)) {
                    // Same pattern as Twitter: the stored googleAccount decides the branch, and
                    // getGoogleName() supplies the displayed text.
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + accountManager.getGoogleName());
                } else {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
                }
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 4) {
            AccountManager accountManager = AccountManager.instance;
            if (!accountManager.isAmazonBound()) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                // Amazon has no locked read; getAmazonName() is both the emptiness test and the
                // displayed value.
                if (!TextUtils.isEmpty(accountManager.getAmazonName())) {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + accountManager.getAmazonName());
                } else {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
                }
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 5) {
            AccountManager accountManager = AccountManager.instance;
            if (!accountManager.isHuaweiBound()) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(accountManager.getHuaweiName())) {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_current, "qc_sdk_bind_account_current") + accountManager.getHuaweiName());
                } else {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
                }
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mode == 3) {
            AccountManager accountManager = AccountManager.instance;
            if (!accountManager.isPhoneBound()) {
                statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_no, "qc_sdk_bind_no"));
                bindButton.setVisibility(View.VISIBLE);
                unbindButton.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(accountManager.getPhoneNumber())) {
                    // The number is shown after ": +", so a stored value of 15550100 would appear
                    // as "<label>: +15550100".
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone_already, "qc_sdk_bind_phone_already") + ": +" + accountManager.getPhoneNumber());
                } else {
                    statusView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
                }
                bindButton.setVisibility(View.GONE);
                unbindButton.setVisibility(canUnbind() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Decides whether the unbind button is offered. It returns true when login type 2 has a
     * non-empty user id, or when the user is logged in with a non-empty user id. When not logged
     * in, it returns true only if some binding other than this page's own provider is still
     * present. Every other case returns false.
     */
    public final boolean canUnbind() {
        AccountManager accountManager = AccountManager.instance;
        if (accountManager.getLoginType() == 2 && !TextUtils.isEmpty(accountManager.getUserId())) {
            return true;
        }
        // A logged-in user with an empty user id does not reach the other-binding checks below and
        // ends with false.
        if (accountManager.isLoggedIn()) {
            if (!TextUtils.isEmpty(accountManager.getUserId())) {
                return true;
            }
        } else {
            // Facebook绑定页面的解绑按钮显示
            if (mode == 1) {
                // Each mode's list leaves out its own provider, so the binding being removed is
                // never counted as the remaining one.
                if (accountManager.isGoogleBound() || accountManager.isTwitterBound() || accountManager.isPhoneBound() || accountManager.isAmazonBound() || accountManager.isHuaweiBound()) {
                    return true;
                }
            }
            // Twitter绑定页面的解绑按钮显示
            else if (mode == 2) {
                if (accountManager.isGoogleBound() || accountManager.isFacebookBound() || accountManager.isPhoneBound() || accountManager.isAmazonBound() || accountManager.isHuaweiBound()) {
                    return true;
                }
            }
            // Google绑定页面的解绑按钮显示
            else if (mode == 0) {
                if (accountManager.isFacebookBound() || accountManager.isTwitterBound() || accountManager.isPhoneBound() || accountManager.isAmazonBound() || accountManager.isHuaweiBound()) {
                    return true;
                }
            } else if (mode == 4) {
                if (accountManager.isFacebookBound() || accountManager.isTwitterBound() || accountManager.isPhoneBound() || accountManager.isGoogleBound() || accountManager.isHuaweiBound()) {
                    return true;
                }
            } else if (mode == 5) {
                if (accountManager.isFacebookBound() || accountManager.isTwitterBound() || accountManager.isPhoneBound() || accountManager.isGoogleBound() || accountManager.isAmazonBound()) {
                    return true;
                }
            } else if (mode == 3) {
                // The phone page checks the five non-phone providers.
                if (accountManager.isFacebookBound() ||
                        accountManager.isTwitterBound() ||
                        accountManager.isGoogleBound() ||
                        accountManager.isAmazonBound() ||
                        accountManager.isHuaweiBound()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Signs the page's provider out through the same helper that signs it in. Mode 3 has no branch
     * here, so nothing happens for the phone page.
     */
    public final void signOut() {
        if (mode == 1) {
            FacebookHelper.getInstance().signOut(true, true);
        } else if (mode == 2) {
            // The constant 1 matches the value passed to TwitterHelper.signIn for the
            // Twitter page.
            TwitterHelper.getInstance().signOut(1, true);
        } else if (mode == 0) {
            // A Google session tracked by PlayGamesSignInHelper is signed out there and its flag is
            // cleared. Otherwise GoogleSignInHelper handles the sign-out.
            if (PlayGamesSignInHelper.getInstance().signedIn) {
                PlayGamesSignInHelper.getInstance().signOut(true, true);
                PlayGamesSignInHelper.getInstance().signedIn = false;
            } else {
                GoogleSignInHelper.getInstance().signOut(true, true);
            }
        } else if (mode == 4) {
            // Amazon and Huawei share one delegate, told apart only by the provider string, which
            // matches the one used in onClickBindOhters.
            IapAdapterDelegate.getInstance().signOut(this, true, true, "amazon");
        } else if (mode == 5) {
            IapAdapterDelegate.getInstance().signOut(this, true, true, "huawei");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Forwards the resume to IapAdapterDelegate each time this page returns to the foreground.
        IapAdapterDelegate.getInstance().onResume(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_bind_others);
        // Registers this page with ActivityUtil, which is also used to start and finish pages
        // here.
        ActivityUtil.addActivity(this);
        // Called once here; onConfigurationChanged does not repeat it.
        initWindow();
        // page view
        titleView = (TextView) findViewById(R.id.qc_tv_bind_title);
        TextView msgView = (TextView) findViewById(R.id.qc_tv_bind_msg);
        msgView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_msg_content, "qc_sdk_bind_msg_content"));
        //qc_tv_bind_status
        statusView = (TextView) findViewById(R.id.qc_tv_bind_status);
        //btn_bind
        bindButton = (Button) findViewById(R.id.btn_bind);
        bindButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account, "qc_sdk_bind_account"));
        //btn_unBind
        unbindButton = (Button) findViewById(R.id.btn_unBind);
        unbindButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind, "qc_sdk_unbind"));
        // 蒙版
        progressLayout = findViewById(R.id.progress_rLayout);
        contentView = findViewById(android.R.id.content);
        // 接收参数
        mode = this.getIntent().getIntExtra("mode", 0);
        AppLanguageUtils.getCurAppLanguage();
        // Every non-phone title comes from the Google title string with the literal "Google"
        // replaced. If the localized text were "Bind Google", mode 4 would show "Bind Amazon". If
        // a translation lacks "Google", the text is shown unchanged for every provider.
        String googleTitle = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_title_google, "qc_sdk_bind_title_google");
        if (mode == 1) {
            titleView.setText(googleTitle.replace("Google", "Facebook"));
        } else if (mode == 2) {
            titleView.setText(googleTitle.replace("Google", "Twitter"));
        } else if (mode == 0) {
            titleView.setText(googleTitle);
        } else if (mode == 4) {
            titleView.setText(googleTitle.replace("Google", "Amazon"));
        } else if (mode == 5) {
            String huaweiStr = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_huawei, "qc_sdk_huawei");
            // Huawei's display name is itself localized, unlike the other provider names, which
            // are fixed literals.
            titleView.setText(googleTitle.replace("Google", huaweiStr));
        } else if (mode == 3) {
            titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone, "qc_sdk_bind_phone"));
        }
        // Must run after mode is read and the views are found, because it branches on mode and
        // writes to statusView and both buttons.
        refreshAccountView();
    }

    /**
     * Starts binding for this page's provider. The helpers receive this activity, and their
     * results arrive through onActivityResult.
     */
    public void onClickBindOhters(View view) {
        if (isFastDoubleClick()) {
            return;
        }

        if (mode == 1) {
            // The boolean arguments for Facebook and Google are true, false, and the Amazon and
            // Huawei calls pass the same pair before the provider string.
            FacebookHelper.getInstance().signIn(this, true, false);

        } else if (mode == 2) {
            TwitterHelper.getInstance().signIn(this, 1, false);

        } else if (mode == 0) {
            GoogleSignInHelper.getInstance().signIn(this, true, false);

        } else if (mode == 4) {
            IapAdapterDelegate.getInstance().signIn(this, true, false, "amazon");

        } else if (mode == 5) {
            IapAdapterDelegate.getInstance().signIn(this, true, false, "huawei");

        } else if (mode == 3) {
            // The phone page does not bind in place. It opens PhoneActivity with mode 4 and
            // finishes this page, returning early so the overlay is never shown.
            Intent intent = new Intent(this, PhoneActivity.class);
            intent.putExtra("mode", 4);
            ActivityUtil.start(this, intent);
            ActivityUtil.finish(this);
            // The click-time reset happens before the early return, so the next page's first tap
            // is not rejected.
            lastClickTime = 0L;
            return;
        }

        // Shows the overlay while the sign-in runs; onActivityResult hides it again on any result,
        // including a cancel.
        progressLayout.setVisibility(View.VISIBLE);
        // Resetting to 0 means a tap right after this one is accepted, so the double-click guard
        // blocks only taps within 500 ms before this point.
        lastClickTime = 0L;
    }

    @Override
    public void onClickBlank(View view) {
        super.onClickBlank(view);
    }

    /**
     * Asks before unbinding. The provider name is put into a shared message, and only the dialog's
     * positive action performs the unbind.
     */
    public void onClickToUnBindBtn(View view) {
        if (isFastDoubleClick()) {
            return;
        }

        String title = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind, "qc_sdk_unbind");
        // Stays empty for a mode outside 0 to 5, in which case the replace below simply removes
        // "Google" from the message.
        String providerName = "";
        if (mode == 1) {
            providerName = "Facebook";

        } else if (mode == 2) {
            providerName = "Twitter";

        } else if (mode == 0) {
            providerName = "Google";

        } else if (mode == 4) {
            providerName = "Amazon";

        } else if (mode == 5) {
            providerName = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_huawei, "qc_sdk_huawei");
        } else if (mode == 3) {
            ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind_phone_text, "qc_sdk_unbind_phone_text");
            Intent intent = new Intent(this, UnBindPhoneActivity.class);
            // 9002: request code checked in onActivityResult
            startActivityForResult(intent, 9002);
            contentView.setVisibility(View.VISIBLE);
            // Passing 0, 0 turns off the transition animation for the unbind-phone page.
            overridePendingTransition(0, 0);
            lastClickTime = 0L;
            return;
        }
        // Same substitution as the title: the Google wording of the shared message is rewritten
        // with this page's provider name.
        String msg = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind_text, "qc_sdk_unbind_text").replace("Google", providerName);
        // Both buttons get null labels. The negative button has no action, so dismissing leaves
        // the binding untouched.
        CustomAlertDialog.create(this, title, msg).setNegativeButton(null, null).setPositiveButton(null, new Runnable() {
            @Override
            public void run() {
                if (mode == 1) {
                    // Each provider has its own numeric code for AccountManager.unbind: 8
                    // Facebook, 9 Twitter, 4 Google, 6 Amazon, 7 Huawei.
                    AccountManager.instance.unbind(BindOhtersActivity.this, null, 8);

                } else if (mode == 2) {
                    AccountManager.instance.unbind(BindOhtersActivity.this, null, 9);

                } else if (mode == 0) {
                    AccountManager.instance.unbind(BindOhtersActivity.this, null, 4);

                } else if (mode == 4) {
                    AccountManager.instance.unbind(BindOhtersActivity.this, null, 6);

                } else if (mode == 5) {
                    AccountManager.instance.unbind(BindOhtersActivity.this, null, 7);
                }
                // The overlay and click-time reset follow for every mode, although the phone mode
                // never opens this dialog.
                progressLayout.setVisibility(View.VISIBLE);
                lastClickTime = 0L;
            }
        }).show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On the phone page only request 9002 with RESULT_OK is handled, and it closes this page.
        // Every other result is ignored, leaving the overlay and click time as they were.
        if (mode == 3) {
            if (9002 == requestCode && resultCode == Activity.RESULT_OK) {
                ActivityUtil.finish(this);
            }
        } else {
            GoogleSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            // Every result is passed to all four helpers, whichever provider started the request.
            PlayGamesSignInHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
            FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            TwitterHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            IapAdapterDelegate.getInstance().onActivityResult(this, requestCode, resultCode, data);
            // Runs for every result on the provider pages, so a cancelled or failed sign-in also
            // hides the overlay and accepts the next tap at once.
            lastClickTime = 0L;
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-inflates the layout on a configuration change, so every view field is looked up again and
     * its text and title are rebuilt, then the state is refreshed. It repeats the onCreate setup
     * apart from registering with ActivityUtil and initWindow.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.qc_activity_bind_others);
        // page view
        titleView = (TextView) findViewById(R.id.qc_tv_bind_title);
        TextView msgView = (TextView) findViewById(R.id.qc_tv_bind_msg);
        msgView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_msg_content, "qc_sdk_bind_msg_content"));
        //qc_tv_bind_status
        statusView = (TextView) findViewById(R.id.qc_tv_bind_status);
        //btn_bind
        bindButton = (Button) findViewById(R.id.btn_bind);
        bindButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account, "qc_sdk_bind_account"));
        //btn_unBind
        unbindButton = (Button) findViewById(R.id.btn_unBind);
        unbindButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_unbind, "qc_sdk_unbind"));
        // 蒙版
        progressLayout = findViewById(R.id.progress_rLayout);
        // The overlay and content references must also be refreshed; the old ones belong to the
        // replaced layout.
        contentView = findViewById(android.R.id.content);
        // 接收参数
        mode = this.getIntent().getIntExtra("mode", 0);
        AppLanguageUtils.getCurAppLanguage();
        String googleTitle = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_title_google, "qc_sdk_bind_title_google");
        if (mode == 1) {
            titleView.setText(googleTitle.replace("Google", "Facebook"));
        } else if (mode == 2) {
            titleView.setText(googleTitle.replace("Google", "Twitter"));
        } else if (mode == 0) {
            titleView.setText(googleTitle);
        } else if (mode == 4) {
            titleView.setText(googleTitle.replace("Google", "Amazon"));
        } else if (mode == 5) {
            String huaweiStr = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_huawei, "qc_sdk_huawei");
            titleView.setText(googleTitle.replace("Google", huaweiStr));
        } else if (mode == 3) {
            titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone, "qc_sdk_bind_phone"));
        }
        // Without this call the fresh layout would show its default button visibility instead of
        // the current binding state.
        refreshAccountView();
    }
}
