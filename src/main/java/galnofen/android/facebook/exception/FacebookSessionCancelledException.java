/*
 * Subclass of FacebookSessionException for a cancelled session, so catches of session failures
 * also take it. Its constructors only pass their arguments up.
 */
package galnofen.android.facebook.exception;

public class FacebookSessionCancelledException extends FacebookSessionException {
	public FacebookSessionCancelledException(String detailMessage) {
		super(detailMessage);
	}
	
	public FacebookSessionCancelledException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public FacebookSessionCancelledException(Throwable throwable) {
		super(throwable);
	}
}
