package galnofen.android.googleplus.exception;

import galnofen.android.GalnofenException;

/**
 * Base type for Google Plus failures; it is a GalnofenException, so broader catches also take it.
 */
public class GooglePlusException extends GalnofenException {
	public GooglePlusException(String detailMessage) {
		super(detailMessage);
	}
	
	public GooglePlusException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public GooglePlusException(Throwable throwable) {
		super(throwable);
	}
}
