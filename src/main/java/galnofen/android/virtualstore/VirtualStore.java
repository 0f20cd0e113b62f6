package galnofen.android.virtualstore;

import android.app.Activity;

/**
 * Packages and products from the backend, purchases through the app store's billing; results
 * arrive through VirtualStoreCallback, PurchaseStatusCallback, SubscriptionStatusCallback and
 * ProductMessageCallback.
 */
public class VirtualStore {

    public static void login(Activity activity) {
        throw new UnsupportedOperationException("TODO issue 6");
    }

    public static void logout(Activity activity) {
        throw new UnsupportedOperationException("TODO issue 6");
    }

    public static void purchase(String packageId, Activity activity) {
        throw new UnsupportedOperationException("TODO issue 6");
    }

    public static void purchase(ProductPackage productPackage, Activity activity) {
        throw new UnsupportedOperationException("TODO issue 6");
    }

    public static void restore() {
        throw new UnsupportedOperationException("TODO issue 6");
    }

    public static void queryProductPackages(ProductPackageQuery query) {
        throw new UnsupportedOperationException("TODO issue 6");
    }

    public static void queryProducts(String[] productIds) {
        throw new UnsupportedOperationException("TODO issue 6");
    }

    public static void checkSubscriptions() {
        throw new UnsupportedOperationException("TODO issue 6");
    }
}
