/*
 * Groups Facebook dialog failures under FacebookException. FacebookDialogCancelledException
 * narrows it to the cancelled case. Its constructors only pass their arguments up.
 */
package galnofen.android.facebook.exception;

public class FacebookDialogException extends FacebookException {
	public FacebookDialogException(String detailMessage) {
		super(detailMessage);
	}
	
	public FacebookDialogException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public FacebookDialogException(Throwable throwable) {
		super(throwable);
	}
}
