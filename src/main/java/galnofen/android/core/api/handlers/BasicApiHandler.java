package galnofen.android.core.api.handlers;

import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiPayload;

/**
 * Gets, on the main thread, the answers of every call of one backend method.
 */
public abstract class BasicApiHandler {
    /**
     * The method name this handler is registered for; must not be null.
     */
    public abstract String getApiMethod();

    public abstract void handleResponse(Api api, ApiPayload apiPayload);

    /**
     * Called when the call recorded any exception; the payload may be {}.
     */
    public abstract void handleFailure(Api api, ApiPayload apiPayload);
}
