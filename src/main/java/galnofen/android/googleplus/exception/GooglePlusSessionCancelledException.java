/*
 * Subclass of GooglePlusSessionException for a cancelled session, so catches of session failures
 * also take it. Its constructors only pass their arguments up.
 */
package galnofen.android.googleplus.exception;

public class GooglePlusSessionCancelledException extends GooglePlusSessionException {
	public GooglePlusSessionCancelledException(String detailMessage) {
		super(detailMessage);
	}
	
	public GooglePlusSessionCancelledException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public GooglePlusSessionCancelledException(Throwable throwable) {
		super(throwable);
	}
}
