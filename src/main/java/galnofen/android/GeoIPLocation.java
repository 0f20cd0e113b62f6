package galnofen.android;

import org.json.JSONObject;

/**
 * City, country and region the backend's geo-IP table gives for the device's address; empty strings until init answers.
 */
public class GeoIPLocation {
    private final String city;
    private final String country;
    private final String region;

    public GeoIPLocation(JSONObject json) {
        // Null, as before start or without "geoIP", gives empty strings, never null.
        json = json != null ? json : new JSONObject();
        city = json.optString("city");
        country = json.optString("country");
        region = json.optString("region");
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }
}
