/*
 * Shows a consent dialog that cannot be cancelled: a localized welcome text with clickable
 * agreement links, an agree button and a cancel button. Pressing agree checks runtime permissions
 * and requests any that are missing. Once every required permission is granted, onPrivacyAgreed
 * caches the consent and reports it to the platform. Cancel or the back key opens a lazily built
 * alert that offers to exit. onAttach stores the activity, and onCreateView reads params and
 * isInit from the arguments and inflates the layout. onStart then sizes the window and builds the
 * link text, which needs that layout to exist. Permission answers come back through request code
 * 2021, the same code onPrivacyAgreed forwards on the init path.
 */
package com.privirix.qcsdk.abroad.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.obf.CustomAlertDialog;
import com.privirix.qcsdk.obf.PermissionRegistry;
import com.privirix.qcsdk.obf.WelcomeDialogCallback;
import com.privirix.qcsdk.obf.EmptyCallback;
import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.CacheStore;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class WelcomeFragmentDialog extends DialogFragment {
    private static final String TAG = "WelcomeFragmentDialog";
    /**
     * Set in onAttach(Activity) and null before that; permission checks, the forwarded activity
     * result and the exit paths all go through it.
     */
    public Activity activity = null;
    public Button okButton;
    public Button cancelButton;
    /**
     * Fixed once in onCreateView from the display size; onConfigurationChanged compares the new
     * orientation with it to tell whether the dialog has been rotated away from its starting
     * shape.
     */
    public boolean isPortrait = false;
    /**
     * Built on first use by showDisagreeDialog and reused afterwards, so its buttons and key
     * listener are attached only once.
     */
    public CustomAlertDialog disagreeAlert = null;
    /**
     * Refreshed in onAttach(Context) and onConfigurationChanged; getSafeContext tries it first.
     */
    public Context appContext = null;
    /**
     * Static, so it is shared by every instance and by both back-key listeners; a back press on
     * the alert soon after one on the welcome dialog counts as rapid.
     */
    public static long lastClickTime;

    /**
     * Both come from the fragment arguments in onCreateView and are only read back in
     * onPrivacyAgreed.
     */
    public String params = null;
    public boolean isInit = false;

    /**
     * Runs when the user confirms the permission tips alert and checks requiredPermissions, not
     * the full permissions list. Android returns false from shouldShowRequestPermissionRationale
     * both before the first request and after the user has chosen not to be asked again. So if any
     * missing permission has no rationale, a prompt would not appear, and the app settings page is
     * opened instead.
     */
    public static void requestPermissionsOrOpenSettings(WelcomeFragmentDialog dialog) {
        final ArrayList<String> permissions = PermissionRegistry.config.requiredPermissions;
        final ArrayList<String> needPermissions = new ArrayList<>();
        boolean isAlwaysAskAboutThePermission = true;
        for (String permission : permissions) {
            if (dialog.activity.checkSelfPermission(permission) !=  android.content.pm.PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
                if (!dialog.shouldShowRequestPermissionRationale(permission)) {
                    isAlwaysAskAboutThePermission = false;
                }
            }
        }
        // Everything may have been granted in the meantime, for example in system settings, in
        // which case consent goes through without a prompt.
        if (needPermissions.size() == 0){
            dialog.onPrivacyAgreed();
        } else {
            if (isAlwaysAskAboutThePermission) {
                // Request code 2021 brings the answer back to onRequestPermissionsResult, which
                // shows the tips again if something is still denied. This loop ends only when
                // every permission is granted or the user exits.
                dialog.requestPermissions(needPermissions.toArray(new String[0]), 2021);
            } else {
                // 打开应用设置页
                Uri packageUri = Uri.parse(LogStringBuilder.create("package:")
                        .append(dialog.activity.getPackageName()).toString());
                // Nothing here re-checks permissions on return from settings; the welcome dialog
                // is still shown, so the user presses agree again to go on.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                dialog.startActivity(intent);
            }
        }
    }

    /**
     * Returns true when this call comes less than 500 ms after the previous one. The timestamp is
     * always updated, even for a rapid call. With presses at 1000 and 1300 ms the second is rapid
     * (300 < 500). A third press at 1700 ms is rapid as well (400 < 500), so steady presses 400 ms
     * apart are all ignored.
     */
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastDoubleClick = (currentTime - lastClickTime) < 500;
        lastClickTime = currentTime;
        return isFastDoubleClick;
    }

    /**
     * The consent flag is cached before the dialog is dismissed and listeners are notified.
     * getDialog() must be non-null, which holds while the view exists.
     */
    public void onPrivacyAgreed() {
        CacheStore.put("com.privirix.qcabroadsdk.ProtocolCache", "protocol_privacy", String.valueOf(1));//记录已同意隐私协议
        this.getDialog().dismiss();
        CallbackDispatcher.getInstance().checkPrivacySuccess();
        Log.i(TAG, "isInit:" + isInit);
        // With isInit set, the result is handed to the platform as a synthetic activity result:
        // request code 2021, RESULT_OK, and an intent carrying params, isInit and the consent
        // flag. Otherwise only checkPrivacyEndSuccess is called.
        if (isInit) {
            Intent intent = new Intent();
            intent.putExtra("params", params);
            intent.putExtra("isInit", isInit);
            intent.putExtra("protocol_privacy", true);
            QCPlatformEx.getInstance().onActivityResult(activity, 2021,
                    Activity.RESULT_OK, intent);
        } else {
            QCPlatformEx.getInstance().checkPrivacyEndSuccess(activity, true);
        }
    }

    /**
     * 输出一个安全的Context
     */
    public Context getSafeContext() {
        // Tries each source in order and returns the first that is available; it can return null,
        // and every localized string lookup in this class receives whatever comes back.
        if (this.appContext != null) {
            return this.appContext;
        }

        // When the utility reports both an application and a context, its app context is used.
        if (ActivityUtil.getApplication() != null && ActivityUtil.getLocalizedAppContext() != null) {
            return ActivityUtil.getAppContext();
        }

        if (this.activity != null) {
            return this.activity.getApplicationContext();
        }

        // A finishing activity is skipped so that a context about to be torn down is not handed
        // out.
        if (getActivity() != null && !getActivity().isFinishing()) {
            return getActivity().getApplicationContext();
        }

        if (this.getDialog() != null && getDialog().isShowing() && getDialog().getContext() != null) {
            return getDialog().getContext().getApplicationContext();
        }

        return null;
    }
    /**
    * 展示客官不同意的提示面板
    * **/

    public void showDisagreeDialog(){
        // The edition flag is read once, when the alert is built, and captured by the key
        // listener; only "1" or "2" count as the special edition.
        if (disagreeAlert == null) {
            String specialEdition = ActivityUtil.getString(ActivityUtil.getAppContext(), "qc_is_tw_special_edition");
            final boolean isTWSpecialSdk = "1".equals(specialEdition) || "2".equals(specialEdition);
            // Both buttons and the texts use localized strings. The exit button sets
            // RESULT_CANCELED, finishes the activity when there is one, and then ends the process
            // whether or not an activity was set.
            disagreeAlert = CustomAlertDialog.create( activity,
                    ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_warn, "qc_sdk_warn"),
                    ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_desc_protocol_disagree_warning, "qc_sdk_desc_protocol_disagree_warning"))
                    .setLeftButton(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_back_to_see, "qc_sdk_back_to_see"), null)
                    .setRightButton(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_exit_game, "qc_sdk_exit_game"), new Runnable() {
                        @Override
                        public void run() {
                            if (WelcomeFragmentDialog.this.activity != null) {
                                WelcomeFragmentDialog.this.activity.setResult(Activity.RESULT_CANCELED);
                                WelcomeFragmentDialog.this.activity.finish();
                            }
                            System.exit(0);
                        }
                    });
            // Back on the alert: rapid presses are swallowed. Otherwise the alert is dismissed
            // and, outside the special edition, the game is exited exactly as the exit button
            // does.
            DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (isRapidClick()) {
                            return true;
                        }else{
                            Log.i(TAG,"DisagreeQCAlertDialog 响应返回键");
                            if (disagreeAlert != null) {
                                Log.i("Alert", "isShowing alert");
                                Dialog alertDialog = disagreeAlert.dialog;
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    Log.i("Alert", "dismiss alert");
                                    Dialog shownDialog = disagreeAlert.dialog;
                                    if (shownDialog != null) {
                                        shownDialog.dismiss();
                                    }
                                }
                            }
                            // In the special edition back only closes the alert, which returns the
                            // user to the welcome dialog.
                            if(isTWSpecialSdk == false){
                                //非台湾版本一并退出游戏
                                if (WelcomeFragmentDialog.this.activity != null) {
                                    WelcomeFragmentDialog.this.activity.setResult(Activity.RESULT_CANCELED);
                                    WelcomeFragmentDialog.this.activity.finish();
                                }
                                System.exit(0);

                            }
                            return true;
                        }

                    }
                    // Keys other than back are left to the default handling.
                    return false;
                }
            };
            disagreeAlert.dialog.setOnKeyListener(onKeyListener);
        }
        // Reused on every cancel or back press, so repeated presses show the same alert instead of
        // stacking new ones.
        disagreeAlert.show();
    }

    @Override
    public void onAttach(Context context) {
        // The fragment attaches with the context returned by the platform's attachBaseContext, and
        // its application context is cached for getSafeContext.
        Context ctx = QCPlatform.getInstance().attachBaseContext(context);
        this.appContext = ctx.getApplicationContext();
        super.onAttach(ctx);
    }

    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        // A non-empty language-change preference means the app language is reapplied to the
        // activity before it is attached, so strings resolved later follow it.
        String language = PreferenceManager.getDefaultSharedPreferences(activity).getString("qc_language_change", "");
        if (!TextUtils.isEmpty(language)) {
            AppLanguageUtils.changeAppLanguage(activity, QCPlatformEx.getInstance().getAppLanguage(activity));
        }
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

        // Window width is 85% of the display width, height fills the parent, and the window is
        // centered over a transparent background. On a 1080 px wide display the width is 918 px.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = (int) (display.getWidth() * 0.85);
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Needs the dialog's content view, which exists by onStart because onCreateView has
        // already run.
        setupClauseText();
        //set callback
        SdkConfig.setCallback(new WelcomeDialogCallback(this));
        SdkConfig.setDefaultCallback(new EmptyCallback());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        Log.d(TAG, "onCreateView");
        // Without arguments, params stays null and isInit false, so onPrivacyAgreed takes the
        // non-init path.
        if(getArguments()!=null){//get args
            params = getArguments().getString("params");
            isInit = getArguments().getBoolean("isInit");
        }
        final Dialog dialog = getDialog();
        // Neither outside touches nor cancel close the dialog; the only ways out are agreeing or
        // the exit choice on the alert.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Back never closes the welcome dialog; it opens the disagree alert, and rapid repeats are
        // swallowed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isRapidClick()) {
                        return true;
                    }else{
                        Log.i(TAG, "响应返回键");
                        showDisagreeDialog();
                        return true;
                    }
                }
                return false;
            }
        });

        // The cast of clauseLayout's layout params below only works while its parent in this
        // layout is a RelativeLayout; any other parent throws ClassCastException.
        final View layout = inflater.inflate(R.layout.qc_welcome_dialog, null);
        TextView welcome_text =  layout.findViewById(R.id.welcome_title_text);
        welcome_text.setText(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_policy, "qc_sdk_policy"));

        //设置弹窗适配
        LinearLayout clauseLayout = layout.findViewById(R.id.clauseLayout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clauseLayout.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        float clauseLayoutWidth = getActivity().getResources().getDimension(R.dimen.qc_welcome_width);
        // A square display counts as portrait.
        if (display.getWidth() > display.getHeight()) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        // Caps the clause area at 85% of the display width. On a 720 px wide display the cap is
        // 612 px: a 680 px dimen is cut to 612, while anything at or under 612 keeps the layout's
        // own width.
        float maxWidth = (float) (display.getWidth() * 0.85);
        if (clauseLayoutWidth > display.getWidth() * 0.85) {
            lp.width = (int) maxWidth;
            clauseLayout.setLayoutParams(lp);
        }
        cancelButton = layout.findViewById(R.id.btn_welcome_cancel);
        cancelButton.setText(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_cancel, "qc_sdk_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisagreeDialog();
            }
        });

        okButton =  layout.findViewById(R.id.btn_welcome_ok);
        okButton.setText(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_agree, "qc_sdk_agree"));
        // The agree button starts the permission check rather than accepting directly.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreeClicked();
            }
        });
        return layout;
    }

    /**
    * 点击同意按钮的时候进行权限的申请,然后页面的申请到哪个权限的时候进行处理
    * **/
    public void onAgreeClicked() {
        //检查权限
        final ArrayList<String> permissions = PermissionRegistry.config.permissions;
        // Checks the full permissions list. onRequestPermissionsResult and
        // requestPermissionsOrOpenSettings only insist on requiredPermissions, so a denial outside
        // that list does not block consent.
        final ArrayList<String> needPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) !=  android.content.pm.PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }
        if (needPermissions.size() == 0){
            onPrivacyAgreed();
        } else {
            // The request uses code 2021, which is the only code onRequestPermissionsResult acts
            // on.
            requestPermissions(needPermissions.toArray(new String[0]), 2021);
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Handles answers to code 2021. If every required permission that was asked for is granted,
     * consent goes through; otherwise a tips alert lists what is missing and offers to retry or
     * exit.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult:requestCode = " + requestCode + ", permissions = " + Arrays.toString(permissions) + ", grantResults = " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (2021 == requestCode) {
            final ArrayList<String> requiredPermissions = PermissionRegistry.config.requiredPermissions;
            final ArrayList<String> needPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; ++i) {
                // If permissions A and B are both denied and only B is in requiredPermissions,
                // only B is collected.
                if (requiredPermissions.contains(permissions[i]) && grantResults[i]!=android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(permissions[i]);
                }
            }
            // An empty permissions array, as when the request was interrupted, also leaves the
            // list empty and counts as agreed.
            if (needPermissions.size() == 0){
                onPrivacyAgreed();
            } else {
                final PermissionRegistry.PermissionConfig config = PermissionRegistry.config;
                final ArrayList<String> permissionNames = config.permissions;
                final ArrayList<String> permissionDescriptions;
                // Descriptions are read under the config lock; they are parallel to
                // config.permissions, so a name's index selects its description.
                synchronized (config) {
                    permissionDescriptions = config.descriptions;
                }
                StringBuilder tips = new StringBuilder();
                tips.append(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_android_desc_permission_required, "qc_sdk_android_desc_permission_required") + "\n\n");
                for (String permission : needPermissions) {
                    // Entries that are not found or have empty descriptions are skipped. The two
                    // known description keys are localized and end with a newline; any other
                    // description is appended verbatim, with no newline added.
                    int index = permissionNames.indexOf(permission);
                    if (index != -1 && !TextUtils.isEmpty(permissionDescriptions.get(index))) {
                        if( permissionDescriptions.get(index).equals( "qc_sdk_android_desc_permission_phone_state")){
                            tips.append(ActivityUtil.getLocalizedString(getSafeContext(),R.string.qc_sdk_android_desc_permission_phone_state, "qc_sdk_android_desc_permission_phone_state") + "\n");
                        } else if( permissionDescriptions.get(index).equals( "qc_sdk_android_desc_permission_store_state")){
                            tips.append(ActivityUtil.getLocalizedString(getSafeContext(),R.string.qc_sdk_android_desc_permission_store_state, "qc_sdk_android_desc_permission_store_state") + "\n");
                        } else  {
                            tips.append(permissionDescriptions.get(index));
                        }
                    }
                }
                // The footer follows the listed permissions on its own line and points the user to
                // settings.
                tips.append(LogStringBuilder.create("\n").append(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_android_desc_permission_goto_settings, "qc_sdk_android_desc_permission_goto_settings")).toString());
                // Confirm goes to requestPermissionsOrOpenSettings, which prompts again or opens
                // settings. Exit finishes the activity and ends the process.
                CustomAlertDialog.create(
                        activity,
                        ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_android_permission_required, "qc_sdk_android_permission_required"),
                        tips.toString()
                        ).setLeftButton(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_confirm, "qc_sdk_confirm"), new Runnable() {
                        @Override
                        public void run() {
                            requestPermissionsOrOpenSettings(WelcomeFragmentDialog.this);
                    }
                    }).setRightButton(ActivityUtil.getLocalizedString(getSafeContext(), R.string.qc_sdk_exit_game, "qc_sdk_exit_game"), new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                            System.exit(0);
                        }
                    }).show();
            }
        }
    }

    /**
     * Link span used for every agreement link. As an inner class it reads the fragment's
     * resources, so it needs the fragment to be attached when it draws.
     */
    public class URLSpanNoUnderline extends URLSpan {

        public URLSpanNoUnderline(String url) {
            super(url);
        }

        public void onClick(View view) {
            Log.i(TAG, "URLSpanNoUnderline onClick");
            // Clicks do nothing when the app language is "vi-vn" and SdkConfig.linkClickDisabled
            // is 1; otherwise URLSpan handles the click.
            if ("vi-vn".equals(AppLanguageUtils.getCurAppLanguage()) && SdkConfig.linkClickDisabled == 1) {
                return;
            }
            super.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces the default underlined link look with the hyperlink color resource.
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.qc_text_hyperlink_btn));
        }
    }

    /**
     * Rotation keeps the dialog but resizes it. If it was created in landscape and is now
     * portrait, the height is 70% of the display height: 1344 px on a 1920 px tall display. If it
     * was created in portrait and is now landscape, the height is 85%: 918 px on 1080. Back in the
     * starting orientation it fills the parent again.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        appContext = QCPlatform.getInstance().attachBaseContext(activity.getApplicationContext());
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = (int) (display.getWidth() * 0.85);
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                    if(!isPortrait){
                        params.height = (int)(0.7 * display.getHeight());
                    }
                }else{
                    if(isPortrait){
                        params.height = (int)(0.85 * display.getHeight());
                    }
                }
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // The clause width starts from the default dimen, capped at 85% of the display width.
            // A landscape-to-portrait rotation uses width2 instead and a portrait-to-landscape
            // rotation uses width3, each under the same cap. The same RelativeLayout parent is
            // assumed as in onCreateView.
            LinearLayout clauseLayout = dialog.findViewById(R.id.clauseLayout);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clauseLayout.getLayoutParams();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            float clauseLayoutWidth = getActivity().getResources().getDimension(R.dimen.qc_welcome_width);
            float clauseLayoutWidth2 = getActivity().getResources().getDimension(R.dimen.qc_welcome_width2);
            float clauseLayoutWidth3= getActivity().getResources().getDimension(R.dimen.qc_welcome_width3);
            float maxWidth = (float) (display.getWidth() * 0.85);

            if (clauseLayoutWidth > display.getWidth() * 0.85) {
                lp.width = (int) maxWidth;
            } else {
                lp.width = (int) clauseLayoutWidth;
            }
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){

                if(!isPortrait){
                    if (clauseLayoutWidth2 > display.getWidth() * 0.85) {
                        lp.width = (int) maxWidth;
                    } else {
                        lp.width = (int) clauseLayoutWidth2;
                    }
                }
            }else{

                if(isPortrait){
                    if (clauseLayoutWidth3 > display.getWidth() * 0.85) {
                        lp.width = (int) maxWidth;
                    } else {
                        lp.width = (int) clauseLayoutWidth3;
                    }
                }
            }
            clauseLayout.setLayoutParams(lp);
        }
        // The text is rebuilt so the spans pick up the refreshed context and language.
        setupClauseText();//重置服务协议的点击事件
        //重置回调
        SdkConfig.setCallback(new WelcomeDialogCallback(this));
        SdkConfig.setDefaultCallback(new EmptyCallback());
    }

    /**
     * Builds the agreement text from the localized welcome string and its URLSpans. Link text that
     * matches a configured default name is replaced by the cached name, and each link's URL is
     * resolved from the cache and per-language values. Every link is then re-wrapped in
     * URLSpanNoUnderline.
     */
    public void setupClauseText() {

        String agreement_service_url = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_url");
        String agreement_service_name = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_name");
        String agreement_privacy_url = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_url");
        String agreement_privacy_name = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_name");
        String agreement_commercial_url = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_law");
        String agreement_commercial_name = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_name");
        String agreement_economic_url = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_law");
        String agreement_economic_name = CacheStore.get("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_name");

        // Needs the dialog's content to be set, so this can only run after onCreateView.
        TextView clause_textview = getDialog().findViewById(R.id.welcome_clause_text);
        // The view is cleared first and then appended to, so repeated calls do not build up
        // duplicate text.
        clause_textview.setText("");
        SpannableStringBuilder spannableString;

        Log.d(TAG, "service_agreement_name " + agreement_service_name);
        Log.d(TAG, "privacy_policy_name " + agreement_privacy_name);
        Log.d(TAG, "commercial_law_name " + agreement_commercial_name);
        Log.d(TAG, "economic_law_name " + agreement_economic_name);

        Log.d(TAG, "QCSDKConfig.service_agreement_name " + SdkConfig.serviceAgreementName);
        Log.d(TAG, "QCSDKConfig.privacy_policy_name " + SdkConfig.privacyPolicyName);
        Log.d(TAG, "QCSDKConfig.commercial_law_name " + SdkConfig.commercialLawName);
        Log.d(TAG, "QCSDKConfig.economic_law_name " + SdkConfig.economicLawName);

        CharSequence clauseStr;
        clauseStr = ActivityUtil.getLocalizedText(getSafeContext(),R.string.qc_sdk_desc_welcome, "qc_sdk_desc_welcome");

        spannableString = new SpannableStringBuilder(clauseStr);
        // Only the first loop uses this array; later loops fetch spans again because a replacement
        // can change text length and offsets.
        URLSpan[] urlSpans = (spannableString).getSpans(0, spannableString.length(), URLSpan.class);

        //替换服务协议 的 后端名字
        for (URLSpan urlSpan : urlSpans)
        {
            int start = spannableString.getSpanStart(urlSpan);
            int end = spannableString.getSpanEnd(urlSpan);
            final String text = spannableString.subSequence(start, end).toString();

            // Only the first span whose text equals the configured default name is considered, and
            // the loop stops there whether or not it replaced anything.
            if (!TextUtils.isEmpty(SdkConfig.serviceAgreementName) && SdkConfig.serviceAgreementName.equals(text)) {
                // Service and privacy names are skipped when the language key reports its own
                // text; commercial and economic names have no such check.
                if (!ActivityUtil.isLanguageKeyConfig("qc_sdk_protocol_service") && !TextUtils.isEmpty(agreement_service_name)) {
                    Log.d(TAG, "URLSpan text1：" + text);
                    spannableString = spannableString.replace(start, end, agreement_service_name);
                }
                break;
            }
        }

        //替换隐私条款 的 后端名字
        for (URLSpan urlSpan : (spannableString).getSpans(0, spannableString.length(), URLSpan.class))
        {
            int start = spannableString.getSpanStart(urlSpan);
            int end = spannableString.getSpanEnd(urlSpan);
            final String text = spannableString.subSequence(start, end).toString();

            if (!TextUtils.isEmpty(SdkConfig.privacyPolicyName) && SdkConfig.privacyPolicyName.equals(text)) {
                if (!ActivityUtil.isLanguageKeyConfig("qc_sdk_protocol_privacy") && !TextUtils.isEmpty(agreement_privacy_name)) {
                    Log.d(TAG, "URLSpan text2：" + text);
                    spannableString = spannableString.replace(start, end, agreement_privacy_name);
                }
                break;
            }
        }
        //替换商业条款 的 后端名字
        for (URLSpan urlSpan : (spannableString).getSpans(0, spannableString.length(), URLSpan.class))
        {
            int start = spannableString.getSpanStart(urlSpan);
            int end = spannableString.getSpanEnd(urlSpan);
            final String text = spannableString.subSequence(start, end).toString();

            if (!TextUtils.isEmpty(SdkConfig.commercialLawName) && SdkConfig.commercialLawName.equals(text)) {
                if (!TextUtils.isEmpty(agreement_commercial_name)) {
                    Log.d(TAG, "URLSpan text3：" + text);
                    spannableString = spannableString.replace(start, end, agreement_commercial_name);
                }
                break;
            }
        }
        //替换经济条款 的 后端名字
        for (URLSpan urlSpan : (spannableString).getSpans(0, spannableString.length(), URLSpan.class))
        {
            int start = spannableString.getSpanStart(urlSpan);
            int end = spannableString.getSpanEnd(urlSpan);
            final String text = spannableString.subSequence(start, end).toString();

            if (!TextUtils.isEmpty(SdkConfig.economicLawName) && SdkConfig.economicLawName.equals(text)) {
                if (!TextUtils.isEmpty(agreement_economic_name)) {
                    Log.d(TAG, "URLSpan text4：" + text);
                    spannableString = spannableString.replace(start, end, agreement_economic_name);
                }
                break;
            }
        }

        clause_textview.append(spannableString);
        // Without LinkMovementMethod the spans would draw but never receive clicks.
        clause_textview.setMovementMethod(LinkMovementMethod.getInstance());

        // Per-language URLs take priority over the cached ones in the resolution below.
        String local_service_agreement_url = ActivityUtil.getLanguageUrlString("qc_sdk_service_agreement_url");
        String local_privacy_policy_url = ActivityUtil.getLanguageUrlString("qc_sdk_privacy_policy_url");
        String local_commercial_url = ActivityUtil.getLanguageUrlString("qc_sdk_commercial_law_url");
        String local_economic_url = ActivityUtil.getLanguageUrlString("qc_sdk_economic_law_url");

        //修改条款下划线
        if (clause_textview.getText() instanceof Spannable) {
            int end = 0;
            Spannable spanText = (Spannable) clause_textview.getText();
            // 获取跨度对象，假设有多个超链接
            URLSpan[] spans = spanText.getSpans(end, spanText.length(), URLSpan.class);
            // 遍历所有超链接
            for (URLSpan span: spans) {
                int start = spanText.getSpanStart(span);
                end = spanText.getSpanEnd(span);
                String subText = spanText.subSequence(start,end).toString();
                Log.d(TAG, "URLSpan text：" + subText);
                // 移除原始的超链接
                spanText.removeSpan(span);
                // 添加自定义的超链接
                String url = span.getURL();
                // A URL is matched against the configured default URLs. The cached URL replaces it
                // if non-empty, and the per-language URL then overrides both. If the service
                // default matches, the cached URL is set and the local one is empty, the cached
                // URL wins. A URL that matches nothing keeps its value but still loses the
                // underline.
                if (SdkConfig.serviceAgreementUrl != null && SdkConfig.serviceAgreementUrl.equals(url)) {
                    if (!TextUtils.isEmpty(agreement_service_url)) {
                        url = agreement_service_url;
                    }
                    if (!TextUtils.isEmpty(local_service_agreement_url)) {
                        url = local_service_agreement_url;
                    }
                } else if (SdkConfig.privacyPolicyUrl != null && SdkConfig.privacyPolicyUrl.equals(url)) {
                    if (!TextUtils.isEmpty(agreement_privacy_url)) {
                        url = agreement_privacy_url;
                    }
                    if (!TextUtils.isEmpty(local_privacy_policy_url)) {
                        url = local_privacy_policy_url;
                    }
                } else if (SdkConfig.commercialLawUrl != null && SdkConfig.commercialLawUrl.equals(url)) {
                    if (!TextUtils.isEmpty(agreement_commercial_url)) {
                        url = agreement_commercial_url;
                    }
                    if (!TextUtils.isEmpty(local_commercial_url)) {
                        url = local_commercial_url;
                    }
                } else if (SdkConfig.economicLawUrl != null && SdkConfig.economicLawUrl.equals(url)) {
                    if (!TextUtils.isEmpty(agreement_economic_url)) {
                        url = agreement_economic_url;
                    }
                    if (!TextUtils.isEmpty(local_economic_url)) {
                        url = local_economic_url;
                    }
                }

                // The new span covers the same range as the removed one, with flag 0.
                spanText.setSpan(new URLSpanNoUnderline(url), start, end, 0);
            }
            // Setting the text again makes the view pick up the rewritten spans.
            clause_textview.setText(spanText);
        }
    }
}
