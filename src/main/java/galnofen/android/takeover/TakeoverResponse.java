package galnofen.android.takeover;

/**
 * Handed to onTakeoverLoad: calling showBuiltInView() there lets the plugin show its own view.
 */
public class TakeoverResponse {
    /**
     * Stays false unless showBuiltInView is called. It cannot be reset.
     */
    private boolean showBuiltInView = false;

    public void showBuiltInView() {
        showBuiltInView = true;
    }

    public boolean isShowBuiltInView() {
        return showBuiltInView;
    }
}
