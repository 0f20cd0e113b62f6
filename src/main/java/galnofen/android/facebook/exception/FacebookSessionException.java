/*
 * Groups Facebook session failures under FacebookException. FacebookSessionCancelledException
 * narrows it to the cancelled case. Its constructors only pass their arguments up.
 */
package galnofen.android.facebook.exception;

public class FacebookSessionException extends FacebookException {
	public FacebookSessionException(String detailMessage) {
		super(detailMessage);
	}
	
	public FacebookSessionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public FacebookSessionException(Throwable throwable) {
		super(throwable);
	}
}
