package galnofen.android.core.messages;

import org.json.JSONObject;

/**
 * Hands a message to the MessageHandler registered for its "msgType".
 */
public class MessageRouter {

    public static void routeMessage(JSONObject message, MessageHandlerRegistry registry) {
        throw new UnsupportedOperationException("TODO issue 6");
    }
}
