package galnofen.android.tinyid;

/**
 * Short unique codes made by the backend; results arrive through TinyIdCallback.
 */
public class TinyId {

    public static void create() {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public static void find(String id) {
        throw new UnsupportedOperationException("TODO issue 4");
    }
}
