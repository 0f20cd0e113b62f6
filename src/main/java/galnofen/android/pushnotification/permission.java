/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package galnofen.android.pushnotification;

public final class permission {

    public static final String C2D_MESSAGE = "${package-name}.permission.C2D_MESSAGE";
}
