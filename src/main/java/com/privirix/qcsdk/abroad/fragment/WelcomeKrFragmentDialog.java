/*
 * Shows a consent dialog where the user ticks privacy, service, age and optional advertising items
 * before continuing. onAttach(Activity) stores the host activity and onCreateView binds the
 * checkboxes and row listeners; each tap goes through checkButtonStatus, which enables the agree
 * button once the three required boxes are ticked. onStart and onConfigurationChanged size the
 * window and rewrite the link spans in the policy texts. Tapping agree leads to onAgreeClicked,
 * which requests missing required permissions with code 2021 if there are any, then to
 * finishAgreementProcess. That method saves the consent flags in CacheStore, dismisses the dialog
 * and hands control back to QCPlatformEx.
 */
package com.privirix.qcsdk.abroad.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.obf.EmptyCallback;
import com.privirix.qcsdk.obf.DialogConfigCallback;
import com.privirix.qcsdk.obf.PermissionRegistry;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.CacheStore;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WelcomeKrFragmentDialog extends DialogFragment {

    /**
     * Static, so it is shared by every instance and by BackKeyListener; isRapidKeyPress overwrites
     * it on every call.
     */
    public static long lastBackKeyTime;

    /**
     * Returns true when this call comes less than 500 ms after the previous one, and always
     * records the current time. For example, calls at 1000 and 1400 ms give true for the second
     * call, and a third at 2000 ms gives false because the gap is 600 ms.
     */
    public static boolean isRapidKeyPress() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isRapid = currentTimeMillis - lastBackKeyTime < 500;
        lastBackKeyTime = currentTimeMillis;
        return isRapid;
    }

    /**
     * Read from the fragment arguments in onCreateView and forwarded in the result Intent by
     * finishAgreementProcess.
     */
    public String params = null;
    /**
     * Chooses the exit path in finishAgreementProcess: the onActivityResult route when true,
     * checkPrivacyEndSuccess when false.
     */
    public boolean isInit = false;
    /**
     * Set by onAttach(Activity). onAgreeClicked, finishAgreementProcess and onConfigurationChanged
     * dereference it, so the fragment must be attached before they run.
     */
    public Activity activity = null;
    public CheckBox allCheckBox = null;
    public CheckBox privacyCheckBox = null;
    public CheckBox serviceCheckBox = null;
    public CheckBox ageCheckBox = null;
    public CheckBox adCheckBox = null;
    public Button agreeButton;
    /**
     * Copy of the advertising checkbox state, refreshed by every checkButtonStatus call and
     * persisted by finishAgreementProcess.
     */
    public boolean adAgreed = false;
    /**
     * Orientation at view creation, where width <= height counts as portrait.
     * onConfigurationChanged compares the new orientation against it to pick sizes.
     */
    public boolean isPortrait = false;
    /**
     * Set in onAttach(Context) and refreshed on configuration change; getContextSafe returns it
     * before any other fallback.
     */
    public Context appContext = null;

    /**
     * Link span that keeps the normal URLSpan click behaviour but draws without an underline,
     * using a colour read from the enclosing fragment's resources.
     */
    public class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public final void onClick(View widget) {
            Log.i("WelcomeKrFragmentDialog", "URLSpanNoUnderline onClick");
            super.onClick(widget);
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            // The super call sets the default link styling first, so the underline and colour
            // overrides must come after it to take effect.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.qc_text_hyperlink_btn));
        }
    }

    public WelcomeKrFragmentDialog() {

    }

    /**
     * Derives the "all" box and the agree button from the individual boxes. Privacy, service and
     * age are required; ad only affects the "all" box. Example: three required boxes ticked and ad
     * unticked gives "all" unticked but the button green and enabled. The checkbox fields and
     * agreeButton must already be bound by onCreateView.
     */
    public final void checkButtonStatus() {
        Log.i("WelcomeKrFragmentDialog", "checkButtonStatus");
        boolean isAllChecked = true;
        if (privacyCheckBox.isChecked() && serviceCheckBox.isChecked() && ageCheckBox.isChecked()) {
            if (adCheckBox.isChecked()) {
                allCheckBox.setChecked(true);
            } else {
                allCheckBox.setChecked(false);
            }
        } else {
            isAllChecked = false;
            allCheckBox.setChecked(false);
        }

        adAgreed = adCheckBox.isChecked();

        if (isAllChecked) {
            agreeButton.setBackgroundResource(R.drawable.qc_drawable_middle_green_rbtn);
        } else {
            agreeButton.setBackgroundResource(R.drawable.qc_drawable_middle_gray_lbtn);
        }
        agreeButton.setEnabled(isAllChecked);
    }

    /**
     * Reads agreement URLs from the AgreementUrlCache store and sets the localized label texts. It
     * then rebuilds the privacy and service texts, replacing every URLSpan with a
     * URLSpanNoUnderline whose target may be swapped for a cached or language-specific URL. It
     * runs on every onStart and configuration change, and it needs the dialog's content views to
     * exist.
     */
    public final void setAgreementText() {
        String serviceAgreementUrl = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_url");
        String serviceAgreementName = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_name");
        String privacyPolicyUrl = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_url");
        String privacyPolicyName = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_name");
        String commercialLawUrl = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_law");
        String commercialLawName = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_name");
        String economyLawUrl = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_law");
        String economyLawName = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_name");

            ((TextView)getDialog().findViewById(R.id.user_protocol_all)).
                    setText(ActivityUtil.getLocalizedString(getContextSafe(), R.string.qc_sdk_select_tips, "qc_sdk_select_tips"));
            ((TextView)getDialog().findViewById(R.id.user_protocol_age_appropriate)).
                    setText(ActivityUtil.getLocalizedString(getContextSafe(), R.string.qc_sdk_age_appropriate, "qc_sdk_age_appropriate"));
            ((TextView)getDialog().findViewById(R.id.user_protocol_ad_information)).
                    setText(ActivityUtil.getLocalizedString(getContextSafe(), R.string.qc_sdk_select_ad_information, "qc_sdk_select_ad_information"));
            Log.d("WelcomeKrFragmentDialog", "service_agreement_name " + serviceAgreementName);

            Log.d("WelcomeKrFragmentDialog", "privacy_policy_name " + privacyPolicyName);

            boolean logDetail = SdkConfig.logDetailEnabled;
            Log.d("WelcomeKrFragmentDialog", "QCSDKConfig.service_agreement_name_kr null");
            Log.d("WelcomeKrFragmentDialog", "QCSDKConfig.privacy_policy_name_kr null");
            {
                TextView privacyPolicyTextView = getDialog().findViewById(R.id.user_protocol_privacy_policy);
                // Clearing the text before appending means repeated calls replace the content
                // instead of adding to it.
                privacyPolicyTextView.setText("");
                SpannableStringBuilder spannableString = new SpannableStringBuilder(ActivityUtil.getLocalizedText(getContextSafe(), R.string.qc_sdk_select_privacy_policy, "qc_sdk_select_privacy_policy"));
                URLSpan[] privacyPolicyUrlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
                for (URLSpan span : privacyPolicyUrlSpans) {
                    spannableString.subSequence(spannableString.getSpanStart(span), spannableString.getSpanEnd(span)).toString();
                    boolean spanLogDetail = SdkConfig.logDetailEnabled;
                    // never taken: TextUtils.isEmpty(null) is true
                    if (!TextUtils.isEmpty(null)) {
                        throw null;
                    }
                }
                privacyPolicyTextView.append(spannableString);
                // Without a LinkMovementMethod, taps on the link spans are not dispatched to
                // URLSpan.onClick.
                privacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

                // Language-specific URLs that, in this block only, override the cached URLs when
                // non-empty.
                String qc_sdk_service_agreement_url = ActivityUtil.getLanguageUrlString("qc_sdk_service_agreement_url");
                String qc_sdk_privacy_policy_url = ActivityUtil.getLanguageUrlString("qc_sdk_privacy_policy_url");
                // The span rewrite only runs when the displayed text is Spannable, because
                // removeSpan and setSpan need a mutable span set.
                if (privacyPolicyTextView.getText() instanceof Spannable) {
                    Spannable text = (Spannable) privacyPolicyTextView.getText();
                    URLSpan[] urlSpans = text.getSpans(0, text.length(), URLSpan.class);
                    for (URLSpan urlSpan : urlSpans) {
                        int start = text.getSpanStart(urlSpan);
                        int end = text.getSpanEnd(urlSpan);
                        Log.d("WelcomeKrFragmentDialog", "URLSpan text：" + text.subSequence(start, end).toString());
                        // The old span is removed before the replacement is set on the same range,
                        // so exactly one link span covers the text.
                        text.removeSpan(urlSpan); // 移除原始的URLSpan
                        String url = urlSpan.getURL();
                        // Precedence for a span whose URL equals SdkConfig.serviceUrlKr: the
                        // cached service URL replaces it if non-empty, then a non-empty language
                        // URL replaces that. Example: span "A" equals serviceUrlKr, cache "B",
                        // language "" gives "B"; with language "C" it gives "C". URLs that match
                        // neither config value are kept unchanged.
                        if (SdkConfig.serviceUrlKr != null && SdkConfig.serviceUrlKr.equals(url)) {
                            if (!TextUtils.isEmpty(serviceAgreementUrl)) {
                                url = serviceAgreementUrl;
                            }
                            if (!TextUtils.isEmpty(qc_sdk_service_agreement_url)) {
                                url = qc_sdk_service_agreement_url;
                            }
                        } else if (SdkConfig.privacyUrlKr != null && SdkConfig.privacyUrlKr.equals(url)) {
                            if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                                url = privacyPolicyUrl;
                            }
                            if (!TextUtils.isEmpty(qc_sdk_privacy_policy_url)) {
                                url = qc_sdk_privacy_policy_url;
                            }
                        }
                        URLSpanNoUnderline noUnderline = new URLSpanNoUnderline(url);
                        text.setSpan(noUnderline, start, end, 0); // 应用新的URLSpan
                    }
                    privacyPolicyTextView.setText(text);
                }

            }

            {
                // Same rebuild for the service policy text, except that only the cached URLs can
                // replace the span targets and the language URLs are not consulted.
                TextView servicePolicyTextView = getDialog().findViewById(R.id.user_protocol_service_policy);
                servicePolicyTextView.setText("");
                SpannableStringBuilder spannableString = new SpannableStringBuilder(ActivityUtil.getLocalizedText(getContextSafe(), R.string.qc_sdk_select_service_policy, "qc_sdk_select_service_policy"));

                URLSpan[] servicePolicyUrlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
                for (URLSpan span : servicePolicyUrlSpans) {
                    spannableString.subSequence(spannableString.getSpanStart(span), spannableString.getSpanEnd(span)).toString();
                    boolean spanLogDetail = SdkConfig.logDetailEnabled;
                    // never taken: TextUtils.isEmpty(null) is true
                    if (!TextUtils.isEmpty(null)) {
                        throw null;
                    }
                }
                servicePolicyTextView.append(spannableString);
                servicePolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

                if (servicePolicyTextView.getText() instanceof Spannable) {
                    Spannable text = (Spannable) servicePolicyTextView.getText();
                    URLSpan[] urlSpans = text.getSpans(0, text.length(), URLSpan.class);
                    for (URLSpan urlSpan : urlSpans) {
                        int start = text.getSpanStart(urlSpan);
                        int end = text.getSpanEnd(urlSpan);
                        Log.d("WelcomeKrFragmentDialog", "URLSpan text：" + text.subSequence(start, end).toString());
                        text.removeSpan(urlSpan); // 移除原始的URLSpan
                        String url = urlSpan.getURL();
                        if (SdkConfig.serviceUrlKr != null && SdkConfig.serviceUrlKr.equals(url)) {
                            if (!TextUtils.isEmpty(serviceAgreementUrl)) {
                                url = serviceAgreementUrl;
                            }
                        } else if (SdkConfig.privacyUrlKr != null && SdkConfig.privacyUrlKr.equals(url)) {
                            if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                                url = privacyPolicyUrl;
                            }
                        }
                        URLSpanNoUnderline noUnderline = new URLSpanNoUnderline(url);
                        text.setSpan(noUnderline, start, end, 0); // 应用新的URLSpan
                    }
                    servicePolicyTextView.setText(text);
                }
            }
    }

    /**
     * Writes korea_agreement_ad as 1 or 0 and protocol_privacy as 1 to the ProtocolCache store
     * before any callback runs, so the flags are already saved when those calls happen. It then
     * dismisses the dialog and notifies CallbackDispatcher. The init flow passes an Intent with
     * request code 2021 to QCPlatformEx.onActivityResult; otherwise control goes to
     * checkPrivacyEndSuccess with autoLogin set to true.
     */
    public final void finishAgreementProcess() {
        // save user protocol
        if (adAgreed) {
            CacheStore.put("com.privirix.qcabroadsdk.ProtocolCache", "korea_agreement_ad", String.valueOf(1));
        } else {
            CacheStore.put("com.privirix.qcabroadsdk.ProtocolCache", "korea_agreement_ad", String.valueOf(0));
        }

        CacheStore.put("com.privirix.qcabroadsdk.ProtocolCache", "protocol_privacy", String.valueOf(1));

        // close it
        getDialog().dismiss();

        CallbackDispatcher.getInstance().checkPrivacySuccess();

        Log.i("WelcomeKrFragmentDialog", "isInit:" + isInit);
        if (isInit) {
            Intent data = new Intent();
            data.putExtra("params", params);
            data.putExtra("isInit", isInit);
            data.putExtra("protocol_privacy", true);
            QCPlatformEx.getInstance().onActivityResult(activity, 2021, Activity.RESULT_OK, data);
        } else {
            boolean autoLogin = true;
            QCPlatformEx.getInstance().checkPrivacyEndSuccess(activity, autoLogin);
        }
    }

    /**
     * @return the attached context, else the first available application context, or null
     */
    public final Context getContextSafe() {
        // Fallback order: stored appContext, the ActivityUtil application context, the stored
        // activity, the live host activity if it is not finishing, and finally the showing
        // dialog's context.
        if (appContext != null) {
            return appContext;
        }

        if (ActivityUtil.getApplication() != null && ActivityUtil.getLocalizedAppContext() != null) {
            return ActivityUtil.getAppContext();
        }

        if (activity != null) {
            return activity.getApplicationContext();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            return getActivity().getApplicationContext();
        }
        if (getDialog() != null && getDialog().isShowing() && getDialog().getContext() != null) {
            return getDialog().getContext().getApplicationContext();
        }
        return null;
    }

    @Override
    public final void onAttach(Context context) {
        // The context is passed through QCPlatform.attachBaseContext before super, so the fragment
        // attaches with the returned context. Inside super.onAttach the framework calls
        // onAttach(Activity) with the host activity, which sets the activity field.
        context = QCPlatform.getInstance().attachBaseContext(context);
        appContext = context.getApplicationContext();
        super.onAttach(context);
    }

    /**
     * Recomputes the window and clause sizes for the new orientation. The width is always 85% of
     * the display width. The height stays MATCH_PARENT unless the orientation differs from the one
     * seen at creation: 70% of the display height when the dialog started in landscape and is now
     * portrait, 85% when it started in portrait and is now landscape. Example: started portrait,
     * rotated to a 2400x1080 display, gives 2040x918.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        appContext = QCPlatform.getInstance().attachBaseContext(activity.getApplicationContext());

        Dialog dialog = getDialog();
        if (dialog != null) {

            Window window = dialog.getWindow();
            if (window != null) {
                Display display = this.getActivity().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = window.getAttributes();
                double per = 0.85;

                lp.width = (int) (display.getWidth() * per);
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!this.isPortrait) {
                        lp.height = (int) (display.getHeight() * 0.7);
                    }
                } else {
                    if (this.isPortrait) {
                        lp.height = (int) (display.getHeight() * 0.85);
                    }
                }
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                // A colour value with alpha 0 is fully transparent, replacing the half-dark
                // background set in onCreateDialog.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            LinearLayout clauseLayout = getDialog().findViewById(R.id.clauseLayout);
            RelativeLayout.LayoutParams clauseLayoutParams = (RelativeLayout.LayoutParams) clauseLayout.getLayoutParams();
            Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            float landscapeWidth = this.getActivity().getResources().getDimension(R.dimen.qc_welcome_width);
            float portraitWidth = this.getActivity().getResources().getDimension(R.dimen.qc_welcome_width2);
            float landscapePortraitWidth = this.getActivity().getResources().getDimension(R.dimen.qc_welcome_width3);
            double per = 0.85;
            float maxWidth = (float) (display.getWidth() * per);
            // The clause width is the smaller of the chosen dimension and 85% of the display
            // width. Example: display width 1000 gives a cap of 850, so a dimension of 900 becomes
            // 850 and one of 700 stays 700.
            if (landscapeWidth > display.getWidth() * per) {
                clauseLayoutParams.width = (int) maxWidth;
            } else {
                clauseLayoutParams.width = (int) landscapeWidth;
            }

            // qc_welcome_width2 is used when the dialog started in landscape and is now portrait,
            // and qc_welcome_width3 when it started in portrait and is now landscape; otherwise
            // the default from above stays.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!isPortrait) {
                    if (portraitWidth > display.getWidth() * per) {
                        clauseLayoutParams.width = (int) maxWidth;
                    } else {
                        clauseLayoutParams.width = (int) portraitWidth;
                    }
                }
            } else {
                if (this.isPortrait) {
                    if (landscapePortraitWidth > display.getWidth() * per) {
                        clauseLayoutParams.width = (int) maxWidth;
                    } else {
                        clauseLayoutParams.width = (int) landscapePortraitWidth;
                    }
                }
            }
            clauseLayout.setLayoutParams(clauseLayoutParams);
        }
        // The link texts are rebuilt and the config callbacks registered again after every
        // rotation, just as in onStart.
        setAgreementText();
        SdkConfig.addCallback(new DialogConfigCallback(this));

        SdkConfig.setDefaultCallback(new EmptyCallback());

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.d("WelcomeKrFragmentDialog", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("WelcomeKrFragmentDialog", "onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();

                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                int transparent = ActivityUtil.getColor(R.color.qc_color_bg_half_dark_transparent);
                window.setBackgroundDrawable(new ColorDrawable(transparent));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(params);

                    View decorView = window.getDecorView();
                    int uiOptions = decorView.getSystemUiVisibility();
                    uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(uiOptions);
                }

            }
        }
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("WelcomeKrFragmentDialog", "onCreateView");
        // Arguments are optional; without them params stays null and isInit stays false.
        if (getArguments() != null) {
            this.params = getArguments().getString("params");
            this.isInit = getArguments().getBoolean("isInit");
        }

        Dialog dialog = getDialog();
        // Neither an outside touch nor cancel can close the dialog, so it only goes away through
        // finishAgreementProcess. Back key presses are consumed by BackKeyListener.
        dialog.setCanceledOnTouchOutside(false);
        // 设置相应的手机物理返回键无效
        dialog.setCancelable(false);
        // This works here because DialogFragment sets the dialog content from the returned view
        // only after onCreateView, and window features must be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(new BackKeyListener());

        // Inflated with no root, so clauseLayout's layout params come from its parent inside the
        // layout; the RelativeLayout cast depends on that parent type.
        View view = inflater.inflate(R.layout.qc_welcome_dialog_kr, null);

        allCheckBox = view.findViewById(R.id.check_box_protocol_all);
        privacyCheckBox = view.findViewById(R.id.check_box_protocol_privacy_policy);
        serviceCheckBox = view.findViewById(R.id.check_box_protocol_service_policy);
        ageCheckBox = view.findViewById(R.id.check_box_protocol_age_appropriate);
        adCheckBox = view.findViewById(R.id.check_box_protocol_ad_information);

        ((TextView)(view.findViewById(R.id.welcome_title_text))).setText(ActivityUtil.getLocalizedString(getContextSafe(), R.string.qc_sdk_service_terms_tips, "qc_sdk_service_terms_tips"));

        LinearLayout clauseLayout = view.findViewById(R.id.clauseLayout);
        RelativeLayout.LayoutParams clauseLayoutParams = (RelativeLayout.LayoutParams) clauseLayout.getLayoutParams();
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        float width = this.getActivity().getResources().getDimension(R.dimen.qc_welcome_width);

        if (display.getWidth() > display.getHeight()) {
            this.isPortrait = false;
        } else {
            this.isPortrait = true;
        }
        double per = 0.85;
        float maxWidth = (float) (display.getWidth() * per);
        // Only shrinks the clause layout; when the dimension fits within 85% of the display width,
        // the layout's own width is kept.
        if (width > display.getWidth() * per) {
            clauseLayoutParams.width = (int) maxWidth;
            clauseLayout.setLayoutParams(clauseLayoutParams);
        }

        agreeButton = view.findViewById(R.id.btn_welcome_ok);
        agreeButton.setText(ActivityUtil.getLocalizedString(getContextSafe(), R.string.qc_sdk_agree, "qc_sdk_agree"));
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreeClicked();
            }
        });
        // Sets the initial button state from whatever check states the inflated layout starts
        // with, before any row is tapped.
        checkButtonStatus();

        RelativeLayout all = view.findViewById(R.id.rl_protocol_all);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips "all" first, then copies its new state to all four boxes. Example: with
                // only ad ticked, the tap makes "all" and every box ticked; a second tap unticks
                // them all.
                allCheckBox.setChecked(!allCheckBox.isChecked());
                privacyCheckBox.setChecked(allCheckBox.isChecked());
                serviceCheckBox.setChecked(allCheckBox.isChecked());
                ageCheckBox.setChecked(allCheckBox.isChecked());
                adCheckBox.setChecked(allCheckBox.isChecked());
                checkButtonStatus();
            }
        });

        RelativeLayout privacyPolicy = view.findViewById(R.id.rl_protocol_privacy_policy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyCheckBox.setChecked(!privacyCheckBox.isChecked());
                checkButtonStatus();
            }
        });

        RelativeLayout servicePolicy = view.findViewById(R.id.rl_protocol_service_policy);
        servicePolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceCheckBox.setChecked(!serviceCheckBox.isChecked());
                checkButtonStatus();
            }
        });

        RelativeLayout ageAppropriate = view.findViewById(R.id.rl_protocol_age_appropriate);
        ageAppropriate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageCheckBox.setChecked(!ageCheckBox.isChecked());
                checkButtonStatus();
            }
        });

        RelativeLayout adInformation = view.findViewById(R.id.rl_protocol_ad_information);
        adInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adCheckBox.setChecked(!adCheckBox.isChecked());
                checkButtonStatus();
            }
        });
        return view;
    }

    @Override
    public final void onDestroyView() {
        Log.d("WelcomeKrFragmentDialog", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("WelcomeKrFragmentDialog", "onRequestPermissionsResult" + ":requestCode = " + requestCode + ", permissions = " + Arrays.toString(permissions) + ", grantResults = " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2021) {
            List<String> optionalPermissions = PermissionRegistry.config.optionalPermissions;
            List<String> rejectedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (optionalPermissions.contains(permission)
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    rejectedPermissions.add(permission);
                }
            }

            // Runs whatever the grant results are, including an empty result, so a denied
            // permission never blocks completing the consent.
            finishAgreementProcess();
        }
    }

    @Override
    public final void onStart() {
        Log.d("WelcomeKrFragmentDialog", "onStart");
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {

            Window window = dialog.getWindow();
            if (window != null) {
                Display display = this.getActivity().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = window.getAttributes();
                double per = 0.85;

                lp.width = (int) (display.getWidth() * per);
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        setAgreementText();
        SdkConfig.addCallback(new DialogConfigCallback(this));

        SdkConfig.setDefaultCallback(new EmptyCallback());
    }

    @Override
    public final void onStop() {
        Log.d("WelcomeKrFragmentDialog", "onStop");
        super.onStop();
    }

    /**
     * Checks each required permission against the stored activity. With nothing missing, including
     * an empty required list, the agreement finishes at once; otherwise the missing permissions
     * are requested with code 2021 and the flow continues in onRequestPermissionsResult.
     */
    public final void onAgreeClicked() {
        List<String> requiredPermissions = PermissionRegistry.config.requiredPermissions;
        List<String> needRequestPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            int checkResult = activity.checkSelfPermission(permission);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(permission);
            }
        }
        if (needRequestPermissions.size() == 0) {
            finishAgreementProcess();
        } else {
            requestPermissions(needRequestPermissions.toArray(new String[0]),
                2021);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        Log.d("WelcomeKrFragmentDialog", "onAttach");
        // A non-empty qc_language_change preference makes the app language switch to
        // QCPlatformEx's choice before the fragment attaches, so strings loaded later use it.
        String langSetting = PreferenceManager.getDefaultSharedPreferences(activity).getString("qc_language_change", "");
        if (!TextUtils.isEmpty(langSetting)) {
            AppLanguageUtils.changeAppLanguage(activity, QCPlatformEx.getInstance().getAppLanguage(activity));
        }
        super.onAttach(activity);
        this.activity = activity;
    }
}
