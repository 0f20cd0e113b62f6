/*
 * Reads a message's type and passes the message to the one handler registered for it, or logs and
 * drops it.
 */
package galnofen.android.core.messages;

import java.util.Locale;

import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Hands a message to the MessageHandler registered for its "msgType".
 */
public class MessageRouter {
    private static final Logger log = new Logger(MessageRouter.class);

    public static void routeMessage(JSONObject message, MessageHandlerRegistry registry) {
        // A missing "msgType" gives "". Because the type is uppercased, handlers must be
        // registered under uppercase types: "push" finds "PUSH".
        String msgType = message.optString("msgType").toUpperCase(Locale.ROOT);
        MessageHandler handler = registry.getMessageHandler(msgType);
        if (handler == null) {
            log.w("no handler for message type %s", msgType);
            return;
        }
        handler.handleMessage(message);
    }
}
