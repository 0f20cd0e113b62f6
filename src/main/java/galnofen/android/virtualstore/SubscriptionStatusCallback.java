/*
 * Listener for a subscription check: the packages of owned subscriptions, empty when none or on
 * failure.
 */
package galnofen.android.virtualstore;

import java.util.List;

import galnofen.android.core.callback.GalnofenCallback;
import galnofen.android.virtualstore.exception.VirtualStoreException;

public interface SubscriptionStatusCallback extends GalnofenCallback {
    void onSubscriptionsCheck(List<ProductPackage> productPackages, VirtualStoreException e);
}
