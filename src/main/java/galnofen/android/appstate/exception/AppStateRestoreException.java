/*
 * Wraps the first exception of a failed restore call, or backup data that does not parse as JSON.
 */
package galnofen.android.appstate.exception;

/**
 * Reported through AppStateCallback.onAppStateRestore.
 */
public class AppStateRestoreException extends AppStateException {

    public AppStateRestoreException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
