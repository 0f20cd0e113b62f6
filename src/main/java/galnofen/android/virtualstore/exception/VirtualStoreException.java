/*
 * Exception type for virtual-store failures that passes a detail message, and optionally a cause,
 * straight to the matching GalnofenException constructor.
 */
package galnofen.android.virtualstore.exception;

import galnofen.android.GalnofenException;

public class VirtualStoreException extends GalnofenException {

    public VirtualStoreException(String detailMessage) {
        super(detailMessage);
    }

    public VirtualStoreException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
