/*
 * Forwards TikTok calls to the adapters registered by channel name in a process-wide singleton.
 * registerServiceImpls loads the implementation class by reflection; if it is absent the map
 * stays empty and every call here does nothing.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.util.Log;

import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.qcsdk.abroad.misc.ITikTokAdapter;

import java.util.HashMap;

/**
 * Holds no adapter until registerServiceImpls or a direct register call adds one; calls made
 * before that reach nothing and are not replayed later, so registration has to come first.
 */
public class TikTokAdapterDelegate {
    private static TikTokAdapterDelegate sInstance = new TikTokAdapterDelegate();
    private static final String TAG = "TikTokAdapterDelegate";
    /**
     * Keyed by each adapter's getChannelName, so it holds at most one adapter per channel name.
     */
    private HashMap<String, ITikTokAdapter> mImplList;

    private TikTokAdapterDelegate() {
        this.mImplList = new HashMap<>();
    }

    public static TikTokAdapterDelegate getInstance()
    {
        return sInstance;
    }

    public void init(Activity activity)
    {
        // HashMap values come in no fixed order, so with several adapters the order in which they
        // are called is not defined.
        for (ITikTokAdapter adapter : this.mImplList.values()) {
            adapter.init(activity);
        }
    }

    public void setSDKCallback(QCSDKCallback callback)
    {
        for (ITikTokAdapter adapter : this.mImplList.values()) {
            adapter.setSDKCallback(callback);
        }
    }

    public void shareImage(Activity activity, String[] uris)
    {
        for (ITikTokAdapter adapter : this.mImplList.values()) {
            adapter.shareImage(activity, uris);
        }
    }

    public void shareVideo(Activity activity, String[] uris)
    {
        for (ITikTokAdapter adapter : this.mImplList.values()) {
            adapter.shareVideo(activity, uris);
        }
    }

    /**
     * An adapter whose channel name is already present replaces the earlier one.
     */
    public void register(ITikTokAdapter adapter) {
        mImplList.put(adapter.getChannelName(), adapter);
    }

    public void registerServiceImpls() {
        String[] classNames = new String[]{
                "com.privirix.qcsdk.abroad.tiktok.TikTokImp",
        };
        int length = classNames.length;

        // Each listed class must offer a public static getInstance and a public register method;
        // TikTokImp's register, for one, calls back into register above.
        for(int i = 0; i < length; ++i) {
            String className = classNames[i];

            try {
                Class<?> clazz = Class.forName(className);
                Object instance = clazz.getMethod("getInstance").invoke(null);
                if (instance != null) {
                    clazz.getMethod("register").invoke(instance);
                }
            } catch (ClassNotFoundException e) {
                // A missing class is only logged and the map stays as it was; other failures, such
                // as a missing method or an exception thrown inside register, are printed and
                // likewise skipped.
                Log.w(TAG, className + " not found");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
