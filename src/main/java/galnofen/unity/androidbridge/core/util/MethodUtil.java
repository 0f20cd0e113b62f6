/*
 * Returns the calling method's name: stack frame 0 is this method and frame 1 is its caller.
 */
package galnofen.unity.androidbridge.core.util;

public class MethodUtil {

    public static String getCurrentMethodName() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }
}
