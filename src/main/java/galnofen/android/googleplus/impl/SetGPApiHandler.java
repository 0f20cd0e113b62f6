package galnofen.android.googleplus.impl;

import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiPayload;
import galnofen.android.core.api.handlers.BasicApiHandler;
import galnofen.android.util.Logger;

/**
 * Handles the backend's answer to "setGp", which GoogleplusPlugin executes.
 */
public class SetGPApiHandler extends BasicApiHandler {
    private static final Logger log = new Logger(SetGPApiHandler.class, "GooglePlus");

    @Override
    public String getApiMethod() {
        // Must equal the method name GoogleplusPlugin executes, or this handler gets no answers.
        return "setGp";
    }

    @Override
    public void handleResponse(Api api, ApiPayload apiPayload) {
        // Success needs no further action. The account name is only logged.
        log.d("Google+ account %s kept by the backend", apiPayload.getPayload().optString("accountname"));
    }

    /**
     * The login was already reported to the session callback, so a failure here is only logged.
     */
    @Override
    public void handleFailure(Api api, ApiPayload apiPayload) {
        log.e("setGp failed: %s", api.getExceptions());
    }
}
