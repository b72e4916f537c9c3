/*
 * Returning true for key codes 84 (search) and 4 (back) consumes them, so the dialog stays open
 * while every other key passes through.
 */
package com.privirix.qcsdk.abroad;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 拦截返回键 / 搜索键，避免对话框被关闭。
 */
public final class BackKeyFilter implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
    }

}
