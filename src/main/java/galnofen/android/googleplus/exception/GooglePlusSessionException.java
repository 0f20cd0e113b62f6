/*
 * Groups Google Plus session failures under GooglePlusException.
 * GooglePlusSessionCancelledException narrows it to cancellation. Its constructors only pass their
 * arguments up.
 */
package galnofen.android.googleplus.exception;

public class GooglePlusSessionException extends GooglePlusException {
	public GooglePlusSessionException(String detailMessage) {
		super(detailMessage);
	}
	
	public GooglePlusSessionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public GooglePlusSessionException(Throwable throwable) {
		super(throwable);
	}
}
