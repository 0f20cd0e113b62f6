/*
 * Posts a backend method and its params as JSON to the server and hands the result to the handlers
 * registered for it. execute queues the call on one worker thread, so calls go out one at a time
 * in submit order. call builds the body from the app key, install id and params, sends it, turns
 * the answer into an ApiPayload and records every failure on the Api. The result is then posted
 * through the Handler, where each handler for the method gets handleResponse when no error was
 * recorded and handleFailure otherwise.
 */
package galnofen.android.core.api;

import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import galnofen.android.GalnofenException;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.api.handlers.BasicApiHandler;
import galnofen.android.util.GalnofenUtil;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Calls backend methods in order on one worker thread and hands each answer to the handlers registered for its
 * method on the main thread.
 */
public class ApiManager {
    private static final Logger log = new Logger(ApiManager.class);
    private static final String CONNECTION_ERROR = "CONNECTION_ERROR";

    private final GalnofenContext galnofenContext;
    private final ApiHandlerRegistry registry;
    private final Handler handler;
    /**
     * One thread, so a slow call delays every later call.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ApiManager(GalnofenContext galnofenContext, ApiHandlerRegistry registry, Handler handler) {
        this.galnofenContext = galnofenContext;
        this.registry = registry;
        this.handler = handler;
    }

    public void execute(final String apiMethod, final JSONObject params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Api api = new Api(apiMethod, params);
                final ApiPayload apiPayload = call(api);
                // Handlers run on the Handler's thread, not on the worker.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Handlers are looked up at delivery, so one registered after execute
                        // still gets this answer; with none registered the answer is dropped.
                        for (BasicApiHandler apiHandler : registry.getApiHandlers(apiMethod)) {
                            if (api.getExceptions().isEmpty()) {
                                apiHandler.handleResponse(api, apiPayload);
                            } else {
                                apiHandler.handleFailure(api, apiPayload);
                            }
                        }
                    }
                });
            }
        });
    }

    private ApiPayload call(Api api) {
        // Starts as {} so that a failure before the body is read still yields a payload.
        ApiPayload apiPayload = new ApiPayload(null);
        try {
            JSONObject body = new JSONObject();
            body.put("appKey", galnofenContext.getAppKey());
            body.put("installId", galnofenContext.getDeviceId().getInstallId());
            body.put("params", api.getParams());
            // The method name becomes the last path segment of the server URL.
            HttpURLConnection connection = (HttpURLConnection) new URL(galnofenContext.getServerUrl() + "/" + api.getMethod()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Codes of 400 and up have their body on the error stream, which may be null, hence
            // the empty text.
            InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            String text = in != null ? GalnofenUtil.read(in) : "";
            // Only a body starting with "{" is parsed, and any other body gives {}. A body that
            // starts with "{" but is not valid JSON throws and lands in the catch below.
            apiPayload = new ApiPayload(text.trim().startsWith("{") ? new JSONObject(text) : null);
            // A 404 with body "nope" records "HTTP_404: nope".
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                api.getExceptions().add(new GalnofenException("HTTP_" + status + ": " + text));
            } else if (apiPayload.getPayload().has("error")) {
                api.getExceptions().add(GalnofenException.transformFrom(apiPayload, "API_ERROR"));
            }
        } catch (Exception e) {
            log.e(e);
            api.getExceptions().add(new GalnofenException(CONNECTION_ERROR + ": " + e.getMessage(), e));
        }
        return apiPayload;
    }
}
