/*
 * Listener for purchase and restore outcomes; the exception is null on success, and a restore
 * always gets a list, empty on failure.
 */
package galnofen.android.virtualstore;

import java.util.List;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.virtualstore.exception.VirtualStoreException;

public interface PurchaseStatusCallback extends GalnofenCallback {
    void onProductPackagePurchase(ProductPackage productPackage, VirtualStoreException e);

    void onProductPackagesRestore(List<ProductPackage> productPackages, VirtualStoreException e);
}
