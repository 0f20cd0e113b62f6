package galnofen.android.virtualstore;

import org.json.JSONObject;

/**
 * A package's product in the app store: {"sku", "price", "currency", "title", "subscription"}.
 */
public class AppStoreInfo {
    private String sku;
    private double price;
    private String currency;
    private String title;
    private boolean subscription;

    public AppStoreInfo(JSONObject json) {
        sku = json.optString("sku");
        // A missing or non-numeric price reads 0.
        price = json.optDouble("price", 0);
        currency = json.optString("currency");
        title = json.optString("title");
        subscription = json.optBoolean("subscription");
    }

    public String getSku() {
        return sku;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSubscription() {
        return subscription;
    }

    /**
     * The price followed by the currency code, e.g. "0.99 USD"; the price alone without a currency.
     */
    public String getLocalPriceWithCurrency() {
        // A missing currency reads "", so isEmpty covers it. Because price is a double, 1 prints
        // as "1.0".
        return currency.isEmpty() ? String.valueOf(price) : price + " " + currency;
    }
}
