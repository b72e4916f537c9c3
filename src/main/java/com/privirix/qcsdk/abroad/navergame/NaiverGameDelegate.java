/*
 * The Naver GAME community adapter that NaverGameDelegate looks up by this name: it hands each
 * community screen to NNGLink. The lounge is set up from the config's naver_lounge_id,
 * naver_client_id and naver_client_secret when they are given.
 */
package com.privirix.qcsdk.abroad.navergame;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.navercorp.nng.android.sdk.NNGLink;
import com.privirix.qcsdk.abroad.delegate.NaverGameDelegate;
import com.privirix.qcsdk.abroad.misc.INaverGameAdapter;

import org.json.JSONObject;

public class NaiverGameDelegate implements INaverGameAdapter {
    private static final NaiverGameDelegate sInstance = new NaiverGameDelegate();

    public static NaiverGameDelegate getInstance() {
        return sInstance;
    }

    public void register() {
        // Adds this instance to NaverGameDelegate's registry under the name from getChannelName.
        NaverGameDelegate.getInstance().register(this);
    }

    @Override
    public String getChannelName() {
        return "naver";
    }

    @Override
    public void onApplicationCreate(Context context, JSONObject config) {
        // A null config, or one without naver_lounge_id, leaves the module uninitialised;
        // optString returns an empty string for a missing key, so a missing client id or secret is
        // passed as empty text rather than null.
        if (config != null && !TextUtils.isEmpty(config.optString("naver_lounge_id"))) {
            NNGLink.initModule(context, config.optString("naver_lounge_id"), config.optString("naver_client_id"), config.optString("naver_client_secret"));
        }
    }

    @Override
    public void init(Activity activity, JSONObject config) {
        // Runs the same setup as onApplicationCreate with the activity as the context, so calling
        // both calls NNGLink.initModule again.
        onApplicationCreate(activity, config);
    }

    @Override
    public String getCountryCode(Activity activity) {
        // Takes the country of the first locale in the activity's current configuration, for
        // example "KR" for ko-KR; it is empty when that locale names no country.
        return activity.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    @Override
    public void startHome(Activity activity) {
        NNGLink.startHome(activity);
    }

    @Override
    public void startFeed(Activity activity, long articleId, boolean sucJoin) {
        NNGLink.startFeed(activity, articleId, sucJoin);
    }

    @Override
    public void startBoard(Activity activity, int leaderBoardId) {
        NNGLink.startBoard(activity, leaderBoardId);
    }

    @Override
    public void startSorry(Activity activity) {
        NNGLink.startSorry(activity);
    }

    @Override
    public void finishSdk() {
        NNGLink.finishSdk();
    }
}
