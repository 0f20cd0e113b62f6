package galnofen.android.appstate;

import java.util.Iterator;

import galnofen.android.appstate.exception.AppStateException;

/**
 * Per-owner name/value state: kept in memory, saved on the device, backed up to and restored from
 * the backend. Every call throws AppStateException before Galnofen is ready and authorized.
 */
public class AppState {

    public static String get(String owner, String name) throws AppStateException {
        throw new UnsupportedOperationException("TODO issue 5");
    }

    public static void set(String owner, String name, String value) throws AppStateException {
        throw new UnsupportedOperationException("TODO issue 5");
    }

    public static Iterator<String> getNames(String owner) throws AppStateException {
        throw new UnsupportedOperationException("TODO issue 5");
    }

    public static boolean containsName(String owner, String name) throws AppStateException {
        throw new UnsupportedOperationException("TODO issue 5");
    }

    public static void save(String owner) throws AppStateException {
        throw new UnsupportedOperationException("TODO issue 5");
    }

    public static void backup(String owner) throws AppStateException {
        throw new UnsupportedOperationException("TODO issue 5");
    }

    public static void restore(String owner) throws AppStateException {
        throw new UnsupportedOperationException("TODO issue 5");
    }

    public static void unset(String owner, String name) throws AppStateException {
        throw new UnsupportedOperationException("TODO issue 5");
    }
}
