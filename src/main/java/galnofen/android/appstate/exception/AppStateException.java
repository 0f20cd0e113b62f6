package galnofen.android.appstate.exception;

import galnofen.android.GalnofenException;

/**
 * Thrown by AppState calls; also the base of the backup and restore failures.
 */
public class AppStateException extends GalnofenException {

    public AppStateException(String detailMessage) {
        super(detailMessage);
    }

    public AppStateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Wraps JSONExceptions from reading or writing a state.
     */
    public AppStateException(Throwable throwable) {
        super(throwable);
    }
}
