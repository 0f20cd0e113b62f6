/*
 * Wraps the first exception of a failed backup call and reuses that exception's message.
 */
package galnofen.android.appstate.exception;

/**
 * Reported through AppStateCallback.onAppStateBackup.
 */
public class AppStateBackupException extends AppStateException {

    public AppStateBackupException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
