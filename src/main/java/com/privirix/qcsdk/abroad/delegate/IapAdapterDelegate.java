/*
 * Routes in-app purchase calls to store adapters held in a process-wide singleton map keyed by
 * each adapter's channel name. registerServiceImpls loads a fixed list of implementation classes
 * by reflection and skips any class absent from the build. Per-channel calls such as purchase,
 * consume and product queries reach only the adapter whose getIapChannelName equals the given
 * channel, while lifecycle calls reach every adapter. An unknown channel makes a routed call do
 * nothing, so adapters must be registered before init or any query.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.misc.IIapAdapter;
import com.privirix.qcsdk.obf.LoginInfo;
import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.HttpClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapAdapterDelegate {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static IapAdapterDelegate sInstance = new IapAdapterDelegate();
    private static final String TAG = "IapAdapterDelegate";
    /**
     * Keyed by channel name; the routed methods scan the values and compare names instead of
     * calling get, so each routed call is one pass over the adapters.
     */
    private HashMap<String, IIapAdapter> mImplList;
    public boolean isClassFound = false;

    private IapAdapterDelegate() {
        this.mImplList = new HashMap<>();
    }

    public static IapAdapterDelegate getInstance()
    {
        return sInstance;
    }

    /**
     * Only the matching channel's adapter receives init from here.
     */
    public void init(Activity activity, JSONObject config, String channel)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            if (adapter.getIapChannelName().equals(channel))
            {
                adapter.init(activity, config);
                break;
            }
        }
    }

    public void initIap(Activity activity, JSONObject config, String channel)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            if (adapter.getIapChannelName().equals(channel))
            {
                adapter.initIap(activity, config);
                break;
            }
        }
    }

    /**
     * Each adapter is handed every result regardless of channel; request codes are not filtered
     * here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            adapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onApplicationCreate(Context context, JSONObject config)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            adapter.onApplicationCreate(context, config);
        }
    }

    /**
     * Exit is forwarded as onDestroy to every registered adapter.
     */
    public void onExit(Activity activity)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            adapter.onDestroy(activity);
        }
    }

    public void onResume(Activity activity)
    {
        for (final IIapAdapter adapter : this.mImplList.values()) {
            adapter.onResume(activity);
        }
    }

    public void onVerifyPurchaseError(JSONObject purchaseParam, int errorCode, String extraInfo, String channel)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            if (adapter.getIapChannelName().equals(channel))
            {
                adapter.onVerifyPurchaseError(purchaseParam, errorCode, extraInfo);
                break;
            }
        }
    }

    public void queryConsume(Activity activity, JSONObject params, String channel)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            if (adapter.getIapChannelName().equals(channel))
            {
                adapter.consume(activity, params);
                break;
            }
        }
    }

    public void queryPurchase(Activity activity, JSONObject params, String channel)
    {
        // State 1 is handled as not logged in. The purchase is refused, the hint box shows unless
        // SdkConfig.skipLoginHint is set, and the channel's adapter receives onVerifyPurchaseError
        // with code 10 and "not login" instead of purchase.
        if (AccountManager.LoginDispatcher.getState() == 1) {
            if (!SdkConfig.skipLoginHint) {
                // 未登录
                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not"), activity);
            }
            this.onVerifyPurchaseError(params, 10, "not login", channel);
            return;
        }
        Log.i(TAG, "queryPurchase");
        for (IIapAdapter adapter : this.mImplList.values()) {
            if (adapter.getIapChannelName().equals(channel))
            {
                HttpClient.log(LogStringBuilder.create("start queryPurchase ").append(adapter.getIapChannelName()).toString());
                adapter.purchase(activity, params);
                break;
            }
        }
    }

    public void queryPurchasesUpdate(Activity activity, JSONObject params, String channel)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            if (adapter.getIapChannelName().equals(channel))
            {
                adapter.queryPurchasesUpdate(activity, params);
                break;
            }
        }
    }

    /**
     * params must hold a sku_list array; if it is missing or not an array, the JSONException is
     * printed and no adapter is queried.
     */
    public void querySkuDetails(Activity activity, JSONObject params, String channel)
    {

        try {
            String skuType = params.optString("sku_type");
            JSONArray skuList = params.getJSONArray("sku_list");
            this.querySkuDetails(activity, skuList, channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A second adapter with the same channel name replaces the first.
     */
    public void register(IIapAdapter adapter) {
        mImplList.put(adapter.getIapChannelName(), adapter);
    }

    /**
     * Each class must expose a static no-arg getInstance and an instance no-arg register. A
     * missing class is logged and skipped, and any other reflective failure is printed and
     * skipped, so one bad entry never stops the rest.
     */
    public void registerServiceImpls() {
        String[] classNames = new String[]{
                "com.privirix.qcsdk.abroad.delegate.GoogleIabDelegate2",
                "com.privirix.qcsdk.abroad.onestorecorp.OnestorecorpDelegate",
                "com.privirix.qcsdk.abroad.samsungstore.SamsungstoreDelegate",
                "com.privirix.qcsdk.abroad.huawei.HuaWeiImp",
                "com.privirix.qcsdk.abroad.amazon.AmazonImp"
        };
        int length = classNames.length;

        // isClassFound ends up holding the outcome of the last listed class that either loaded or
        // was missing, since a later missing class resets it to false.
        for(int i = 0; i < length; ++i) {
            String className = classNames[i];

            try {
                Class<?> clazz = Class.forName(className);
                Object instance = clazz.getMethod("getInstance").invoke(null);
                if (instance != null) {
                    clazz.getMethod("register").invoke(instance);
                    isClassFound = true;
                }
            } catch (ClassNotFoundException e) {
                isClassFound = false;
                Log.w(TAG, className + " not found");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Broadcast to all adapters rather than routed by channel.
     */
    public void setSkuTypes(String skuTypes)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            adapter.setSkuTypes(skuTypes);
        }
    }

    /**
     * The boolean given here is passed on as useIdToken, with scopes fixed to false.
     */
    public void signIn(Activity activity, boolean useIdToken, String channel)
    {
        this.signIn(activity, false, useIdToken, channel);
    }

    /**
     * Same pattern as signIn: the given boolean becomes useIdToken and scopes is fixed to false.
     */
    public void signOut(Activity activity, boolean useIdToken, String channel) {
        this.signOut(activity, false, useIdToken, channel);
    }

    public void onLoginSuccess(LoginInfo loginData)
    {

    }

    /**
     * Routes to the adapter's silentSignIn, not to an interactive sign-in.
     */
    public void signIn(Activity activity, boolean scopes, boolean useIdToken, String channel)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            if (adapter.getIapChannelName().equals(channel))
            {
                adapter.silentSignIn(activity, scopes, useIdToken);
                break;
            }
        }
    }

    public void signOut(Activity activity, boolean scopes, boolean useIdToken, String channel)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            if (adapter.getIapChannelName().equals(channel))
            {
                adapter.signOut(activity, scopes, useIdToken);
                break;
            }
        }
    }

    /**
     * Private overload, reached only from the JSONObject form after sku_list has been extracted.
     */
    private void querySkuDetails(Activity activity, JSONArray skuList, String channel)
    {
        for (IIapAdapter adapter : this.mImplList.values()) {
            if (adapter.getIapChannelName().equals(channel))
            {
                adapter.querySkuDetails(activity, skuList);
                break;
            }
        }
    }
}
