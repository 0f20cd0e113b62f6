/*
 * Maps method names, taken from each handler's own getMethod, to handlers. A later handler for the
 * same name replaces the earlier one, and a null name finds nothing.
 */
package galnofen.android.core.method;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MethodHandlerRegistry {
    private final Map<String, MethodHandler> handlers = new ConcurrentHashMap<String, MethodHandler>();

    public void registerMethodHandler(MethodHandler handler) {
        handlers.put(handler.getMethod(), handler);
    }

    public MethodHandler getMethodHandler(String method) {
        return method != null ? handlers.get(method) : null;
    }
}
