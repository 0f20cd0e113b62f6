/*
 * Subclass of GooglePlusException for calls made while the client is not connected. Catches of
 * GooglePlusException or GalnofenException also take it.
 */
package galnofen.android.googleplus.exception;

public class GooglePlusClientNotConnectedException extends GooglePlusException {
	public GooglePlusClientNotConnectedException(String detailMessage) {
		super(detailMessage);
	}
	
	public GooglePlusClientNotConnectedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public GooglePlusClientNotConnectedException(Throwable throwable) {
		super(throwable);
	}
}
