/*
 * Declares the calls a single tracker backend takes: its channel name, init with the application
 * and an API token, event tracking with or without an activity, a distinct user id, and a data
 * request for a URL that is answered through IDataListener.
 */
package com.privirix.android.tracker.http;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;

/**
 * A tracker backend that HttpRequestDelegate fans its calls out to.
 */
public interface IHttpRequestAdapter {
    String getHttpChannelName();

    void execute();

    void init(Application application, String apiToken);

    void track(Activity activity, String eventName, JSONObject properties);

    void track(String eventName, JSONObject properties);

    void setDistinctId(String distinctId);

    void setRequestData(String url, IDataListener listener);
}
