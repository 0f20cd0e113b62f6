package galnofen.android.googleplus.impl;

import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiPayload;
import galnofen.android.core.api.handlers.BasicApiHandler;

/**
 * Handles the backend's answer to "setGp", which GoogleplusPlugin executes.
 */
public class SetGPApiHandler extends BasicApiHandler {

    @Override
    public String getApiMethod() {
        return "setGp";
    }

    @Override
    public void handleResponse(Api api, ApiPayload apiPayload) {
        throw new UnsupportedOperationException("TODO issue 9");
    }

    @Override
    public void handleFailure(Api api, ApiPayload apiPayload) {
        throw new UnsupportedOperationException("TODO issue 9");
    }
}
