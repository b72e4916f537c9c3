/*
 * Forwards game-community calls for home, feed, board and other screens, plus a country-code
 * lookup, to adapters registered by channel name in a process-wide singleton. registerServiceImpls
 * loads its single implementation class by reflection. If that class is absent the map stays
 * empty, every call here does nothing, and getCountryCode returns null. Calls go to every
 * registered adapter, so with one adapter each call reaches it exactly once.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.privirix.qcsdk.abroad.misc.INaverGameAdapter;

import java.util.HashMap;

import org.json.JSONObject;

public class NaverGameDelegate {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static NaverGameDelegate sInstance = new NaverGameDelegate();
    private static final String TAG = "NaverGameDelegate";
    private HashMap<String, INaverGameAdapter> mImplList;
    public boolean isClassFound = false;

    private NaverGameDelegate() {
        this.mImplList = new HashMap<>();
    }

    public static NaverGameDelegate getInstance()
    {
        return sInstance;
    }

    public void finishSdk()
    {
        for (INaverGameAdapter adapter : this.mImplList.values()) {
            adapter.finishSdk();
        }
    }

    /**
     * Returns the first adapter's code in HashMap iteration order, or null when no adapter is
     * registered.
     */
    public String getCountryCode(Activity activity)
    {
        String countryCode = null;
        for (INaverGameAdapter adapter : this.mImplList.values()) {
            countryCode = adapter.getCountryCode(activity);
            break;
        }
        return countryCode;
    }

    public void init(Activity activity, JSONObject config)
    {
        for (INaverGameAdapter adapter : this.mImplList.values()) {
            adapter.init(activity, config);
        }
    }
    public void onApplicationCreate(Context context, JSONObject config)
    {
        for (INaverGameAdapter adapter : this.mImplList.values()) {
            adapter.onApplicationCreate(context, config);
        }
    }

    /**
     * Keyed by getChannelName; an adapter whose name is already present replaces the earlier one.
     */
    public void register(INaverGameAdapter adapter) {
        mImplList.put(adapter.getChannelName(), adapter);
    }

    public void registerServiceImpls() {
        String[] classNames = new String[]{
                "com.privirix.qcsdk.abroad.navergame.NaiverGameDelegate",
        };
        int length = classNames.length;

        for(int i = 0; i < length; ++i) {
            String className = classNames[i];

            // A missing class is logged and sets isClassFound to false; other reflective failures
            // are printed and leave the flag unchanged.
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
     * leaderBoardId is passed unchanged to every adapter.
     */
    public void startBoard(Activity activity, int leaderBoardId)
    {
        for (INaverGameAdapter adapter : this.mImplList.values()) {
            adapter.startBoard(activity, leaderBoardId);
        }
    }

    //  获取动态信息
    public void startFeed(Activity activity, long articleId, boolean sucJoin)
    {
        for (INaverGameAdapter adapter : this.mImplList.values()) {
            adapter.startFeed(activity, articleId, sucJoin);
        }
    }

    // 进入主页
    public void startHome(Activity activity)
    {
        for (INaverGameAdapter adapter : this.mImplList.values()) {
            adapter.startHome(activity);
        }
    }

    public void startSorry(Activity activity)
    {
        // Broadcast to every registered adapter like the other screen calls.
        for (INaverGameAdapter adapter : this.mImplList.values()) {
            adapter.startSorry(activity);
        }
    }
}
