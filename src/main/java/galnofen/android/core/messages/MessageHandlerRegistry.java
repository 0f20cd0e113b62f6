/*
 * Maps a message type to one handler, and registering a type again replaces its handler. A null
 * type finds nothing, since the concurrent map takes no null keys.
 */
package galnofen.android.core.messages;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageHandlerRegistry {
    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<String, MessageHandler>();

    public void registerMessageHandler(String msgType, MessageHandler handler) {
        handlers.put(msgType, handler);
    }

    public MessageHandler getMessageHandler(String msgType) {
        return msgType != null ? handlers.get(msgType) : null;
    }
}
