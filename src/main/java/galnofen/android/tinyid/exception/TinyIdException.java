/*
 * Error given to TinyIdCallback when a create or find request fails.
 */
package galnofen.android.tinyid.exception;

import galnofen.android.GalnofenException;

public class TinyIdException extends GalnofenException {

    public TinyIdException(String detailMessage) {
        super(detailMessage);
    }
}
