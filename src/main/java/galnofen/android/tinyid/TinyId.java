/*
 * Sends create and find requests for tiny ids to the backend and delivers each answer to
 * TinyIdCallback. Before each request it makes sure the current Galnofen has both response
 * handlers registered, and registers them again when the instance changes. Every error on the way
 * is logged and none is thrown to the caller.
 */
package galnofen.android.tinyid;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.core.api.Api;
import galnofen.android.core.api.ApiPayload;
import galnofen.android.core.api.handlers.BasicApiHandler;
import galnofen.android.core.exception.ApplicationNotAuthorizedException;
import galnofen.android.tinyid.exception.TinyIdException;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Short unique codes made by the backend; results arrive through TinyIdCallback. Like Membership, calls are only
 * passed on when Galnofen is ready and the application is authorized; otherwise the error is logged.
 */
public class TinyId {
    private static final Logger log = new Logger(TinyId.class);
    private static final String CREATE = "createTinyId";
    private static final String FIND = "findTinyId";

    /** The Galnofen instance whose registry holds our handlers. */
    private static Galnofen registered;

    public static void create() {
        execute(CREATE, null);
    }

    public static void find(String id) {
        execute(FIND, id);
    }

    /**
     * synchronized so two concurrent first calls cannot both see a new instance and register the
     * handlers twice.
     */
    private static synchronized void execute(String method, String id) {
        try {
            // Thrown only to reach the shared catch below, which logs it.
            if (!Galnofen.isReady() || !Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()) {
                throw new ApplicationNotAuthorizedException("Application is not Authorized or Galnofen is not ready");
            }
            Galnofen galnofen = Galnofen.getInstance();
            // The handlers live in the instance's registry, so a new Galnofen instance needs them
            // again; the first call after the instance changes registers both.
            if (registered != galnofen) {
                registered = galnofen;
                register(galnofen, CREATE);
                register(galnofen, FIND);
            }
            // putOpt skips a null value, so create sends {} and find("x") sends {"tinyId":"x"}.
            galnofen.getGalnofenServices().getApiManager().execute(method, new JSONObject().putOpt("tinyId", id));
        } catch (Throwable t) {
            log.e(t);
        }
    }

    private static void register(final Galnofen galnofen, final String method) {
        galnofen.getGalnofenServices().getApiHandlerRegistry().registerApiHandler(new BasicApiHandler() {
            @Override
            public String getApiMethod() {
                return method;
            }

            @Override
            public void handleResponse(Api api, ApiPayload apiPayload) {
                // A success takes the id from the reply payload, or null if the payload has none.
                answer(apiPayload.getPayload().optString("tinyId", null), null);
            }

            @Override
            public void handleFailure(Api api, ApiPayload apiPayload) {
                // A failure answers with the id from the request's own params, so a failed find
                // still names the id asked for, while a failed create gives null.
                answer(api.getParams().optString("tinyId", null),
                        new TinyIdException(GalnofenException.transformFrom(apiPayload, "TINYID_ERROR").getMessage()));
            }

            // Picks the callback method by which of the two methods this handler was made for.
            private void answer(String tinyId, TinyIdException e) {
                TinyIdCallback callback = galnofen.getGalnofenServices().getCallbackCenter().getCallback(TinyIdCallback.class);
                if (CREATE.equals(method)) {
                    callback.onTinyIdCreate(tinyId, e);
                } else {
                    callback.onTinyIdFind(tinyId, e);
                }
            }
        });
    }
}
