/*
 * Exception for membership failures: the constructors pass message and cause straight to
 * GalnofenException, and transformFrom builds one from an API payload by wrapping the exception
 * GalnofenException makes from it.
 */
package galnofen.android.membership.exception;

import galnofen.android.GalnofenException;
import galnofen.android.core.api.ApiPayload;

public class MembershipException extends GalnofenException {

    public MembershipException(String detailMessage) {
        super(detailMessage);
    }

    public MembershipException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MembershipException(Throwable throwable) {
        super(throwable);
    }


    /**
     * "HADES_ERROR" is the fallback code handed to GalnofenException.transformFrom; the result is
     * wrapped as the cause.
     */
    public static final MembershipException transformFrom(ApiPayload apiPayload) {
        return new MembershipException(GalnofenException.transformFrom(apiPayload, "HADES_ERROR"));
    };
}
