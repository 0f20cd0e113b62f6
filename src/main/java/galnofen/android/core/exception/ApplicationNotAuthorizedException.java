/*
 * A GalnofenException subtype that carries only a message, so callers can catch it separately.
 */
package galnofen.android.core.exception;

import galnofen.android.GalnofenException;

public class ApplicationNotAuthorizedException extends GalnofenException {

    public ApplicationNotAuthorizedException(String detailMessage) {
        super(detailMessage);
    }
}
