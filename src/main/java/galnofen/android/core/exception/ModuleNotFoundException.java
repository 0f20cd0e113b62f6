/*
 * A GalnofenException subtype that wraps the Throwable that caused it.
 */
package galnofen.android.core.exception;

import galnofen.android.GalnofenException;

public class ModuleNotFoundException extends GalnofenException {

    public ModuleNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
