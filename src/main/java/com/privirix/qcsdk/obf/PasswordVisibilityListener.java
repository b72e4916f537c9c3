/*
 * The eye icon beside a password field: each tap shows or hides the password and marks the icon
 * selected while it shows.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.privirix.qcsdk.abroad.R;

public class PasswordVisibilityListener implements View.OnClickListener {
    public final Activity activity;
    public final ImageView icon;

    public PasswordVisibilityListener(Activity activity, ImageView icon) {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        EditText password = activity.findViewById(R.id.input_password);
        boolean show = !icon.isSelected();
        icon.setSelected(show);
        password.setInputType(InputType.TYPE_CLASS_TEXT
                | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        password.setSelection(password.getText().length());
    }
}
