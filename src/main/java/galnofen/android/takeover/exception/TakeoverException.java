/*
 * Exception type for takeover failures, plus shared message texts used when building them. Its
 * constructors pass a message, a cause, or both to GalnofenException, and callers attach the
 * result to the takeover event and its fail callback.
 */
package galnofen.android.takeover.exception;

import galnofen.android.GalnofenException;

/**
 * 
 * Root takeover exception
 *
 */
public class TakeoverException extends GalnofenException {
	public final static String CONFIG_ERROR = "Mediation config error";
    public final static String OPEN_IN_EXTERNAL_BROWSER_ERROR = "Open in external browser do not support custom view";
    public final static String WEBVIEW_API_FAIL = "Webview API failed";
    public final static String WEBVIEW_API_RESOURCES_MISSING = "Webview API response missing required resource";
    public final static String WEBVIEW_UNKNOWN_METHOD = "Webview was configured with unknown method";
    public final static String CUSTOM_VIEW_ERROR = "Takeover response custom view failed to load";
    /**
     * Filled with String.format and the feature name, so "banner" gives "Feature banner is not
     * supported".
     */
    public final static String FEATURE_NOT_SUPPORT = "Feature %s is not supported";
    /**
     * With "%@" swapped for "%s" and "W3i" formatted in, this reads "Not showing W3i takeover.
     * Reason: ...".
     */
    public final static String NOT_SHOW_BUILTINVIEW = "Not showing %@ takeover. Reason: [takeoverResponse showBuiltInView] not called";

	/**
	 * Takeover exception with detailed message
	 * @param detailMessage
	 */
	public TakeoverException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Takeover exception with detailed message and throwable
	 * @param detailMessage
	 * @param throwable
	 */
	public TakeoverException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Takeover exception with throwable
	 * @param throwable
	 */
	public TakeoverException(Throwable throwable) {
		super(throwable);
	}
}
