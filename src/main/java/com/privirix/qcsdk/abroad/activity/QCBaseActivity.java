/*
 * Base of the SDK's screens. It wraps the context in the SDK language, sets the window up (the one
 * step the screens call under five names), keeps the progress overlay and the content root, hides
 * the soft keyboard on a tap on blank space, closes the screen on its back button and drops the
 * screen from ActivityUtil's list when it is destroyed.
 */
package com.privirix.qcsdk.abroad.activity;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

public class QCBaseActivity extends Activity {
    /** The last accepted tap of any screen, shared by their debounce helpers. */
    public static long lastClickTime;

    /**
     * The progress overlay. The screens set it under two names and ActivityUtil reads a third;
     * onContentChanged gives all three the layout's overlay each time a layout is set, so the
     * names hold the same view whichever one a screen assigns.
     */
    public View progressView;
    public View progressLayout;
    public View overlayView;
    public View contentView;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(QCPlatform.getInstance().attachBaseContext(base));
    }

    public void initWindow() {
        ActivityUtil.adjustCutout(this);
        ActivityUtil.fullScreenMode(this);
    }

    public void initViews() {
        initWindow();
    }

    public void init() {
        initWindow();
    }

    public void setupWindow() {
        initWindow();
    }

    public void initActivity() {
        initWindow();
    }

    /** Sets the layout and looks its views up (setupViews), at create and again on a configuration change. */
    public void showLayout(int layoutId) {
        setContentView(layoutId);
        setupViews();
    }

    public void setupViews() {
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        progressView = progressLayout = overlayView = findViewById(R.id.progress_rLayout);
    }

    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastClickTime = 0;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onClickBackButton(View v) {
        ActivityUtil.finish(this);
    }

    public void onClickBlank(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back goes the way of the back button, so a screen's cancel report runs too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View back = findViewById(R.id.btnBack);
            onClickBackButton(back != null ? back : getWindow().getDecorView());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }
}
