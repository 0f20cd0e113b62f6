/*
 * Reported through onBannerAdFail for an unconfigured banner name or a bad size or colour,
 * carrying the cause when there is one.
 */
package galnofen.android.bannerad.exception;

import galnofen.android.GalnofenException;

public class BannerAdException extends GalnofenException {

    public BannerAdException(String detailMessage) {
        super(detailMessage);
    }

    public BannerAdException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
