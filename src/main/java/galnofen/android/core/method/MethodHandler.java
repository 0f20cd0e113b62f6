package galnofen.android.core.method;

import org.json.JSONObject;

/**
 * Runs a named method that a web view, a push, the server or an event asks for.
 */
public interface MethodHandler {
    /**
     * The registry key; it must not be null.
     */
    String getMethod();

    void handleWebInvoke(JSONObject params, String webviewId);

    void handlePushInvoke(JSONObject params);

    void handleServerInvoke(JSONObject params);

    /**
     * Gets the triggering event's name besides the params.
     */
    void handleEventInvoke(String eventName, JSONObject params);

    void handleInvoke(JSONObject params);
}
