/*
 * The HTTP tracker that HttpRequestDelegate looks up: sends each tracked event, such as the
 * "$HttpRequest" error reports, as JSON {event, properties} to the error sink URL that init gives it.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.app.Activity;
import android.app.Application;

import com.privirix.android.tracker.http.HttpRequestDelegate;
import com.privirix.android.tracker.http.IDataListener;
import com.privirix.android.tracker.http.IHttpRequestAdapter;
import com.privirix.qcsdk.obf.HostUrlFormatter;
import com.privirix.qcsdk.util.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;

public class TrackerDelegate implements IHttpRequestAdapter {
    private static final TrackerDelegate INSTANCE = new TrackerDelegate();

    /**
     * Set by init; while it is null, track sends nothing.
     */
    private String url;
    /**
     * Sent as distinct_id; null until setDistinctId is called.
     */
    private String distinctId;

    public static TrackerDelegate getInstance() {
        return INSTANCE;
    }

    public void register() {
        HttpRequestDelegate.getInstance().register(this);
    }

    @Override
    public String getHttpChannelName() {
        return "tracker";
    }

    /**
     * Does nothing here; each track call sends its request at once.
     */
    @Override
    public void execute() {
    }

    @Override
    public void init(Application application, String urlPattern) {
        // The pattern passes through HostUrlFormatter before use; a later init replaces the URL.
        url = HostUrlFormatter.format(urlPattern);
    }

    @Override
    public void track(Activity activity, String eventName, JSONObject properties) {
        // The activity is not used; both overloads send the same request.
        track(eventName, properties);
    }

    @Override
    public void track(String eventName, JSONObject properties) {
        // Events tracked before init are dropped, not queued.
        if (url == null) {
            return;
        }
        // For example, track("$HttpRequest", props) after setDistinctId("u1") sends {event:
        // "$HttpRequest", properties: props, distinct_id: "u1"}; properties goes in as the
        // JSONObject itself.
        HashMap<String, Object> body = new HashMap<>();
        body.put("event", eventName);
        body.put("properties", properties);
        body.put("distinct_id", distinctId);
        new HttpClient().request(new String[]{url}, null, body, 2, null, true);
    }

    @Override
    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    @Override
    public void setRequestData(String url, IDataListener listener) {
    }
}
