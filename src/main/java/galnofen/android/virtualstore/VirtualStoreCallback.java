/*
 * Receives the results of virtual-store queries for product packages and for products, each
 * delivered as a list together with an exception argument.
 */
package galnofen.android.virtualstore;

import java.util.List;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.virtualstore.exception.VirtualStoreException;

public interface VirtualStoreCallback extends GalnofenCallback {
    void onProductPackagesQuery(List<ProductPackage> productPackages, VirtualStoreException e);

    void onProductsQuery(List<Product> products, VirtualStoreException e);
}
