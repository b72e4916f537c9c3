/*
 * Parses the privacy config JSON on the UI thread into static SdkConfig fields and the shared
 * PermissionRegistry permission set. It then marks the platform as started from the privacy check
 * and passes it on to privacyLanguageConfig. The language key is mandatory: a missing or empty
 * value throws and ends the run before any later step. Errors while parsing permissions are only
 * printed, so the four closing calls still run. Those calls come after every SdkConfig field has
 * been written.
 */
package com.privirix.qcsdk.abroad;

import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.obf.PermissionRegistry;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在 UI 线程里把隐私配置解析并缓存到 SdkConfig，再注册权限。
 */
public final class PrivacyConfigApplier implements Runnable {

    public final PrivacyInitCallback outer;

    public PrivacyConfigApplier(PrivacyInitCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        JSONObject json = outer.config;
        // A null config skips all parsing and leaves SdkConfig with its previous values, but the
        // four closing calls below still run.
        if (json != null) {
            try {
                // getString throws JSONException when the key is absent, and that is rethrown
                // unchecked; an empty string gets past getString and is caught by the isEmpty
                // check instead.
                SdkConfig.language = json.getString("language");
                if (TextUtils.isEmpty(SdkConfig.language)) {
                    Log.e("QCPlatformEx", "The language invalid!");
                    throw new IllegalArgumentException(
                            "The language invalid! Please set it first.");
                }
            } catch (JSONException e) {
                Log.e("QCPlatformEx", "The language is a required field!");
                throw new RuntimeException(e);
            }
            // Missing keys fall back to defaults: isShowPrivacy true, isEncryptedShared and
            // isCheckAuditStatus false, and app_publish_area 0.
            SdkConfig.isShowPrivacy = json.optBoolean("isShowPrivacy", true);

            SdkConfig.isEncryptedShared = json.optBoolean("isEncryptedShared", false);

            SdkConfig.isCheckAuditStatus = json.optBoolean("isCheckAuditStatus", false);

            SdkConfig.appPublishArea = json.optInt("app_publish_area", 0);

            // 台湾特殊版强制使用发行区域 2
            String twFlavor = ActivityUtil.getString(outer.activity.getApplicationContext(), "qc_is_tw_special_edition");
            if ("1".equals(twFlavor) || "2".equals(twFlavor)) {
                SdkConfig.appPublishArea = 2;
            }

            try {
                json.optBoolean("add_default_permission_hint", true);
                boolean debug = SdkConfig.debug;
                if (json.has("permission_description")) {
                    json.optString("permission_description", null);
                }
                if (json.has("permission_reject_result")) {
                    json.optString("permission_reject_result", null);
                }
                JSONArray permArray = json.optJSONArray("permissions");
                JSONArray hintArray = json.optJSONArray("permission_hint");
                if (permArray != null) {
                    // Duplicate permissions are skipped, and each hint is taken from the same
                    // index i of permission_hint, so the two arrays pair by position. With
                    // permissions ["A","B","A"] and hints ["h1","h2","h3"], A gets h1, B gets h2,
                    // and the second A and h3 are ignored. A missing array or a non-string hint
                    // gives an empty hint. A shorter hint array makes get(i) throw, and the catch
                    // ends the loop with the later permissions unregistered.
                    for (int i = 0; i < permArray.length(); i++) {
                        PermissionRegistry.PermissionSet permissionSet = PermissionRegistry.config;
                        String permission = permArray.getString(i);
                        if (!permissionSet.permissions.contains(permission)) {
                            permissionSet.permissions.add(permission);
                            if (hintArray != null && (hintArray.get(i) instanceof String)) {
                                PermissionRegistry.config.addHint(hintArray.getString(i));
                            } else {
                                PermissionRegistry.config.addHint("");
                            }
                        }
                    }
                }
                JSONArray reqArray = json.optJSONArray("required_permissions");
                if (reqArray != null) {
                    // Required permissions are kept in their own list and deduplicated the same
                    // way, with no hints.
                    for (int i = 0; i < reqArray.length(); i++) {
                        PermissionRegistry.PermissionSet permissionSet = PermissionRegistry.config;
                        String permission = reqArray.getString(i);
                        if (!permissionSet.requiredPermissions.contains(permission)) {
                            permissionSet.requiredPermissions.add(permission);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            boolean debug = SdkConfig.debug;
        }
        // The flag is set before the platform calls that follow. Configuration change, applyConfig
        // and the language step run in this order after SdkConfig has been filled.
        outer.platform.isStartFromPrivacyChecked = true;
        outer.platform.onConfigurationChanged(outer.activity.getApplicationContext());
        SdkConfig.applyConfig();
        outer.platform.privacyLanguageConfig(outer.activity, outer.config);
    }
}
