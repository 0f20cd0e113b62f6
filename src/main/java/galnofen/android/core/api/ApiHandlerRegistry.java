/*
 * Keeps handlers in registration order and finds those whose getApiMethod equals a method name; a
 * handler registered twice is found twice.
 */
package galnofen.android.core.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import galnofen.android.core.api.handlers.BasicApiHandler;

public class ApiHandlerRegistry {
    /**
     * Copy-on-write, so registering during a lookup on another thread does not throw.
     */
    private final List<BasicApiHandler> handlers = new CopyOnWriteArrayList<BasicApiHandler>();

    public void registerApiHandler(BasicApiHandler handler) {
        handlers.add(handler);
    }

    public List<BasicApiHandler> getApiHandlers(String apiMethod) {
        // A new list on each call, so callers may keep or change it; no match gives an empty list.
        List<BasicApiHandler> found = new ArrayList<BasicApiHandler>();
        for (BasicApiHandler handler : handlers) {
            if (handler.getApiMethod().equals(apiMethod)) {
                found.add(handler);
            }
        }
        return found;
    }
}
