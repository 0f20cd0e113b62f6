package galnofen.android.virtualstore;

import org.json.JSONObject;

/**
 * A package's product in the app store: {"sku", "price", "currency", "title"}.
 */
public class AppStoreInfo {
    private String sku;
    private String price;
    private String currency;
    private String title;

    public AppStoreInfo(JSONObject json) {
        sku = json.optString("sku");
        price = json.optString("price");
        currency = json.optString("currency");
        title = json.optString("title");
    }

    /**
     * The price followed by the currency code, e.g. "0.99 USD"; the price alone without a currency.
     */
    public String getLocalPriceWithCurrency() {
        return currency.isEmpty() ? price : price + " " + currency;
    }
}
