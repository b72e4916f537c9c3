/*
 * Turns each QCSDKCallback event into one JSON message with the fields request, result and params,
 * and hands its text to ToolUtil.callLuaCallBack under the name "onQCCallback". The request value
 * is a QCSDKConst function code, result is a QCSDKConst result code, and params is a string:
 * empty, the SDK's own JSON as text, or a small object naming a share channel. Several callbacks
 * only log or have empty bodies, and they send no message. The class keeps no per-call state, so
 * every event is handled on its own.
 */
package com.privirix.sdk.qcna;

import android.util.Log;

import com.amazon.device.iap.model.Product;
import com.android.billingclient.api.SkuDetails;
import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class QCSDKCallbackImpl implements QCSDKCallback {

    static final String TAG = "QCSDKCallbackImpl";
    /**
     * Created once when the class loads; since the object has no fields of its own, sharing it
     * carries no data between calls.
     */
    public  static final QCSDKCallbackImpl sharedInstance = new QCSDKCallbackImpl();

    /**
     * params goes in as a string value, so JSON text passed here arrives as an escaped string
     * inside the message, not as a nested object. For example, params {"count":3} becomes
     * "params":"{\"count\":3}". If building the object throws, nothing is sent and only a stack
     * trace is printed.
     */
    private void notifyResult(int request,int result,String params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("request",request);
            jsonObject.put("result",result);
            jsonObject.put("params",params);

            ToolUtil.callLuaCallBack("onQCCallback", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void checkPrivacySuccess() {
        Log.d(TAG, "checkPrivacySuccess");
        // Sends request 25 with result 0 and empty params.
        notifyResult(QCSDKConst.FUNC_CHECK_PRIVACY,QCSDKConst.RESULT_SUCCESS,"");
    }

    @Override
    public void checkPrivacyFail() {
        Log.e(TAG, "checkPrivacyFail");
        notifyResult(QCSDKConst.FUNC_CHECK_PRIVACY,QCSDKConst.RESULT_FAILED,"");
    }

    @Override
    public void initSuccess() {
        Log.d(TAG, "initSuccess");
        notifyResult(QCSDKConst.FUNC_INIT,QCSDKConst.RESULT_SUCCESS,"");
        // Runs only on the success path and after the init message has been handed off; initFail
        // does not make this call.
        QCNADelegate.trackActivatedEvent();
    }

    @Override
    public void initFail() {
        Log.d(TAG, "initFail");
        notifyResult(QCSDKConst.FUNC_INIT,QCSDKConst.RESULT_FAILED,"");
    }

    @Override
    public void onLoginSuccess(JSONObject jsonObject) {
        Log.d(TAG, "onLoginSuccess:" + jsonObject.toString());
        notifyResult(QCSDKConst.FUNC_LOGIN,QCSDKConst.RESULT_SUCCESS,jsonObject.toString());
    }

    @Override
    public void onLoginFail() {
        Log.d(TAG, "onLoginFail");
        notifyResult(QCSDKConst.FUNC_LOGIN,QCSDKConst.RESULT_FAILED,"");
    }

    @Override
    public void onLoginCancel() {
        Log.d(TAG, "onLoginCancel");
        // Cancellation uses -1, which is kept apart from failure (-2), so the receiver can tell a
        // user cancel from an error.
        notifyResult(QCSDKConst.FUNC_LOGIN,QCSDKConst.RESULT_CANCELLED,"");
    }

    @Override
    public void onLogoutSuccess(JSONObject json) {
        Log.d(TAG, "onLogoutSuccess: " + json.toString());
        notifyResult(QCSDKConst.FUNC_LOGOUT,QCSDKConst.RESULT_SUCCESS,json.toString());
    }

    @Override
    public void onBindAccountSuccess(JSONObject json) {
        Log.d(TAG, "onBindAccountSuccess: " + json);
        // A null payload sends no message at all, not even a failure.
        if (json != null) {
            notifyResult(QCSDKConst.FUNC_BIND_ACCOUNT,QCSDKConst.RESULT_SUCCESS,json.toString());

        }
    }

    @Override
    public void fbShareLinkCallback(JSONObject json) {
        Log.d(TAG, "fbShareLinkCallback: " + json.toString());
        // The SDK payload is only logged. The message carries just the channel, here params
        // {"channel":"fb"}, and always reports success. The other share callbacks follow the same
        // pattern with their own channel names.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", "fb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE,QCSDKConst.RESULT_SUCCESS,jsonObject.toString());
    }

    @Override
    public void fbSharePhotoCallback(JSONObject json) {
        Log.d(TAG, "fbSharePhotoCallback: " + json.toString());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", "fb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE,QCSDKConst.RESULT_SUCCESS,jsonObject.toString());

    }

    @Override
    public void fbShareMediaCallback(JSONObject jsonObject) {
    }

    @Override
    public void fbShareVideoCallback(JSONObject jsonObject) {

    }

    @Override
    public void twShareLinkCallback(JSONObject json) {
        Log.d(TAG, "twShareLinkCallback: " + json.toString());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", "twitter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE,QCSDKConst.RESULT_SUCCESS,jsonObject.toString());
    }

    @Override
    public void tiktokShareCallback(JSONObject json) {
        Log.d(TAG, "tiktokShareCallback: " + json.toString());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", "tiktok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE,QCSDKConst.RESULT_SUCCESS,jsonObject.toString());
    }

    @Override
    public void lineShareCallback(JSONObject json) {
        Log.d(TAG, "lineShareCallback: " + json.toString());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", "line");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE,QCSDKConst.RESULT_SUCCESS,jsonObject.toString());

    }

    @Override
    public void instagramShareCallback(JSONObject jsonObject) {
    }

    @Override
    public void sendShareCallback(JSONObject json) {
        Log.d(TAG, "sendShareCallback: " + json.toString());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", "action_send");
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyResult(QCSDKConst.FUNC_SHARE,QCSDKConst.RESULT_SUCCESS,jsonObject.toString());
    }

    @Override
    public void iabPurchaseCallback(JSONObject json) {
        Log.d(TAG, "iabPurchaseCallback: " + json.toString());
        // The SDK's JSON is forwarded unchanged as params, and the result is always success; any
        // status inside the payload is left for the receiver to read.
        notifyResult(QCSDKConst.FUNC_PURCHASE,QCSDKConst.RESULT_SUCCESS,json.toString());
    }

    @Override
    public void onIabQuerySkuDetailsSuccess(List<SkuDetails> detailsList) {
        Log.d(TAG, "onIabQuerySkuDetailsSuccess:" + detailsList);
        // A null or empty list is reported as a failure with empty params, not as an empty product
        // list.
        if (detailsList == null || detailsList.size() == 0) {
            notifyResult(QCSDKConst.FUNC_QUERY_PRODUCTS, QCSDKConst.RESULT_FAILED, "");
            return;
        }
        // Each SkuDetails is copied into a QCSKU so the serialised list uses fixed field names.
        // priceMicros counts millionths of the currency unit, so a price of 0.99 arrives as
        // 990000.
        List<QCSKU> skuList = new ArrayList<>(detailsList.size());
        for (SkuDetails skuDetails : detailsList) {
            QCSKU qcsku = new QCSKU();
            qcsku.sku = skuDetails.getSku();
            qcsku.price = skuDetails.getPrice();
            qcsku.currency = skuDetails.getPriceCurrencyCode();
            qcsku.itemName = skuDetails.getTitle();
            qcsku.itemDesc = skuDetails.getDescription();
            qcsku.priceMicros = skuDetails.getPriceAmountMicros();
            skuList.add(qcsku);
        }

        String skuListJson = ToolUtil.toJson(skuList);
        notifyResult(QCSDKConst.FUNC_QUERY_PRODUCTS, QCSDKConst.RESULT_SUCCESS, skuListJson);
    }

    @Override
    public void onIabQuerySkuDetailsFail(List<String> skuList) {
        Log.d(TAG, "onIabQuerySkuDetailsFail:" + skuList);
        // On failure the SKU strings supplied by the SDK are serialised as params, so the receiver
        // can see which ids were involved.
        String skuListJson = ToolUtil.toJson(skuList);
        notifyResult(QCSDKConst.FUNC_QUERY_PRODUCTS, QCSDKConst.RESULT_FAILED, skuListJson);
    }

    @Override
    public void iapPurchaseCallback(JSONObject jsonObject) {
        Log.d(TAG, "iapPurchaseCallback " + jsonObject.toString());
    }

    @Override
    public void onIapQuerySkuDetailsSuccess(final List<Product> detailsList) {
        // A null list returns at once, before anything is posted to the UI thread.
        if (detailsList == null) {
            return;
        }

        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The try wraps the whole loop, so a JSONException from one product's toJSON stops
                // logging for every product after it.
                try {
                    for (Product detail : detailsList) {
                        Log.d(TAG, "onIapQuerySkuDetailsSuccess detail = " + detail.toJSON().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onIapQuerySkuDetailsFail() {
        Log.d(TAG, "onIapQuerySkuDetailsFail");
    }

    @Override
    public void onIapQuerySkuDetailsUnavailable(List<String> skus) {

    }

    @Override
    public void onServiceMsgUnreadCountChanged(int count) {
        Log.d(TAG, "onServiceMsgUnreadCountChanged: count = " + count);
        try {
            JSONObject jsonObject = new JSONObject();
            // The count travels as params, e.g. {"count":3}, under the customer-service code and
            // always with result 0.
            jsonObject.put("count",count);
            notifyResult(QCSDKConst.FUNC_CUSTOMER_SERVICE,QCSDKConst.RESULT_SUCCESS,jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReviewFlowResult(final boolean isSuccess) {
        Log.d(TAG, "onReviewFlowResult " + isSuccess);
    }

}
