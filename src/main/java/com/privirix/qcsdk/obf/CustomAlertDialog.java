/*
 * The SDK's alert box: a title or not, a message and up to two buttons. A button runs its Runnable
 * (if any) and closes the box; a button without a label gets the SDK's confirm or cancel text.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * Use it in this order: create, then chain any button setters, then show. The wrapped dialog is a
 * platform AlertDialog, which button casts it back to.
 */
public class CustomAlertDialog {
    public final Dialog dialog;

    /**
     * The title is set only when it is non-empty, so both null and "" give a box that shows the
     * message alone.
     */
    private CustomAlertDialog(Activity activity, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        dialog = builder.create();
    }

    public static CustomAlertDialog create(Activity activity, String title, String message) {
        return create(activity, title, message, false, false, false);
    }

    public static CustomAlertDialog create(Activity activity, String message, boolean cancelable) {
        return create(activity, null, message, cancelable, false, false);
    }

    /**
     * Returns null when the activity is null or finishing, so a caller must check the result
     * before chaining setters onto it. The last flag is not read.
     */
    public static CustomAlertDialog create(Activity activity, String title, String message, boolean cancelable,
                                           boolean cancelOnTouchOutside, boolean unused) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CustomAlertDialog alert = new CustomAlertDialog(activity, title, message, cancelable);
        alert.dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return alert;
    }

    /**
     * Only a null label falls back to the localized default; an empty string is kept as an empty
     * label. The platform AlertDialog dismisses itself after a button's listener runs. Setting the
     * same button again replaces the earlier label and action.
     */
    private CustomAlertDialog button(int which, String label, int defaultLabel, String defaultKey, final Runnable action) {
        if (label == null) {
            label = ActivityUtil.getLocalizedString(defaultLabel, defaultKey);
        }
        ((AlertDialog) dialog).setButton(which, label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                if (action != null) {
                    action.run();
                }
            }
        });
        return this;
    }

    public CustomAlertDialog setPositiveButton(String label, Runnable action) {
        return button(DialogInterface.BUTTON_POSITIVE, label, R.string.qc_sdk_confirm, "qc_sdk_confirm", action);
    }

    public CustomAlertDialog setNegativeButton(String label, Runnable action) {
        return button(DialogInterface.BUTTON_NEGATIVE, label, R.string.qc_sdk_cancel, "qc_sdk_cancel", action);
    }

    /**
     * Left maps to the negative button and right to the positive one. Calling setLeftButton and
     * then setNegativeButton therefore overwrites the same button.
     */
    public CustomAlertDialog setLeftButton(String label, Runnable action) {
        return setNegativeButton(label, action);
    }

    public CustomAlertDialog setRightButton(String label, Runnable action) {
        return setPositiveButton(label, action);
    }

    public void show() {
        dialog.show();
    }
}
