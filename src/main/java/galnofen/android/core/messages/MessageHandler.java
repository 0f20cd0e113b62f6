package galnofen.android.core.messages;

import org.json.JSONObject;

/**
 * Handles the messages of one type that MessageRouter routes to it.
 */
public interface MessageHandler {
    /**
     * Gets the whole message, its "msgType" field included.
     */
    void handleMessage(JSONObject message);
}
