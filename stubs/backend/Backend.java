// Stand-in for the Galnofen backend: a small HTTP server on 127.0.0.1 that does the backend's work in memory and
// reads the apps' configuration from data.json beside it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    /** One backend method. */
    public interface Method {
        JSONObject call(Call call) throws Error, JSONException;
    }

    /** A request: who calls, with what, and the caller's app entry of data.json (null for an unknown app key). */
    public static class Call {
        public final String appKey;
        public final String installId;
        public final JSONObject params;
        public final JSONObject app;
        public final String remoteAddress;

        Call(String appKey, String installId, JSONObject params, JSONObject app, String remoteAddress) {
            this.appKey = appKey;
            this.installId = installId;
            this.params = params;
            this.app = app;
            this.remoteAddress = remoteAddress;
        }

        /** The caller's app, or the UNAUTHORIZED error. */
        public JSONObject app() throws Error {
            if (app == null) {
                throw new Error("UNAUTHORIZED", "unknown app key " + appKey);
            }
            return app;
        }
    }

    /** Answered as {"error": {"code", "message"}}. */
    public static class Error extends Exception {
        public final String code;

        public Error(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String[] INIT_KEYS = {"cargo", "envars", "takeovers", "banners", "pushSenderId", "latestAppVersion"};

    private final JSONObject data;
    private final Map<String, Method> methods = new ConcurrentHashMap<String, Method>();
    private final Map<String, List<String>> crashes = new ConcurrentHashMap<String, List<String>>();
    private HttpServer server;

    public Backend() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), "UTF-8"));
        register("init", new Method() {
            @Override
            public JSONObject call(Call call) throws JSONException {
                JSONObject answer = new JSONObject().put("authorized", call.app != null);
                if (call.app != null) {
                    for (String key : INIT_KEYS) {
                        answer.putOpt(key, call.app.opt(key));
                    }
                    // a copy of the envars whose hockeyapp section sends crashes here
                    JSONObject envars = new JSONObject(answer.getJSONObject("envars").toString());
                    envars.getJSONObject("plugins").getJSONObject("hockeyapp").put("url", getUrl() + "/");
                    answer.put("envars", envars);
                    answer.put("geoIP", geoIP(call.remoteAddress));
                }
                return answer;
            }
        });
        AppStateMethods.register(this);
        MembershipMethods.register(this);
        StoreMethods.register(this);
        GooglePlusMethods.register(this);
    }

    public JSONObject app(String appKey) {
        JSONObject apps = data.optJSONObject("apps");
        return apps != null && appKey != null ? apps.optJSONObject(appKey) : null;
    }

    /** The raw crash traces HockeyApp's API took for the app id. */
    public List<String> crashes(String appId) {
        List<String> raw = crashes.get(appId);
        return raw != null ? raw : new ArrayList<String>();
    }

    public void register(String name, Method method) {
        methods.put(name, method);
    }

    private JSONObject geoIP(String address) {
        JSONArray rows = data.optJSONArray("geoIP");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("ip").equals(address)) {
                return rows.optJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** Binds 127.0.0.1 on the port, 0 for a free one. */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return this;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        if (name.startsWith("api/2/apps/") && name.endsWith("/crashes/")) {
            takeCrash(exchange, name.substring("api/2/apps/".length(), name.length() - "/crashes/".length()));
            return;
        }
        JSONObject answer;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            Method method = methods.get(name);
            if (method == null) {
                throw new Error("UNKNOWN_METHOD", "no method " + name);
            }
            String appKey = body.optString("appKey", null);
            answer = method.call(new Call(appKey, body.optString("installId", null), body.optJSONObject("params") != null ? body.optJSONObject("params") : new JSONObject(),
                    app(appKey), exchange.getRemoteAddress().getAddress().getHostAddress()));
        } catch (Error e) {
            answer = error(e.code, e.getMessage());
        } catch (Exception e) {
            answer = error("BAD_REQUEST", String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** HockeyApp's crash upload: the form field "raw" for an app id that some app's hockeyapp envars hold. */
    private void takeCrash(HttpExchange exchange, String appId) throws IOException {
        int status = HttpURLConnection.HTTP_NOT_FOUND;
        JSONObject apps = data.optJSONObject("apps");
        for (Iterator<String> keys = apps.keys(); keys.hasNext(); ) {
            JSONObject envars = apps.optJSONObject(keys.next()).optJSONObject("envars");
            JSONObject hockeyapp = envars != null ? envars.optJSONObject("plugins").optJSONObject("hockeyapp") : null;
            if (hockeyapp != null && appId.equals(hockeyapp.optString("appId"))) {
                status = HttpURLConnection.HTTP_CREATED;
            }
        }
        for (String field : read(exchange.getRequestBody()).split("&")) {
            if (status == HttpURLConnection.HTTP_CREATED && field.startsWith("raw=")) {
                if (!crashes.containsKey(appId)) {
                    crashes.put(appId, new CopyOnWriteArrayList<String>());
                }
                crashes.get(appId).add(URLDecoder.decode(field.substring(4), "UTF-8"));
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
