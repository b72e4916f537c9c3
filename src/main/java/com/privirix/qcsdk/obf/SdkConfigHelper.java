/*
 * Reloads the SDK configuration on a configuration change, and shows the age verification dialog:
 * the user picks a date of birth; OK answers {"birthday":"yyyy-MM-dd"}, cancel answers a failure.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Two separate jobs share one singleton. The static reload copies the app language QCPlatform
 * reports now into SdkConfig. showAgeVerifier wraps a DatePicker in a dialog and answers the
 * listener from the dialog's buttons. When the activity is missing or finishing, the listener is
 * failed at once and no dialog is built.
 */
public class SdkConfigHelper {
    public static final SdkConfigHelper instance = new SdkConfigHelper();

    public static SdkConfigHelper getInstance() {
        return instance;
    }

    /**
     * SdkConfig.appLanguage keeps its old value until this runs, so call it after the language may
     * have changed.
     */
    public static void reload() {
        SdkConfig.appLanguage = QCPlatform.getInstance().getAppLanguage();
    }

    public void showAgeVerifier(final Activity activity, final AgeVerifier.Listener listener) {
        // A dialog cannot be shown on a missing or finishing activity, so the listener is answered
        // here instead of waiting on a dialog that never appears.
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        final DatePicker picker = new DatePicker(activity);
        // Dates after the device's current time cannot be picked, so the reported birthday is
        // never in the future by that clock.
        picker.setMaxDate(System.currentTimeMillis());
        // Not cancelable, so the back key or an outside tap cannot close it; the listener hears
        // only from the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(ActivityUtil.getLocalizedString(R.string.qc_sdk_age_verify_title, "qc_sdk_age_verify_title"))
                .setView(picker)
                .setCancelable(false)
                .setPositiveButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_confirm, "qc_sdk_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            try {
                                // DatePicker months count from zero, hence the +1, and Locale.US
                                // keeps ASCII digits, so picking 5 March 1990 gives
                                // {"birthday":"1990-03-05"}.
                                listener.onSuccess(new JSONObject().put("birthday", String.format(Locale.US, "%04d-%02d-%02d",
                                        picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth())).toString());
                            } catch (JSONException e) {
                                // A JSON error still answers the listener, as a failure.
                                listener.onFailure();
                            }
                        }
                    }
                })
                .setNegativeButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_cancel, "qc_sdk_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                })
                .show();
    }
}
