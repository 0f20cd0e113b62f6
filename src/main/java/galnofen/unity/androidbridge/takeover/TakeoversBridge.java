package galnofen.unity.androidbridge.takeover;

/**
 * Unity's switch for takeovers: when on, TakeoverCallbackProxy calls showBuiltInView() on every
 * loaded takeover so the plugin shows its own view. On by default: Unity hears of a load only after the plugin
 * has decided, so this switch is its only way to have an ad shown.
 */
public class TakeoversBridge {
    /**
     * volatile so that a change made on one thread is seen by a proxy reading the switch on
     * another.
     */
    private static volatile boolean showBuiltinUI = true;

    public static void setShowBuiltinUI(boolean showBuiltinUI) {
        TakeoversBridge.showBuiltinUI = showBuiltinUI;
    }

    public static boolean isShowBuiltinUI() {
        return showBuiltinUI;
    }
}
