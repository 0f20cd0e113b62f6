package galnofen.android;

import galnofen.android.core.api.ApiPayload;

import org.json.JSONObject;

/**
 * Root of the SDK's exceptions.
 */
public class GalnofenException extends Exception {

    public GalnofenException(String detailMessage) {
        super(detailMessage);
    }

    public GalnofenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public GalnofenException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Builds "CODE: message" from the payload's "error" object; without one the fallback code is the message.
     */
    public static GalnofenException transformFrom(ApiPayload apiPayload, String fallbackErrorCode) {
        // A null payload or a missing "error" object leaves only the fallback code.
        JSONObject error = apiPayload != null ? apiPayload.getPayload().optJSONObject("error") : null;
        if (error == null) {
            return new GalnofenException(fallbackErrorCode);
        }
        // {"code":"E1","message":"x"} gives "E1: x"; a missing code uses the fallback.
        return new GalnofenException(error.optString("code", fallbackErrorCode) + ": " + error.optString("message"));
    }
}
