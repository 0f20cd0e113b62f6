/*
 * Handles the two GCM broadcast actions this receiver is sent. For a REGISTRATION broadcast it
 * checks for an error, then an unregister flag, then a new id, in that order. The id is kept in
 * private preferences, so an unregister can report the id it drops. For a RECEIVE broadcast it
 * turns the extras into JSON and always passes them to PushMessageCallback first. It then
 * dispatches them to a method handler when the running Galnofen has one for the "method" field.
 */
package galnofen.android.pushnotification.google;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import galnofen.android.Galnofen;
import galnofen.android.core.callback.CallbackCenter;
import galnofen.android.core.method.MethodHandler;
import galnofen.android.pushnotification.PushMessage;
import galnofen.android.pushnotification.PushMessageCallback;
import galnofen.android.pushnotification.google.exception.GooglePushRegistrationException;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * The SDK's GCM receiver (declared in the manifest). A REGISTRATION answer goes to GooglePushNotificationCallback;
 * a received push becomes a PushMessage for PushMessageCallback, and a push naming a "method" is also handed to
 * that method's handler with its "params" (or the whole push).
 */
public class GooglePushReceiver extends BroadcastReceiver {
    private static final Logger log = new Logger(GooglePushReceiver.class);
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    /**
     * Preference file that keeps the last registration id under REGISTRATION_ID.
     */
    private static final String PREFS = "galnofen.push";
    private static final String REGISTRATION_ID = "registrationId";

    /**
     * Asks GCM to register the app for the sender; the answer comes back as a REGISTRATION broadcast.
     */
    public static void register(Context context, String senderId) {
        // Without a sender id there is nothing to register for, so no request is sent and no
        // callback follows.
        if (senderId == null || senderId.length() == 0) {
            return;
        }
        // setPackage makes the service intent explicit, which startService requires for service
        // intents on newer Android versions.
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
        // The "app" extra carries a PendingIntent, from which the receiving service can learn the
        // calling package.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", senderId);
        try {
            // If this throws, the error is only logged and no registration callback is made from
            // here.
            context.startService(intent);
        } catch (RuntimeException e) {
            // a device without Google services
            log.e(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Galnofen galnofen = Galnofen.getInstance();
        // Without a live Galnofen a new CallbackCenter is used, and the method handler lookup
        // below is skipped.
        CallbackCenter callbacks = galnofen != null ? galnofen.getGalnofenServices().getCallbackCenter() : new CallbackCenter();
        if (REGISTRATION.equals(intent.getAction())) {
            onRegistration(context, intent, callbacks.getCallback(GooglePushNotificationCallback.class));
        } else if (RECEIVE.equals(intent.getAction())) {
            // The extras are converted once, and the same object feeds both the PushMessage and
            // the method lookup.
            JSONObject data = toJson(intent.getExtras());
            // The push callback runs before any method handler, whether or not a handler exists.
            callbacks.getCallback(PushMessageCallback.class).onPushMessageReceive(new PushMessage(data));
            // The null fallback means a push without "method" yields null, so a plain push logs no
            // warning below.
            String method = data.optString("method", null);
            MethodHandler handler = galnofen != null
                    ? galnofen.getGalnofenServices().getMethodHandlerRegistry().getMethodHandler(method) : null;
            if (handler != null) {
                // "params" arrives as text and is an object here only because toJson parsed it.
                JSONObject params = data.optJSONObject("params");
                try {
                    // Handlers get the nested params when present, else the whole push; e.g.
                    // {"method":"m","params":{"a":1}} passes {"a":1}, while {"method":"m","a":1}
                    // passes everything. A throwing handler is only logged.
                    handler.handlePushInvoke(params != null ? params : data);
                } catch (Exception e) {
                    log.e(e);
                }
            } else if (method != null) {
                // A method with no handler, or any method while Galnofen is not running, only logs
                // a warning.
                log.w("no handler for the push method %s", method);
            }
        }
    }

    /**
     * Turns a registration reply into at most one callback. An "error" extra wins over everything.
     * Otherwise "unregistered" clears the stored id and reports the old one. Otherwise a new
     * "registration_id" is stored and reported. A reply with none of these fires nothing.
     */
    private void onRegistration(Context context, Intent intent, GooglePushNotificationCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String error = intent.getStringExtra("error");
        String registrationId = intent.getStringExtra("registration_id");
        if (error != null) {
            callback.onGooglePushRegister(null, new GooglePushRegistrationException(error));
        } else if (intent.hasExtra("unregistered")) {
            // Read before the removal so the callback can name the dropped id; null if none was
            // stored.
            String old = prefs.getString(REGISTRATION_ID, null);
            prefs.edit().remove(REGISTRATION_ID).apply();
            callback.onGooglePushUnregister(old, null);
        } else if (registrationId != null) {
            prefs.edit().putString(REGISTRATION_ID, registrationId).apply();
            callback.onGooglePushRegister(registrationId, null);
        }
    }

    /**
     * GCM delivers every field as text: JSON objects (cargo, attachment, params) are parsed back.
     */
    private static JSONObject toJson(Bundle extras) {
        JSONObject data = new JSONObject();
        try {
            // Null extras iterate an empty key set, giving an object holding only msgType.
            for (String key : extras != null ? extras.keySet() : new Bundle().keySet()) {
                Object value = extras.get(key);
                // Only strings that begin with "{" are tried as objects; text such as "[1]" or
                // "hello" stays a string.
                if (value instanceof String && ((String) value).startsWith("{")) {
                    try {
                        value = new JSONObject((String) value);
                    } catch (Exception e) {
                        // Text that starts with "{" but does not parse is kept as the original
                        // string.
                        log.w("push field %s is not JSON", key);
                    }
                }
                // wrap turns the remaining Bundle values into values JSONObject can hold, with
                // null becoming JSON null.
                data.put(key, JSONObject.wrap(value));
            }
            // A push without its own "msgType" is marked "PUSH"; a type given by the sender is
            // kept.
            if (!data.has("msgType")) {
                data.put("msgType", "PUSH");
            }
        } catch (Exception e) {
            // On any failure the fields collected so far are still returned.
            log.e(e);
        }
        return data;
    }
}
