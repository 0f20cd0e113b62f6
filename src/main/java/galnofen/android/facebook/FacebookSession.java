package galnofen.android.facebook;

/**
 * The signed-in Facebook session.
 */
public class FacebookSession {

    public String getAccessToken() {
        throw new UnsupportedOperationException("TODO issue 8");
    }
}
