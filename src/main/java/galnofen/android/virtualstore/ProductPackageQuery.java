/*
 * Builder for a package query: each setter replaces its array and returns this for chaining, and
 * toJson turns both arrays into JSON arrays, empty when never set.
 */
package galnofen.android.virtualstore;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which packages VirtualStore.queryProductPackages asks for: by sections and by package ids.
 */
public class ProductPackageQuery {
    private String[] sections = new String[0];
    private String[] packageIds = new String[0];

    public ProductPackageQuery sections(String[] sections) {
        this.sections = sections;
        return this;
    }

    public ProductPackageQuery packageIds(String[] packageIds) {
        this.packageIds = packageIds;
        return this;
    }

    /**
     * Package-private, for VirtualStore to send; e.g. sections({"s"}) alone gives
     * {"sections":["s"],"packageIds":[]}.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("sections", new JSONArray(Arrays.asList(sections)))
                .put("packageIds", new JSONArray(Arrays.asList(packageIds)));
    }
}
