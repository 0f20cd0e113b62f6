/*
 * Value object for one tracked purchase. The constructor sets all six fields, and only getters
 * read them afterwards, since no setter exists.
 */
package galnofen.android.appevent.impl;

/**
 * What a purchase being tracked is: the package, its app-store product and the quantity.
 */
public class TrackIapInfo {
    private String packageId;
    private double price;
    private String currency;
    private String appStoreSku;
    private String appStoreProductTitle;
    private int quantity;

    /**
     * No argument is checked: nulls, a zero or negative price and any quantity are stored exactly
     * as given.
     */
    public TrackIapInfo(String packageId, double price, String currency, String appStoreSku,
                        String appStoreProductTitle, int quantity) {
        this.packageId = packageId;
        this.price = price;
        this.currency = currency;
        this.appStoreSku = appStoreSku;
        this.appStoreProductTitle = appStoreProductTitle;
        this.quantity = quantity;
    }

    public String getPackageId() {
        return packageId;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAppStoreSku() {
        return appStoreSku;
    }

    public String getAppStoreProductTitle() {
        return appStoreProductTitle;
    }

    public int getQuantity() {
        return quantity;
    }
}
