/*
 * Bridges IronSource rewarded video to Lua callbacks. init stores the activity, and delayInit
 * posts initSdk to the UI thread, which registers this singleton as the rewarded video listener
 * and initializes the SDK with the manifest app key. playAd parses JSON, optionally sets the user
 * ID, and shows the named placement on the UI thread. Each listener callback packs its data into a
 * JSON string and passes it to ToolUtil.callLuaCallBack under a fixed event name.
 */
package com.privirix.sdk.ironsource;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.privirix.sdk.Toolkit.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceDelegate implements RewardedVideoListener {
    private static final String TAG = "IronSourceDelegate";
    private static IronSourceDelegate instance;
    private static Activity sActivity;
    /**
     * Placement of the last video actually shown. The open, close, start and end callbacks report
     * it, since those callbacks get no placement argument. It is null until a show goes through.
     */
    private String mPlacementName;

    public static IronSourceDelegate getInstance() {
        if (instance == null) {
            instance = new IronSourceDelegate();
        }
        return instance;
    }

    public void init(Activity activity) {
        sActivity = activity;
    }

    /**
     * Static so callers can trigger it without an instance. init must have run first, because
     * initSdk uses sActivity.
     */
    public static void delayInit() {
        ToolUtil.runOnUIThread(new Runnable() {
            public void run() {
                getInstance().initSdk();
            }
        });
    }

    public static void playAd(String jsonParams) {
        Log.d(TAG, "playAd: jsonParams = " + jsonParams);
        try {
            JSONObject json = new JSONObject(jsonParams);
            // userId is optional. When present, it is set before the show is scheduled.
            if (json.has("userId")) {
                String userId = json.getString("userId");
                Log.d(TAG, "setUserId:" + userId);
                IronSource.setUserId(userId);
            }

            // placement is required. If it is missing, getString throws, the exception is printed
            // and nothing is shown. For example, {"userId":"u1","placement":"Main"} sets u1 and
            // then shows Main.
            final String placement = json.getString("placement");
            ToolUtil.runOnUIThread(new Runnable() {
                public void run() {
                    getInstance().showRewardedVideo(placement);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isAdReady() {
        return getInstance().isRewardedVideoAdReady();
    }

    public static boolean isPlacementCapped(String placement) {
        return getInstance().isRewardedVideoPlacementCapped(placement);
    }

    public void initSdk() {
        IronSource.shouldTrackNetworkState(sActivity, true);
        IronSource.setRewardedVideoListener(this);
        String appKey = ToolUtil.FindManifestData("IronSourceAppKey");
        // Only the REWARDED_VIDEO ad unit is initialized, using the app key found in manifest data
        // under IronSourceAppKey.
        IronSource.init(sActivity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        // validateIntegration checks the SDK and adapter setup and writes its report to the log.
        IntegrationHelper.validateIntegration(sActivity);
    }

    /**
     * Forwards the host activity's lifecycle to IronSource using the stored activity.
     */
    public void onResume() {
        IronSource.onResume(sActivity);
    }

    public void onPause() {
        IronSource.onPause(sActivity);
    }

    public boolean isRewardedVideoAdReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    public void showRewardedVideo(String placement) {
        // When no video is available, the call is only logged: no callback reaches Lua, and
        // mPlacementName keeps its previous value.
        if (!isRewardedVideoAdReady()) {
            Log.d(TAG, "rewarded ad is not ready.");
            return;
        }
        // Stored before showing, so the callbacks that follow can report it.
        mPlacementName = placement;
        IronSource.showRewardedVideo(placement);
    }

    public boolean isRewardedVideoPlacementCapped(String placement) {
        return IronSource.isRewardedVideoPlacementCapped(placement);
    }

    // IronSource Callback
    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened");
        JSONObject object = new JSONObject();
        try {
            // Reports the stored placement rather than a value from the SDK, for example
            // {"placement":"Main"} after showing Main.
            object.put("placement", mPlacementName);
            ToolUtil.callLuaCallBack("onIronSourceAdOpened", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");
        JSONObject object = new JSONObject();
        try {
            object.put("placement", mPlacementName);
            ToolUtil.callLuaCallBack("onIronSourceAdClosed", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean canShowAd) {
        Log.d(TAG, "onRewardedVideoAvailabilityChanged " + canShowAd);
        JSONObject object = new JSONObject();
        try {
            // Sends {"available":true} or {"available":false}, with no placement included.
            object.put("available", canShowAd);
            ToolUtil.callLuaCallBack("onIronSourceAdStatusChanged", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Log.d(TAG, "onRewardedVideoAdStarted");
        JSONObject object = new JSONObject();
        try {
            object.put("placement", mPlacementName);
            ToolUtil.callLuaCallBack("onIronSourceAdStarted", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Log.d(TAG, "onRewardedVideoAdEnded");
        JSONObject object = new JSONObject();
        try {
            object.put("placement", mPlacementName);
            ToolUtil.callLuaCallBack("onIronSourceAdEnded", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdRewarded " + placement);
        JSONObject object = new JSONObject();
        try {
            // Takes the name from the Placement argument supplied by the SDK, not from
            // mPlacementName.
            object.put("placement", placement.getPlacementName());
            ToolUtil.callLuaCallBack("onIronSourceAdRewarded", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onRewardedVideoAdShowFailed " + ironSourceError);
        JSONObject object = new JSONObject();
        try {
            // The error's toString text is sent under errorMsg, with no placement included.
            object.put("errorMsg", ironSourceError.toString());
            ToolUtil.callLuaCallBack("onIronSourceAdShowFailed", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdClicked " + placement);
        JSONObject object = new JSONObject();
        try {
            // Like the reward callback, this uses the placement name supplied by the SDK.
            object.put("placement", placement.getPlacementName());
            ToolUtil.callLuaCallBack("onIronSourceAdClicked", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
