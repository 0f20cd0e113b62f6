/*
 * Holds one backend call: the method name, its params (a null becomes an empty JSONObject) and a
 * list that ApiManager fills with the errors of the call. An empty list after the call means it
 * succeeded.
 */
package galnofen.android.core.api;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.GalnofenException;

import org.json.JSONObject;

/**
 * One call of a backend method: what was sent and what went wrong.
 */
public class Api {
    private final String method;
    private final JSONObject params;
    private final List<GalnofenException> exceptions = new ArrayList<GalnofenException>();

    public Api(String method, JSONObject params) {
        this.method = method;
        this.params = params != null ? params : new JSONObject();
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getParams() {
        return params;
    }

    public List<GalnofenException> getExceptions() {
        return exceptions;
    }
}
