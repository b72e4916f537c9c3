/*
 * Receives SDK results and forwards each one as JSON through ToolUtil.callLuaCallBack under
 * "onQCCallback". Every result uses one envelope: request is a QCSDKConst FUNC code, result is a
 * RESULT code, and params is a string. Any detail object is therefore carried as text inside that
 * string. For example, a login with user {"uid":1} becomes
 * {"request":1,"result":0,"params":"{\"uid\":1}"}. Share callbacks report only which channel
 * finished, and the empty overrides report nothing.
 */
package com.privirix.sdk.qc;

import android.util.Log;

import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.sdk.qcna.QCSKU;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class QCSDKCallbackImpl implements QCSDKCallback {
    static final String TAG = "QCSDKCallbackImpl";
    /**
     * This single instance is the one QCDelegate passes to QCPlatform in checkPrivacy and
     * delayInit.
     */
    public static final QCSDKCallbackImpl sharedInstance = new QCSDKCallbackImpl();

    /**
     * params is stored as a string, so callers put JSON text here. An empty string means no
     * details.
     */
    private void notifyResult(int request, int result, String params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("request", request);
            jsonObject.put("result", result);
            jsonObject.put("params", params);
            ToolUtil.callLuaCallBack("onQCCallback", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkPrivacySuccess() {
        Log.d(TAG, "checkPrivacySuccess");
        notifyResult(QCSDKConst.FUNC_CHECK_PRIVACY, QCSDKConst.RESULT_SUCCESS, "");
    }

    @Override
    public void checkPrivacyFail() {
        Log.e(TAG, "checkPrivacyFail");
        notifyResult(QCSDKConst.FUNC_CHECK_PRIVACY, QCSDKConst.RESULT_FAILED, "");
    }

    @Override
    public void initSuccess() {
        Log.d(TAG, "initSuccess");
        notifyResult(QCSDKConst.FUNC_INIT, QCSDKConst.RESULT_SUCCESS, "");
        // The callback is sent first, then the Facebook activation event is logged, so every
        // successful init also records an activation.
        QCDelegate.trackActivatedEvent();
    }

    @Override
    public void initFail() {
        Log.d(TAG, "initFail");
        notifyResult(QCSDKConst.FUNC_INIT, QCSDKConst.RESULT_FAILED, "");
    }

    @Override
    public void onLoginSuccess(JSONObject user) {
        Log.d(TAG, "onLoginSuccess:" + user.toString());
        notifyResult(QCSDKConst.FUNC_LOGIN, QCSDKConst.RESULT_SUCCESS, user.toString());
    }

    @Override
    public void onLoginFail() {
        Log.d(TAG, "onLoginFail");
        notifyResult(QCSDKConst.FUNC_LOGIN, QCSDKConst.RESULT_FAILED, "");
    }

    @Override
    public void onLoginCancel() {
        Log.d(TAG, "onLoginCancel");
        // Cancellation uses RESULT_CANCELLED (-1), so the receiver can tell it apart from failure
        // (-2).
        notifyResult(QCSDKConst.FUNC_LOGIN, QCSDKConst.RESULT_CANCELLED, "");
    }

    @Override
    public void onLogoutSuccess(JSONObject user) {
        Log.d(TAG, "onLogoutSuccess: " + user.toString());
        notifyResult(QCSDKConst.FUNC_LOGOUT, QCSDKConst.RESULT_SUCCESS, user.toString());
    }

    @Override
    public void onBindAccountSuccess(JSONObject info) {
        Log.d(TAG, "onBindAccountSuccess: " + info);
        // A null info object produces no notification at all, not a failure result.
        if(info != null) {
            notifyResult(QCSDKConst.FUNC_BIND_ACCOUNT, QCSDKConst.RESULT_SUCCESS, info.toString());
        }
    }

    @Override
    public void purchaseCallback(JSONObject purchase) {
        Log.d(TAG, "purchaseCallback: " + purchase.toString());
        // Every purchase callback is reported as success, and the purchase JSON is passed through
        // as params text.
        notifyResult(QCSDKConst.FUNC_PURCHASE, QCSDKConst.RESULT_SUCCESS, purchase.toString());
    }

    @Override
    public void querySkuDetailsSuccess(List<String> skuDetailsList) {
        Log.d(TAG, "querySkuDetailsSuccess:" + skuDetailsList);
        // A null or empty list is reported as FUNC_QUERY_PRODUCTS failure with empty params.
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            notifyResult(QCSDKConst.FUNC_QUERY_PRODUCTS, QCSDKConst.RESULT_FAILED, "");
            return;
        }
        List<QCSKU> qcSkuDetails = new ArrayList<QCSKU>(skuDetailsList.size());
        for (String skuDetails : skuDetailsList) {
            try {
                QCSKU qcSkuDetail = new QCSKU();
                JSONObject jsonSkuDetails = new JSONObject(skuDetails);
                qcSkuDetail.sku = jsonSkuDetails.getString("productId");
                qcSkuDetail.itemName = jsonSkuDetails.getString("title");
                qcSkuDetail.itemDesc = jsonSkuDetails.getString("description");

                // A SKU without oneTimePurchaseOfferDetails, or missing any field read here,
                // throws. It is logged and left out, and the remaining SKUs are still reported.
                JSONObject jsonOffer = jsonSkuDetails.getJSONObject("oneTimePurchaseOfferDetails");
                qcSkuDetail.price = jsonOffer.getString("formattedPrice");
                qcSkuDetail.currency = jsonOffer.getString("priceCurrencyCode");
                // priceAmountMicros is the price in millionths of the currency unit, so 0.99
                // arrives as 990000.
                qcSkuDetail.priceMicros = jsonOffer.getLong("priceAmountMicros");
                qcSkuDetails.add(qcSkuDetail);
            } catch (JSONException e) {
                Log.w(TAG, "JSONException:");
                e.printStackTrace();
            }
        }
        Log.d(TAG, "商品数量： " + qcSkuDetails.size());
        // Success is sent even if every entry failed to parse; in that case the receiver gets
        // whatever ToolUtil.toJson makes of an empty list.
        notifyResult(QCSDKConst.FUNC_QUERY_PRODUCTS, QCSDKConst.RESULT_SUCCESS, ToolUtil.toJson(qcSkuDetails));
    }

    @Override
    public void querySkuDetailsUnavailable(List<String> skuDetailsList) {
    }

    @Override
    public void fbShareMediaCallback(JSONObject result) {}

    @Override
    public void fbShareVideoCallback(JSONObject result) {}

    @Override
    public void fbShareLinkCallback(JSONObject info) {
        Log.d(TAG, "fbShareLinkCallback: " + info.toString());
        // Only the channel name reaches the receiver; the fields in info are logged but not
        // forwarded.
        JSONObject data = new JSONObject();
        try {
            data.put("channel", "fb");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE, QCSDKConst.RESULT_SUCCESS, data.toString());
    }

    @Override
    public void fbSharePhotoCallback(JSONObject info) {
        Log.d(TAG, "fbSharePhotoCallback: " + info.toString());
        JSONObject data = new JSONObject();
        try {
            data.put("channel", "fb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE, QCSDKConst.RESULT_SUCCESS, data.toString());
    }

    @Override
    public void twShareLinkCallback(JSONObject info) {
        Log.d(TAG, "twShareLinkCallback: " + info.toString());
        JSONObject data = new JSONObject();
        try {
            data.put("channel", "twitter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE, QCSDKConst.RESULT_SUCCESS, data.toString());
    }

    @Override
    public void instagramShareCallback(JSONObject result) {
    }

    @Override
    public void tiktokShareCallback(JSONObject info) {
        Log.d(TAG, "tiktokShareCallback: " + info.toString());
        JSONObject data = new JSONObject();
        try {
            data.put("channel", "tiktok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE, QCSDKConst.RESULT_SUCCESS, data.toString());
    }

    @Override
    public void lineShareCallback(JSONObject info) {
        Log.d(TAG, "lineShareCallback: " + info.toString());
        JSONObject data = new JSONObject();
        try {
            data.put("channel", "line");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE, QCSDKConst.RESULT_SUCCESS, data.toString());
    }

    @Override
    public void sendShareCallback(JSONObject info) {
        Log.d(TAG, "sendShareCallback: " + info.toString());
        JSONObject data = new JSONObject();
        try {
            // action_send is the channel for QCDelegate.sendShareFile.
            data.put("channel", "action_send");
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE, QCSDKConst.RESULT_SUCCESS, data.toString());
    }

    @Override
    public void onServiceMsgUnreadCountChanged(int unreadCount) {
        Log.d(TAG, "onServiceMsgUnreadCountChanged: count = " + unreadCount);
        try {
            JSONObject data = new JSONObject();
            data.put("count", unreadCount);
            // The new count travels as {"count":n} text in params, not in the result field.
            notifyResult(QCSDKConst.FUNC_CUSTOMER_SERVICE, QCSDKConst.RESULT_SUCCESS, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReviewFlowResult(boolean success) {
        // The review outcome is only logged; it is not forwarded.
        Log.d(TAG, "onReviewFlowResult "+ success);
    }

}
