/*
 * Keeps string name/value maps per owner. state loads an owner's map lazily from private
 * preferences into a static cache, get, set, unset and containsName work on that cache, and save
 * writes it back as a JSON string. backup sends the saved string with the device model to
 * "appstate.backup". restore asks "appstate.restore", whose handler either applies the fetched
 * data or raises a conflict. bind ties the cache and both handlers to the current Galnofen
 * instance, and results come back through AppStateCallback.
 */
package galnofen.android.appstate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.appstate.exception.AppStateBackupException;
import galnofen.android.appstate.exception.AppStateException;
import galnofen.android.appstate.exception.AppStateRestoreException;
import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiPayload;
import galnofen.android.core.api.handlers.BasicApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-owner name/value state: kept in memory, saved on the device, backed up to and restored from
 * the backend. Every call throws AppStateException before Galnofen is ready and authorized.
 */
public class AppState {
    private static final String PREFS = "galnofen.appstate";
    private static final String BACKUP = "appstate.backup";
    private static final String RESTORE = "appstate.restore";

    // The in-memory states belong to one start of the SDK: a restart drops unsaved changes.
    private static Galnofen bound;
    private static final Map<String, JSONObject> states = new HashMap<String, JSONObject>();

    /**
     * Replies are matched to their owner through the "owner" param the request carried.
     */
    private static final BasicApiHandler BACKUP_HANDLER = new BasicApiHandler() {
        @Override
        public String getApiMethod() {
            return BACKUP;
        }

        @Override
        public void handleResponse(Api api, ApiPayload apiPayload) {
            callback().onAppStateBackup(owner(api), null);
        }

        @Override
        public void handleFailure(Api api, ApiPayload apiPayload) {
            // Only the first recorded exception is reported to the callback.
            Exception e = api.getExceptions().get(0);
            callback().onAppStateBackup(owner(api), new AppStateBackupException(e.getMessage(), e));
        }
    };

    private static final BasicApiHandler RESTORE_HANDLER = new BasicApiHandler() {
        @Override
        public String getApiMethod() {
            return RESTORE;
        }

        @Override
        public void handleResponse(Api api, ApiPayload apiPayload) {
            String owner = owner(api);
            JSONObject backup = apiPayload.getPayload();
            String data = backup.optString("data");
            String saved = prefs().getString(owner, null);
            // The strings are compared as raw text. Nothing saved, or an identical string, applies
            // the backup. A saved {"a":"1"} against a backup {"a":"2"} raises a conflict, and so
            // would the same names in another order.
            if (saved != null && !saved.equals(data)) {
                callback().onAppStateConflict(owner, new AppStateConflict(owner, backup.optString("deviceName"),
                        new Date(backup.optLong("lastModified")), data));
            } else {
                callback().onAppStateRestore(owner, apply(owner, data));
            }
        }

        @Override
        public void handleFailure(Api api, ApiPayload apiPayload) {
            Exception e = api.getExceptions().get(0);
            callback().onAppStateRestore(owner(api), new AppStateRestoreException(e.getMessage(), e));
        }
    };

    /**
     * Returns null, not "", when the name is absent.
     */
    public static synchronized String get(String owner, String name) throws AppStateException {
        return state(owner).optString(name, null);
    }

    public static synchronized void set(String owner, String name, String value) throws AppStateException {
        try {
            state(owner).put(name, value);
        } catch (JSONException e) {
            throw new AppStateException(e);
        }
    }

    public static synchronized Iterator<String> getNames(String owner) throws AppStateException {
        return state(owner).keys();
    }

    public static synchronized boolean containsName(String owner, String name) throws AppStateException {
        return state(owner).has(name);
    }

    /**
     * Only save makes changes durable; set and unset change just the cache, which a new start
     * clears.
     */
    public static synchronized void save(String owner) throws AppStateException {
        prefs().edit().putString(owner, state(owner).toString()).commit();
    }

    /**
     * Sends the state saved on the device; onAppStateBackup once the backend holds it.
     */
    public static void backup(String owner) throws AppStateException {
        // Sends what save last wrote, not the unsaved cache; putOpt leaves out "data" when nothing
        // was saved.
        check();
        send(owner);
    }

    /**
     * Fetches the backup: applied when the device holds no saved state or the same, else onAppStateConflict.
     */
    public static void restore(String owner) throws AppStateException {
        check();
        Galnofen.executeApi(RESTORE, params(owner));
    }

    public static synchronized void unset(String owner, String name) throws AppStateException {
        state(owner).remove(name);
    }

    /**
     * Package-private so AppStateConflict.replace can resend; it calls bind without check, so the
     * ready and authorized tests are not made on this path.
     */
    static void send(String owner) {
        bind();
        JSONObject params = params(owner);
        try {
            params.putOpt("data", prefs().getString(owner, null)).put("deviceName", Build.MODEL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Galnofen.executeApi(BACKUP, params);
    }

    /**
     * Makes the data the owner's state in memory and on the device; the failure to report, or null.
     */
    static synchronized AppStateRestoreException apply(String owner, String data) {
        try {
            states.put(owner, new JSONObject(data));
        } catch (JSONException e) {
            return new AppStateRestoreException("bad backup data", e);
        }
        prefs().edit().putString(owner, data).commit();
        return null;
    }

    /**
     * Looked up on each call, so whichever callback is registered when a reply arrives receives
     * it.
     */
    static AppStateCallback callback() {
        return Galnofen.getInstance().getGalnofenServices().getCallbackCenter().getCallback(AppStateCallback.class);
    }

    /**
     * isReady is tested first, which ensures getInstance is non-null before authorization is read.
     */
    private static void check() throws AppStateException {
        if (!Galnofen.isReady()) {
            throw new AppStateException("Galnofen is not ready");
        }
        if (!Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
            throw new AppStateException("application not authorized");
        }
        bind();
    }

    /**
     * Compared by identity: each start builds a new instance with a fresh ApiHandlerRegistry, so
     * the handlers must be registered again and the cache from the previous start emptied.
     */
    private static synchronized void bind() {
        Galnofen galnofen = Galnofen.getInstance();
        if (bound != galnofen) {
            bound = galnofen;
            states.clear();
            galnofen.getGalnofenServices().getApiHandlerRegistry().registerApiHandler(BACKUP_HANDLER);
            galnofen.getGalnofenServices().getApiHandlerRegistry().registerApiHandler(RESTORE_HANDLER);
        }
    }

    /**
     * On a cache miss it parses the saved string, {} when none. Corrupt saved text throws
     * AppStateException and is not cached, so each call parses again.
     */
    private static JSONObject state(String owner) throws AppStateException {
        check();
        JSONObject state = states.get(owner);
        if (state == null) {
            try {
                state = new JSONObject(prefs().getString(owner, "{}"));
            } catch (JSONException e) {
                throw new AppStateException(e);
            }
            states.put(owner, state);
        }
        return state;
    }

    /**
     * One preferences file for all owners, holding one entry per owner name.
     */
    private static SharedPreferences prefs() {
        return Galnofen.getInstance().getGalnofenContext().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONObject params(String owner) {
        JSONObject params = new JSONObject();
        try {
            params.put("owner", owner);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    /**
     * Empty string when the request carried no owner.
     */
    private static String owner(Api api) {
        return api.getParams().optString("owner");
    }
}
