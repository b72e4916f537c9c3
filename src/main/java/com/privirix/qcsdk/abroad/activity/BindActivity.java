/*
 * Shows the account-binding screen, with one tab listing login providers and their bind status and
 * a second tab of service, agreement, logout and account-deletion entries. onCreate picks a
 * starting mode from the "mode" extra, forcing the not-logged-in mode when the account type is 1,
 * and refreshTexts looks up the views and labels. updateBindLayout then shows or hides the tabs,
 * sets each provider's status and adds blank placeholder rows so both tabs have the same number of
 * rows. The click handlers read AccountManager and SdkConfig and start other activities, open web
 * pages or call the platform singletons. Each handler is gated by isClickTooFast.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.obf.CustomAlertDialog;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.CacheStore;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.privirix.qcsdk.util.AccountManager;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BindActivity extends QCBaseActivity implements QCSDKCallback {

    /**
     * Both account-id views are assigned only in refreshTexts, so they are null until it runs;
     * updateBindLayout writes to them without a null check.
     */
    public TextView currAcctText;
    public TextView currAcctText2;

    /**
     * initialMode is the mode fixed in onCreate and is never changed by tab clicks, while
     * currentMode follows the selected tab and is what onResume and onConfigurationChanged redraw.
     * The initializers are replaced in onCreate before any view work.
     */
    public int initialMode = ModeOff;
    public int currentMode = ModeOff;

    /**
     * Read once when the activity object is created; onConfigurationChanged does not reassign it,
     * so the agreement and deletion links keep the language that was active at creation.
     */
    public String language = AppLanguageUtils.getCurAppLanguage();

    /**
     * Returns true when less than 500 ms have passed since lastClickTime, and always stores the
     * current time either way. For example, with the last click at 700 ms and now at 1000 ms, 300
     * < 500 gives true and lastClickTime becomes 1000. Because handlers set lastClickTime back to
     * 0 when they finish, the 500 ms window only blocks a second click when that reset has not yet
     * run.
     */
    public static boolean isClickTooFast() {
        long currentTimeMillis = System.currentTimeMillis();

        boolean clickTooFast = currentTimeMillis - lastClickTime < 500L;
        lastClickTime = currentTimeMillis;
        return clickTooFast;
    }

    // QCEmail 绑定事件
    public void onClickBindQCEmailBtn(View view) {

        if (isClickTooFast()) return;

        // The account type is read again in each branch rather than cached, so all checks see the
        // manager's value at the time of the call.
        AccountManager accountManager = AccountManager.instance;

        // 账号未登录
        if (accountManager.getAccountType() == 1) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not"));

            // Clearing the timestamp lets the next click pass the 500 ms check at once (now minus
            // 0 is always at least 500), so only a click arriving before this reset is treated as
            // too fast.
            lastClickTime = 0;
            return;
        }

        // qcemail 账号
        if (accountManager.getAccountType() == 2) {
            // An empty or null email counts as not bound, so the flow falls through to starting
            // BindEmailActivity.
            String boundEmail = accountManager.getBoundEmail();

            // 已绑定邮箱, 弹窗显示
            if (!TextUtils.isEmpty(boundEmail)){

                // A null title is passed, so the dialog shows only the localized label followed by
                // ": " and the bound address.
                CustomAlertDialog noticeDialog = CustomAlertDialog.create(this, null,
                        ActivityUtil.getLocalizedString(this, R.string.qc_sdk_account_info_email2, "qc_sdk_account_info_email2")
                                + ": " + boundEmail);
                noticeDialog.show();

                lastClickTime = 0;
                return;
            }

            // 跳到邮箱绑定界面
            ActivityUtil.start(this, BindEmailActivity.class);

        }

        // 第三方账号
        else if (accountManager.isThirdPartyAccount()){

            // Same rule as the type-2 branch: a non-empty bound email only shows the notice
            // dialog, and an empty one opens the binding screen.
            String boundEmail = accountManager.getBoundEmail();

            // 已绑定邮箱, 弹窗显示
            if (!TextUtils.isEmpty(boundEmail)){

                CustomAlertDialog noticeDialog = CustomAlertDialog.create(this, null,
                        ActivityUtil.getLocalizedString(this, R.string.qc_sdk_account_info_email2, "qc_sdk_account_info_email2")
                                + ": " + boundEmail);
                noticeDialog.show();

                lastClickTime = 0;
                return;
            }

            // 跳到邮箱绑定界面
            Intent intent = new Intent(this, BindAccountActivity.class);
            // The "mode" values passed here and to RegisterActivity are read by those activities,
            // and their meaning is not defined in this class.
            intent.putExtra("mode", 0);
            ActivityUtil.start(this, intent);
        }

        // 注册界面
        else {

            // Reached when the account is logged in, is neither type 2 nor a third-party account,
            // so the user is sent to registration instead of a binding screen.
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("mode", 3);
            ActivityUtil.start(this, intent);
        }

        // Every non-returning path ends here, clearing the click timestamp after the target
        // activity has been started.
        lastClickTime = 0;
    }

    // 手机绑定事件
    public void onClickBindPhoneBtn(View view) {

        if (isClickTooFast()) return;

        // The phone routing differs from the email routing: an existing number opens the provider
        // management screen rather than a dialog.
        AccountManager accountManager = AccountManager.instance;

        // 账号未登录
        if (accountManager.getAccountType() == 1) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not"));

            lastClickTime = 0;
            return;
        }

        // For type 10 and for an account whose phone is flagged as bound, the outcome is the same:
        // a non-empty stored number opens BindOhtersActivity with mode 3, otherwise PhoneActivity
        // is started with mode 4.
        if (accountManager.getAccountType() == 10) {

            // 已有手机号, 跳到绑定管理界面
            if (!TextUtils.isEmpty(accountManager.getBoundPhone())){

                Intent intent = new Intent(this, BindOhtersActivity.class);
                intent.putExtra("mode", 3); // 0google 1fb 2tw 3phone 4amazon 5huawei
                ActivityUtil.start(this, intent);

                lastClickTime = 0;
                return;
            }

            // Type 10 with an empty stored number still goes to phone entry.
            Intent intent = new Intent(this, PhoneActivity.class);
            intent.putExtra("mode", 4);
            ActivityUtil.start(this, intent);
        }

        // 已绑定
        else if (accountManager.isPhoneBound()) {

            // 已有手机号, 跳到绑定管理界面
            if (!TextUtils.isEmpty(accountManager.getBoundPhone())){

                Intent intent = new Intent(this, BindOhtersActivity.class);
                intent.putExtra("mode", 3); // 0google 1fb 2tw 3phone 4amazon 5huawei
                ActivityUtil.start(this, intent);

                lastClickTime = 0;
                return;
            }

            // A phone flagged as bound but with an empty stored number is handled like an unbound
            // phone.
            Intent intent = new Intent(this, PhoneActivity.class);
            intent.putExtra("mode", 4);
            ActivityUtil.start(this, intent);

        }

        // 未绑定
        else  {

            // Every account not matched above gets the phone entry screen with mode 4, the same
            // target the empty-number cases use.
            Intent intent = new Intent(this, PhoneActivity.class);
            intent.putExtra("mode", 4);
            ActivityUtil.start(this, intent);
        }


        lastClickTime = 0;
    }


    // google 绑定事件
    public void onClickBindGoogleBtn(View view) {
        if (isClickTooFast()) return;

        // The provider handlers below differ only in the mode value. None of them checks login
        // state, unlike the email and phone handlers.
        Intent intent = new Intent(this, BindOhtersActivity.class);
        intent.putExtra("mode",0); // 0google 1fb 2tw 3phone 4amazon 5huawei
        ActivityUtil.start(this, intent);

        lastClickTime = 0;
    }

    // huawei 绑定事件
    public void onClickBindHuaweiBtn(View view) {
        if (isClickTooFast()) return;

        Intent intent = new Intent(this, BindOhtersActivity.class);
        intent.putExtra("mode",5); // 0google 1fb 2tw 3phone 4amazon 5huawei
        ActivityUtil.start(this, intent);

        lastClickTime = 0;
    }

    // facebook 绑定事件
    public void onClickBindFacebookBtn(View view) {
        if (isClickTooFast()) return;

        Intent intent = new Intent(this, BindOhtersActivity.class);
        intent.putExtra("mode",1); // 0google 1fb 2tw 3phone 4amazon 5huawei
        ActivityUtil.start(this, intent);

        lastClickTime = 0;
    }

    // twitter 绑定事件
    public void onClickBindTwitterBtn(View view) {
        if (isClickTooFast()) return;

        Intent intent = new Intent(this, BindOhtersActivity.class);
        intent.putExtra("mode",2); // 0google 1fb 2tw 3phone 4amazon 5huawei
        ActivityUtil.start(this, intent);

        lastClickTime = 0;

    }

    // Amazon 绑定事件
    public void onClickBindAmazonBtn(View view) {
        if (isClickTooFast()) return;

        Intent intent = new Intent(this, BindOhtersActivity.class);
        intent.putExtra("mode",4); // 0google 1fb 2tw 3phone 4amazon 5huawei
        ActivityUtil.start(this, intent);

        lastClickTime = 0;
    }

    // 切换到账号绑定页
    public void onClickBindSwitchBtn(View view) {
        // No login check is needed here because in the not-logged-in mode updateBindLayout hides
        // the bind tab button, so this handler cannot be reached from it.
        currentMode = ModeBind;

        updateBindLayout(currentMode);
    }

    // 切换到其他页
    public void onClickTrdSwitchBtn(View view) {

        // 未登录时不切换
        if (initialMode == ModeOff) return;

        // initialMode rather than currentMode is checked, so a session that started logged out
        // stays on the other tab even after tab clicks.
        currentMode = ModeOther;

        updateBindLayout(currentMode);
    }

    // 服务协议
    public void onClickProtocol(View view) {
        if (isClickTooFast()) return;

        // Both values come from a cache keyed by this store name. An empty URL or title means the
        // built-in defaults below are used.
        String url = CacheStore.getString("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_url");
        String title = CacheStore.getString("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_name");

        // 其他地区
        String defaultUrl = String.format(Locale.getDefault(), "https://law.publisher.example/%s/service_agreement.html", language);

        // 台湾
        String twEdition = ActivityUtil.getString(ActivityUtil.getAppContext(), "qc_is_tw_special_edition");
        // The default link is swapped for SdkConfig.linkServiceTW only when the string resource
        // equals "3". The cached URL still takes priority in the next step.
        if ("3".equals(twEdition)){
            defaultUrl = SdkConfig.linkServiceTW;
        }

        // URL precedence, lowest to highest: the language-formatted default (or the TW link), then
        // the cached URL, then the per-language configured URL from ActivityUtil.
        String agrUrl = TextUtils.isEmpty(url) ? defaultUrl : url;

        String agrCfgUrl = ActivityUtil.getLanguageUrlString("qc_sdk_service_agreement_url");
        // A non-empty configured URL overrides both the cache and the default. For example, with
        // cached "A" and configured "B", the page opens "B".
        if (!TextUtils.isEmpty(agrCfgUrl)){
            agrUrl = agrCfgUrl;
        }

        String agrTitle = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_protocol_service, "qc_sdk_protocol_service");
        String cfgTitle = title;
        // The localized label wins when a language-specific key is configured or when no cached
        // title exists. Otherwise the cached title is shown.
        String displayTitle = ActivityUtil.isLanguageKeyConfig("qc_sdk_protocol_service") || TextUtils.isEmpty(cfgTitle) ? agrTitle : cfgTitle;
        ActivityUtil.openWebView(agrUrl, displayTitle, this);

        lastClickTime = 0;
    }

    public void onClickProtocol3(View view) {
        if (isClickTooFast()) return;

        // Same cache lookup as onClickProtocol, but for the privacy entries.
        String url = CacheStore.getString("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_url");
        String title = CacheStore.getString("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_name");

        // 其他地区
        String defaultUrl = String.format(Locale.getDefault(), "https://law.publisher.example/%s/privacy_policy.html", language);

        // 台湾
        String twEdition = ActivityUtil.getString(ActivityUtil.getAppContext(), "qc_is_tw_special_edition");
        if ("3".equals(twEdition)){
            defaultUrl = SdkConfig.linkPrivacyTW;
        }

        // Unlike the service agreement, there is no per-language configured URL step here, so the
        // cached URL (if non-empty) always wins over the default.
        String priUrl = TextUtils.isEmpty(url) ? defaultUrl : url;

        String priTitle = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_protocol_privacy, "qc_sdk_protocol_privacy");
        String cfgTitle = title;
        // The cached title is used whenever it is non-empty, and there is no language-key check in
        // this path.
        String displayTitle = TextUtils.isEmpty(cfgTitle) ? priTitle : cfgTitle;
        ActivityUtil.openWebView(priUrl, displayTitle, this);

        lastClickTime = 0;
    }

    public void onClickServiceChart1(View view) {
        if (isClickTooFast()) return;

        // The two chat handlers differ only in the channel name passed to openServiceChat.
        QCPlatform.getInstance().openServiceChat("qiyu");
        lastClickTime = 0;
    }

    public void onClickServiceChart2(View view) {
        if (isClickTooFast()) return;

        QCPlatform.getInstance().openServiceChat("aihelp");
        lastClickTime = 0;
    }

    public void onClickServiceChart3(View view) {
        if (isClickTooFast()) return;

        // Opened through an ACTION_VIEW intent, so the link is handled by whatever external app
        // the system resolves for it, not by the in-app web view.
        String url = SdkConfig.linkService3;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        lastClickTime = 0;
    }

    public void onClickLogoutBtn(View view) {
        if (isClickTooFast()) return;

        // The order here is logout first, then closing this screen, then starting a fresh config
        // fetch.
        QCPlatformEx.getInstance().logout();

        // lastClickTime is not reset on this path, so a second logout tap within 500 ms is
        // ignored.
        ActivityUtil.finish(this);

        // A standalone ConfigCallback is used instead of an anonymous class, so the result handler
        // holds no reference to this finishing activity.
        SdkConfig.fetchConfig(new ConfigCallback());
    }

    public void onClickLogoffBtn(View view) {
        if (isClickTooFast()) return;

        String url = SdkConfig.linkLogOff.replace("%", "%%");
        // linkLogOff must already contain a query string, because a parameter is appended with
        // "&". For example, "base?x=1" becomes "base?x=1&language=%s".
        url += "&language=%s";

        // Formatting fills the appended %s with the stored language, for example
        // "base?x=1&language=en". A '%' of linkLogOff itself (a percent-encoded character) is
        // doubled above, so it comes out unchanged.
        String logOffUrl = String.format(Locale.getDefault(), url, language);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(logOffUrl));
        startActivity(intent);
        lastClickTime = 0;
    }

    public void onClickLineAddBtn(View view) {
        if (isClickTooFast()) return;

        // The activity is passed as the context from which the join flow starts.
        QCPlatformEx.getInstance().joinLineGroup(this);
        lastClickTime = 0;
    }

    // 根据绑定信息更新界面
    public final void updateBindLayout(int mode) {

        // updateBindLayout is called from onResume, onConfigurationChanged, the tab handlers and
        // the config callback. It assumes refreshTexts has already assigned currAcctText and
        // currAcctText2.
        AccountManager accountManager = AccountManager.instance;

        // 当前账号
        String accountUid;
        // The account id is read under the manager's monitor, so the read is consistent with other
        // code that locks the same object.
        synchronized (accountManager) {
            accountUid = accountManager.accountInfo.accountId;
        }
        // A null or empty id is shown as an empty string.
        accountUid = TextUtils.isEmpty(accountUid) ? "" : accountUid;
        currAcctText.setText(accountUid);
        currAcctText2.setText(accountUid);

        // btn
        View bindBtn = findViewById(R.id.layout_switch_pwd_login);
        Button bindBtnText = findViewById(R.id.btn_switch_pwd_login);
        // Tab labels are set on every call because onConfigurationChanged inflates a new layout
        // before calling this.
        bindBtnText.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_account_bind, "qc_sdk_account_bind"));
        View bindBtnLine = findViewById(R.id.under_line_pwd_login);
        Button otherBtn = findViewById(R.id.btn_switch_trd_login);
        otherBtn.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_other, "qc_sdk_other"));
        View otherBtnLine = findViewById(R.id.under_line_trd_login);

        // sub
        View bindSubLayout = findViewById(R.id.sub_layout_acct);
        View otherSubLayout = findViewById(R.id.sub_layout_trd);

        // 根据模式显隐
        // 账号绑定页
        if (mode == ModeBind) {

            // On the bind tab, the bind tab button is disabled and underlined to mark it as
            // selected, while the other tab button stays enabled and its underline is hidden but
            // still takes space (INVISIBLE).
            bindBtn.setVisibility(View.VISIBLE);
            bindSubLayout.setVisibility(View.VISIBLE);

            otherSubLayout.setVisibility(View.GONE);

            bindBtnText.setEnabled(false);
            bindBtnLine.setVisibility(View.VISIBLE);

            otherBtn.setEnabled(true);
            otherBtnLine.setVisibility(View.INVISIBLE);


            // PriviRix
            String emailAcct = accountManager.getBoundEmail();

            // Each provider row is shown only when its SdkConfig pop flag is true. A hidden row
            // still gets its status text set.
            // 根据模式显隐
            (findViewById(R.id.layout_privirix_bind)).setVisibility(SdkConfig.popTW?View.VISIBLE:View.GONE);

            // 隐藏礼物图标
            (findViewById(R.id.image_privirix_bind_gift)).setVisibility(View.GONE);

            // The gift icon was hidden just above and is shown again only when no email is bound
            // and recommendedTW is set. The bound state therefore never shows the gift.
            if (!TextUtils.isEmpty(emailAcct)){

                ((TextView)findViewById(R.id.text_privirix_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success")); // 显示已经绑定的状态

            } else{

                // 显示礼物图标
                if (SdkConfig.recommendedTW){
                    (findViewById(R.id.image_privirix_bind_gift)).setVisibility(View.VISIBLE);
                }

                ((TextView)findViewById(R.id.text_privirix_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none")); // 显示未绑定的状态

            }

            // google
            // Each row's visibility uses its own pop flag, while the status text uses that
            // provider's bound check, so a provider can read as bound even when its row is hidden.
            findViewById(R.id.layout_google_bind).setVisibility(SdkConfig.popGoogle?View.VISIBLE:View.GONE);
            if (accountManager.isFacebookBound()){
                ((TextView)findViewById(R.id.text_fb_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else{
                ((TextView)findViewById(R.id.text_fb_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            // facebook
            findViewById(R.id.layout_fb_bind).setVisibility(SdkConfig.popFacebook?View.VISIBLE:View.GONE);
            if (accountManager.isGoogleBound()){
                ((TextView)findViewById(R.id.text_google_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else{
                ((TextView)findViewById(R.id.text_google_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            // twitter
            findViewById(R.id.layout_twitter_bind).setVisibility(SdkConfig.popTwitter?View.VISIBLE:View.GONE);
            if (accountManager.isTwitterBound()){
                ((TextView)findViewById(R.id.text_twitter_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else{
                ((TextView)findViewById(R.id.text_twitter_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            // phone
            findViewById(R.id.layout_phone_bind).setVisibility(SdkConfig.popPhone?View.VISIBLE:View.GONE);
            if (accountManager.isPhoneBound()){
                ((TextView)findViewById(R.id.text_phone_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else{
                ((TextView)findViewById(R.id.text_phone_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            // amazon
            findViewById(R.id.layout_amazon_bind).setVisibility(SdkConfig.popAmazon?View.VISIBLE:View.GONE);
            if (accountManager.isAmazonBound()){
                ((TextView)findViewById(R.id.text_amazon_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else{
                ((TextView)findViewById(R.id.text_amazon_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            // huawei
            findViewById(R.id.layout_huawei_bind).setVisibility(SdkConfig.popHuawei?View.VISIBLE:View.GONE);
            if (accountManager.isHuaweiBound()){
                ((TextView)findViewById(R.id.text_huawei_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else{
                ((TextView)findViewById(R.id.text_huawei_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

        }

        else if (mode == ModeOther) {

            // On the other tab, the bind tab button stays visible but enabled, so the user can
            // switch back.
            bindBtn.setVisibility(View.VISIBLE);
            bindSubLayout.setVisibility(View.GONE);

            otherSubLayout.setVisibility(View.VISIBLE);

            bindBtnText.setEnabled(true);
            bindBtnLine.setVisibility(View.INVISIBLE);

            otherBtn.setEnabled(false);
            otherBtnLine.setVisibility(View.VISIBLE);
        }

        else {

            // The not-logged-in mode removes the bind tab button entirely (GONE) and shows only
            // the other tab's content.
            bindBtn.setVisibility(View.GONE);
            bindSubLayout.setVisibility(View.GONE);

            otherSubLayout.setVisibility(View.VISIBLE);

            bindBtnText.setEnabled(true);
            bindBtnLine.setVisibility(View.INVISIBLE);

            otherBtn.setEnabled(false);
            otherBtnLine.setVisibility(View.VISIBLE);
        }

        // 补足占位区块, 使两个页面的条目数一致
        if (mode != ModeOff) {
            // Placeholders shown by an earlier draw are hidden first, so a redraw pads afresh.
            for (int id : new int[]{R.id.layout_null_bind1, R.id.layout_null_bind2, R.id.layout_null_bind3, R.id.layout_null_bind4,
                    R.id.layout_null_bind5, R.id.layout_null_bind6, R.id.layout_null_bind7, R.id.layout_null_bind8,
                    R.id.layout_null_bind9, R.id.layout_null_bind10, R.id.layout_null_bind11}) {
                findViewById(id).setVisibility(View.GONE);
            }
            // 统计其他页已开启的条目
            int optionalRowCount = 0;
            // optionalRowCount counts the optional rows shown on the other tab, using the same
            // conditions refreshTexts uses to show them. Four base rows are then added to get
            // otherRowCount.
            if (SdkConfig.bannedOpen) {
                optionalRowCount++;
            }
            if (SdkConfig.txyOpen) {
                optionalRowCount++;
            }
            if (SdkConfig.googlePlay&&(!TextUtils.isEmpty(SdkConfig.linkService3))) {
                optionalRowCount++;
            }
            if (!TextUtils.isEmpty(SdkConfig.linkLogOff)) {
                optionalRowCount++;
            }
            if (SdkConfig.lineAddOpen) {
                optionalRowCount++;
            }

            // 基础 4 个条目
            int otherRowCount = 4 + optionalRowCount;

            // 已开启的绑定条目数量
            int bindRowCount = 0;

            // bindRowCount counts the visible provider rows on the bind tab, the same flags used for
            // row visibility above.
            if (SdkConfig.popTW){
                bindRowCount++;
            }

            if (SdkConfig.popGoogle){
                bindRowCount++;
            }

            if (SdkConfig.popFacebook){
                bindRowCount++;
            }

            if (SdkConfig.popTwitter){
                bindRowCount++;
            }

            if (SdkConfig.popPhone){
                bindRowCount++;
            }

            if (SdkConfig.popAmazon){
                bindRowCount++;
            }

            if (SdkConfig.popHuawei){
                bindRowCount++;
            }

            // 如果有空余位置, 则补足
            if (bindRowCount < otherRowCount) {
                // 补足需要打开的空余区块
                switch (otherRowCount - bindRowCount) {
                    case 1:
                        // The number of bind-tab placeholders shown is otherRowCount minus
                        // bindRowCount. For example, bannedOpen plus linkLogOff gives 4 + 2 = 6, and
                        // three pop flags give a bindRowCount of 3, so 6 - 3 = 3 shows null_bind1
                        // through null_bind3. The maximum is 9 - 0, so every possible gap has a
                        // case.
                        findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE); // 占位区块
                        break;
                    case 2:
                        findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE); // 占位区块
                        break;
                    case 3:
                        findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE); // 占位区块
                        break;
                    case 4:
                        findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE); // 占位区块
                        break;
                    case 5:
                        findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind5).setVisibility(View.VISIBLE); // 占位区块
                        break;
                    case 6:
                        findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind5).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind6).setVisibility(View.VISIBLE); // 占位区块
                        break;
                    case 7:
                        findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind5).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind6).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind7).setVisibility(View.VISIBLE); // 占位区块
                        break;
                    case 8:
                        findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind5).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind6).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind7).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind8).setVisibility(View.VISIBLE); // 占位区块
                        break;
                    case 9:
                        findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind5).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind6).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind7).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind8).setVisibility(View.VISIBLE); // 占位区块
                        findViewById(R.id.layout_null_bind9).setVisibility(View.VISIBLE); // 占位区块
                        break;
                }
            }

            // 如果超过其他页的数量, 需要添加占位"区块"
            else if (bindRowCount > otherRowCount) {
                // When the bind tab has more rows than the other tab, placeholders 10 and 11 pad
                // the other side for an excess of one or two. For example, 7 providers against
                // otherRowCount 5 shows both.
                int diffCount = bindRowCount - otherRowCount;
                switch (diffCount) {
                    case 1:
                        findViewById(R.id.layout_null_bind10).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        findViewById(R.id.layout_null_bind10).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_null_bind11).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    // 初始化各个文本框
    public final void refreshTexts() {

        // 邮箱
        ((TextView)findViewById(R.id.text_sdk_bind_email)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_email2, "qc_sdk_bind_email2"));
        ((TextView)findViewById(R.id.text_privirix_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));

        // google
        ((TextView)findViewById(R.id.text_sdk_google)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_google, "qc_sdk_google"));
        ((TextView)findViewById(R.id.text_google_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));

        // facebook
        ((TextView)findViewById(R.id.text_sdk_facebook)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_facebook, "qc_sdk_facebook"));
        ((TextView)findViewById(R.id.text_fb_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));

        // twitter
        ((TextView)findViewById(R.id.text_sdk_twitter)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_twitter, "qc_sdk_twitter"));
        ((TextView)findViewById(R.id.text_twitter_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));

        // amazon
        ((TextView)findViewById(R.id.text_sdk_amazon)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_amazon, "qc_sdk_android_amazon"));
        ((TextView)findViewById(R.id.text_amazon_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));

        // huawei
        ((TextView)findViewById(R.id.text_sdk_huawei)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_huawei, "qc_sdk_huawei"));
        ((TextView)findViewById(R.id.text_huawei_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));

        // phone
        ((TextView)findViewById(R.id.text_sdk_phone_number)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone_num, "qc_sdk_bind_phone_num"));
        ((TextView)findViewById(R.id.text_phone_bind_status)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));


        // The view fields are assigned here, so refreshTexts must run after each setContentView
        // and before updateBindLayout.
        currAcctText2 = findViewById(R.id.curr_acct2);

        TextView accountTipsText2 = findViewById(R.id.curr_acct_desc2);
        TextView accountTipsText = findViewById(R.id.curr_acct_desc);
        AccountManager accountManager = AccountManager.instance;
        // Account type 1 shows the not-logged-in text in place of the "account id:" prompt in both
        // headers.
        if (accountManager.getAccountType() == 1) {
            accountTipsText.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not"));

            accountTipsText2.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not"));
        } else {
            String prompt = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_account_id, "qc_sdk_account_id") + ": ";
            accountTipsText.setText(prompt);

            accountTipsText2.setText(prompt);
        }

        currAcctText = findViewById(R.id.curr_acct);

        // 当前账号
        String accountUid;
        // Same locked read and empty-string fallback as in updateBindLayout, so the id is visible
        // before the first layout update.
        synchronized (accountManager) {
            accountUid = accountManager.accountInfo.accountId;
        }
        accountUid = TextUtils.isEmpty(accountUid) ? "" : accountUid;
        currAcctText.setText(accountUid);
        currAcctText2.setText(accountUid);

        ((TextView) findViewById(R.id.text_privirix_kf1)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_chart_service, "qc_sdk_chart_service"));
        ((TextView) findViewById(R.id.text_privirix_kf2)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_chart_service, "qc_sdk_chart_service"));
        ((TextView) findViewById(R.id.text_privirix_kf3)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_chart_service, "qc_sdk_chart_service"));

        ((TextView) findViewById(R.id.text_terms_of_use)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_terms_of_use, "qc_sdk_terms_of_use"));
        ((TextView) findViewById(R.id.text_privacy_agreement)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_privacy_agreement, "qc_sdk_privacy_agreement"));

        ((TextView) findViewById(R.id.text_line_add)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_line_add, "qc_sdk_line_add"));
        ((TextView) findViewById(R.id.text_logout)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_logout, "qc_sdk_logout"));
        ((TextView) findViewById(R.id.text_log_off)).setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_log_off, "qc_sdk_log_off"));

        // 客服
        View kfview1 = findViewById(R.id.layout_privirix_kf1);
        View kfview2 = findViewById(R.id.layout_privirix_kf2);
        View kfview3 = findViewById(R.id.layout_privirix_kf3);
        View logOffView = findViewById(R.id.layout_zx);
        View lineview = findViewById(R.id.layout_line_add);

        // 根据模式显隐
        kfview1.setVisibility(SdkConfig.bannedOpen?View.VISIBLE:View.GONE);

        // Each optional row on the other tab uses exactly the condition counted by optionalRowCount in
        // updateBindLayout, so changing one condition requires changing the other to keep the row
        // counts equal.
        kfview2.setVisibility(SdkConfig.txyOpen?View.VISIBLE:View.GONE);

        // The third service row needs both the googlePlay flag and a non-empty linkService3, the
        // same URL onClickServiceChart3 opens.
        kfview3.setVisibility(SdkConfig.googlePlay&&(!TextUtils.isEmpty(SdkConfig.linkService3))?View.VISIBLE:View.GONE);

        // 根据模式显隐
        logOffView.setVisibility(TextUtils.isEmpty(SdkConfig.linkLogOff)?View.GONE:View.VISIBLE);

        // 根据模式显隐
        lineview.setVisibility(SdkConfig.lineAddOpen?View.VISIBLE:View.GONE);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Steps must run in this order: inflate the layout, register the callback, run the base
        // init, then set the mode and bind views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_bind);

        // The contains check keeps the activity from being registered twice. onDestroy removes it,
        // so the shared list does not keep a finished activity.
        if (!CallbackDispatcher.callbacks.contains(this)) {
            CallbackDispatcher.callbacks.add(this);
        }

        init();

        // progressView and contentView are assigned after setContentView, because findViewById
        // needs the inflated layout.
        progressView = findViewById(R.id.progress_rLayout);
        contentView = findViewById(android.R.id.content);

        // Without a "mode" extra the screen opens on the bind tab.
        initialMode = getIntent().getIntExtra("mode", ModeBind);
        // A not-logged-in account overrides any requested mode, so it never starts on the bind
        // tab.
        if (AccountManager.instance.getAccountType() == 1){
            initialMode = ModeOff;
        }
        currentMode = initialMode;

        // Only texts and view fields are set here. The first updateBindLayout happens in onResume,
        // which follows onCreate.
        refreshTexts();
    }

    // 在屏幕旋转或者语言改变的时候会调用
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating replaces every view, so the text fields are rebound and the current tab is
        // redrawn. Skipping either call would leave the fresh layout blank or make
        // updateBindLayout write to detached views.
        setContentView(R.layout.qc_activity_bind);
        refreshTexts();
        updateBindLayout(currentMode);
    }

    /**
     * The callback methods below are intentionally empty, so registering this activity with
     * CallbackDispatcher triggers no work here for any of these events.
     */
    @Override
    public final void initSuccess() {

    }

    @Override
    public final void initFail() {

    }

    @Override
    public final void checkPrivacySuccess() {

    }

    @Override
    public final void checkPrivacyFail() {

    }

    @Override
    public final void onBindAccountSuccess(JSONObject result) {

    }

    @Override
    public final void onLoginSuccess(JSONObject result) {

    }

    @Override
    public final void onLoginFail() {

    }

    @Override
    public final void onLoginCancel() {

    }

    @Override
    public final void onLogoutSuccess(JSONObject result) {

    }

    @Override
    public final void querySkuDetailsSuccess(List<String> skusJson){

    }

    @Override
    public final void querySkuDetailsUnavailable(List<String> skus){

    }

    @Override
    public final void onServiceMsgUnreadCountChanged(int count) {

    }

    @Override
    public final void purchaseCallback(JSONObject result) {

    }

    @Override
    public final void instagramShareCallback(JSONObject result) {

    }

    @Override
    public final void fbSharePhotoCallback(JSONObject result) {

    }

    @Override
    public final void fbShareVideoCallback(JSONObject result) {

    }

    @Override
    public final void fbShareMediaCallback(JSONObject result) {

    }

    @Override
    public final void tiktokShareCallback(JSONObject result) {

    }

    @Override
    public final void lineShareCallback(JSONObject result) {

    }

    @Override
    public final void fbShareLinkCallback(JSONObject result) {

    }

    @Override
    public final void twShareLinkCallback(JSONObject result) {

    }

    @Override
    public final void sendShareCallback(JSONObject result) {

    }

    @Override
    public final void onReviewFlowResult(boolean result) {

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the activity that onCreate added to the shared callback list.
        if (CallbackDispatcher.callbacks.contains(this)) {
            CallbackDispatcher.callbacks.remove(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        Log.i("BindActivity", " onResume() ");

        // The layout is redrawn on every resume, which picks up binding changes made in the
        // screens this activity started.
        updateBindLayout(currentMode);

        // The config is fetched only while QCPlatformEx's initConfigData flag is false.
        if (!QCPlatformEx.getInstance().initConfigData){
            SdkConfig.fetchConfig(new ResultCallback() {
                @Override
                public void execute(final Object data) {
                    // The result may arrive off the main thread, so the view update is posted to
                    // the UI thread.
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                            // A null result leaves initConfigData false, so the next onResume
                            // starts another fetch.
                            if (data != null){

                                Log.i("BindActivity", "fetch_config initSuccess");

                                // Setting the shared flag stops later resumes of any screen that
                                // checks it from fetching again.
                                QCPlatformEx.getInstance().initConfigData = true;

                                // Skips the redraw when the activity is already finishing.
                                if (!BindActivity.this.isFinishing()){
                                    updateBindLayout(currentMode);
                                }
                            }
                        }
                    });
                }
            });
        }

        // This request is made on every resume, whatever the value of initConfigData.
        SdkConfig.requestData(new ResultCallback() {
            @Override
            public void execute(final Object data) {
                if (data != null){
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                            BindActivity.this.isFinishing();

                        }
                    });
                }

            }
        });
    }

    // 账号绑定页
    private static final int ModeBind = 0;
    // 其他页
    private static final int ModeOther = 1;
    // 未登录, 只显示其他页
    private static final int ModeOff = 2;
}
