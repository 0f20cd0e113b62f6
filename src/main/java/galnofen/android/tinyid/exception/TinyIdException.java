package galnofen.android.tinyid.exception;

import galnofen.android.GalnofenException;

public class TinyIdException extends GalnofenException {

    public TinyIdException(String detailMessage) {
        super(detailMessage);
    }

    public TinyIdException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TinyIdException(Throwable throwable) {
        super(throwable);
    }
}
