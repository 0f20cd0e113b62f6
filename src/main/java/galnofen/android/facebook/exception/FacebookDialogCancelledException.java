/*
 * Subclass of FacebookDialogException for a cancelled dialog, so catches of dialog failures also
 * take it. Its constructors only pass their arguments up.
 */
package galnofen.android.facebook.exception;

public class FacebookDialogCancelledException extends FacebookDialogException {
	public FacebookDialogCancelledException(String detailMessage) {
		super(detailMessage);
	}
	
	public FacebookDialogCancelledException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public FacebookDialogCancelledException(Throwable throwable) {
		super(throwable);
	}
}
