package galnofen.android.facebook.exception;

import galnofen.android.GalnofenException;

/**
 * Base type for Facebook failures; it is a GalnofenException, so broader catches also take it.
 */
public class FacebookException extends GalnofenException {
	/**
	 * Message text for a cancelled login.
	 */
	public static final String LOGIN_CANCEL = "Login cancelled";
	
	public FacebookException(String detailMessage) {
		super(detailMessage);
	}
	
	public FacebookException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public FacebookException(Throwable throwable) {
		super(throwable);
	}
}
