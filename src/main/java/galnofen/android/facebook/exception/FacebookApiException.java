/*
 * Carries the details of a failed Facebook API request: the request status code and the API's
 * error code, type and message. All four are fixed at construction and only read afterwards.
 */
package galnofen.android.facebook.exception;

public class FacebookApiException extends FacebookException {
	private int requestStatusCode;
	private int errorCode;
	private String errorType;
	private String errorMessage;
	
	public FacebookApiException(int requestStatusCode, int errorCode, String errorType, String errorMessage){
		// The error message is also passed up as the exception's detail message, so the inherited
		// message and getErrorMessage carry the same text.
		super(errorMessage);
		
		this.requestStatusCode = requestStatusCode;
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}

	public int getRequestStatusCode() {
		return requestStatusCode;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookApiException{" +
		           "requestStatusCode=" + requestStatusCode +
		           ", errorCode=" + errorCode +
		           ", errorType='" + errorType + '\'' +
		           ", errorMessage='" + errorMessage + '\'' +
		           '}';
	}

	
}
