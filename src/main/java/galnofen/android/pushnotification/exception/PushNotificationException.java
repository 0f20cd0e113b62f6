/*
 * Base type for push notification failures, with constructors that hand a message, a cause, or
 * both straight to GalnofenException.
 */
package galnofen.android.pushnotification.exception;

import galnofen.android.GalnofenException;

/**
 * 
 * root exception for push notification package
 *
 */
public class PushNotificationException extends GalnofenException {

	public PushNotificationException(String detailMessage) {
		super(detailMessage);
	}

	public PushNotificationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PushNotificationException(Throwable throwable) {
		super(throwable);
	}

}
