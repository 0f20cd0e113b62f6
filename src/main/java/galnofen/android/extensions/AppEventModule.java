package galnofen.android.extensions;

import android.app.Activity;

import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.core.exception.ModuleNotFoundException;
import galnofen.android.core.module.Module;

/**
 * Module behind AppEvents: a reported event goes to the AppEventCallbacks registered for it, then
 * to the takeovers configured for it.
 */
public class AppEventModule implements Module {
    private Galnofen galnofen = null;

    public void boot(Galnofen galnofen) {
        this.galnofen = galnofen;
    }

    /**
     * A registered module of another type surfaces as ModuleNotFoundException rather than a
     * ClassCastException.
     */
    public static AppEventModule getModule() throws ModuleNotFoundException {
        try {
            return (AppEventModule) Galnofen.getInstance().getModule(AppEventModule.class);
        } catch (ClassCastException e) {
            throw new ModuleNotFoundException(e);
        }
    }

    public void report(String event, Map<String, String> params, Activity activity) {
        throw new UnsupportedOperationException("TODO issue 7");
    }
}
