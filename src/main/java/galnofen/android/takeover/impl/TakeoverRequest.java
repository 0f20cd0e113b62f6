/*
 * Bundles one configured takeover entry with the event, response and callback it belongs to, for a
 * plugin to act on. Only the feature can be replaced after construction, e.g. when a plugin fills
 * in its defaults.
 */
package galnofen.android.takeover.impl;

import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;

/**
 * One configured takeover entry ({"plugin", "feature", "params"}) given to a TakeoverPlugin.
 */
public class TakeoverRequest {
    private String feature;
    /**
     * Kept as a String; nothing here parses it.
     */
    private String params;
    private TakeoverEvent takeoverEvent;
    /**
     * The same response object the listener gets in onTakeoverLoad, so a showBuiltInView() call
     * there is visible through this request.
     */
    private TakeoverResponse takeoverResponse;
    private TakeoverCallback callback;

    public TakeoverRequest(String feature, String params, TakeoverEvent takeoverEvent,
                           TakeoverResponse takeoverResponse, TakeoverCallback callback) {
        this.feature = feature;
        this.params = params;
        this.takeoverEvent = takeoverEvent;
        this.takeoverResponse = takeoverResponse;
        this.callback = callback;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getParams() {
        return params;
    }

    public TakeoverEvent getTakeoverEvent() {
        return takeoverEvent;
    }

    public TakeoverResponse getTakeoverResponse() {
        return takeoverResponse;
    }

    public TakeoverCallback getCallback() {
        return callback;
    }
}
