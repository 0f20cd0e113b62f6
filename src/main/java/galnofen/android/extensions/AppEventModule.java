/*
 * Routes an app event to the AppEventCallback registered for its name. Then, if the init data
 * lists takeovers for that event, it tries those entries in order until a plugin can show one.
 * report settles the params and activity on the calling thread and posts the rest to the services
 * handler; takeover runs inside that posted task and reports progress through the event's
 * TakeoverCallback. boot must run before report, since both steps read the stored Galnofen.
 */
package galnofen.android.extensions;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.appevent.AppEventCallback;
import galnofen.android.core.callback.CallbackCenter;
import galnofen.android.core.exception.ModuleNotFoundException;
import galnofen.android.core.module.Module;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Module behind AppEvents: a reported event goes to the AppEventCallbacks registered for it, then
 * to the takeovers configured for it.
 */
public class AppEventModule implements Module {
    private static final Logger log = new Logger(AppEventModule.class);
    private Galnofen galnofen = null;

    @Override
    public void boot(Galnofen galnofen) {
        this.galnofen = galnofen;
    }

    /**
     * A registered module of another type surfaces as ModuleNotFoundException instead of a
     * ClassCastException.
     */
    public static AppEventModule getModule() throws ModuleNotFoundException {
        try {
            return (AppEventModule) Galnofen.getInstance().getModule(AppEventModule.class);
        } catch (ClassCastException e) {
            throw new ModuleNotFoundException(e);
        }
    }

    /**
     * Callbacks are called on the main looper, whatever thread reports.
     */
    public void report(final String event, Map<String, String> params, Activity activity) {
        // A null params map becomes an empty one, so the callback and the takeover cargo always
        // get a map; a null activity falls back to the lifecycle handler's current one.
        final Map<String, String> args = params != null ? params : new HashMap<String, String>();
        final Activity host = activity != null ? activity
                : galnofen.getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();
        galnofen.getGalnofenServices().getHandler().post(new Runnable() {
            @Override
            public void run() {
                CallbackCenter callbacks = galnofen.getGalnofenServices().getCallbackCenter();
                callbacks.getCallback(AppEventCallback.class, event).onEvent(event, args, host);
                // Takeovers are keyed by event name under the init data's "takeovers" object; a
                // missing object, a missing key or an empty array means no takeover callbacks fire
                // at all.
                JSONObject takeovers = galnofen.getInitData().optJSONObject("takeovers");
                JSONArray entries = takeovers != null ? takeovers.optJSONArray(event) : null;
                if (entries != null && entries.length() > 0) {
                    takeover(event, new JSONObject(args), host, entries, callbacks.getCallback(TakeoverCallback.class, event));
                }
            }
        });
    }

    /**
     * Mediation: the first entry whose plugin is available loads the takeover; when none does, one onTakeoverFail.
     */
    private void takeover(String event, JSONObject cargo, Activity activity, JSONArray entries, TakeoverCallback callback) {
        // With three entries, last is 2: the start event is marked first and not last, entry 0
        // goes out as first and entry 2 as last; a single entry makes the start event both.
        int last = entries.length() - 1;
        TakeoverEvent takeoverEvent = new TakeoverEvent(event, cargo, activity, true, last == 0);
        callback.onTakeoverRequestStart(takeoverEvent);
        TakeoverException configError = null;
        for (int i = 0; i <= last; i++) {
            takeoverEvent = new TakeoverEvent(event, cargo, activity, i == 0, i == last);
            JSONObject entry = entries.optJSONObject(i);
            try {
                // A null entry, a missing "plugin" key or a plugin that is not a TakeoverPlugin
                // all throw here; each is treated as a config error and the next entry is tried.
                TakeoverPlugin plugin = (TakeoverPlugin) galnofen.getPluginManager().getPlugin(entry.getString("plugin"));
                TakeoverRequest request = plugin.setDefaultValues(new TakeoverRequest(entry.optString("feature", null),
                        entry.optString("params", null), takeoverEvent, new TakeoverResponse(), callback));
                // The first available plugin ends the request: onTakeoverRequestEnd is sent, no
                // failure is reported, and later entries are never asked.
                if (plugin.isAvailable(request)) {
                    plugin.loadTakeover(request);
                    callback.onTakeoverRequestEnd(takeoverEvent);
                    return;
                }
                log.d("takeover %s: %s not available", event, entry);
            } catch (Exception e) {
                log.w("takeover %s: bad entry %s (%s)", event, entry, e);
                // Only the most recent bad entry's exception is kept, and it is reported instead
                // of the "no takeover available" message whenever any entry was bad.
                configError = new TakeoverException(TakeoverException.CONFIG_ERROR, e);
                takeoverEvent.addException(configError);
            }
        }
        TakeoverException e = configError != null ? configError : new TakeoverException("No takeover available for " + event);
        // takeoverEvent here is the one built for the last entry, so the failure and end callbacks
        // carry it.
        callback.onTakeoverFail(takeoverEvent, e);
        callback.onTakeoverRequestEnd(takeoverEvent);
    }
}
