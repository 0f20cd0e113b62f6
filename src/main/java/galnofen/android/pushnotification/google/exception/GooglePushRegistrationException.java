/*
 * Carries only a detail message, passed up through PushNotificationException, to report Google
 * push registration failures.
 */
package galnofen.android.pushnotification.google.exception;

import galnofen.android.pushnotification.exception.PushNotificationException;

/**
 * Google push registration exception
 *
 */
public class GooglePushRegistrationException extends PushNotificationException {

	public GooglePushRegistrationException(String detailMessage) {
		super(detailMessage);
	}

}
