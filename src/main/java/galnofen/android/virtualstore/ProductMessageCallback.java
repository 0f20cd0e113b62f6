/*
 * Listener given each product message, parsed into a ProductMessage.
 */
package galnofen.android.virtualstore;

import galnofen.android.core.callback.GalnofenCallback;

public interface ProductMessageCallback extends GalnofenCallback {
    void onProductMessageReceive(ProductMessage productMessage);
}
