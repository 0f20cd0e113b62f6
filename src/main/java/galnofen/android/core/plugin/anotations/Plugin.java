package galnofen.android.core.plugin.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a plugin class: preload plugins are set up when envars arrive, the others on first use; a plugin is
 * skipped when a class named in ensureExist is absent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {
    /**
     * True: set up when envars arrive; false: on first getPlugin.
     */
    boolean preload() default false;

    /**
     * Required: every annotated plugin must give one.
     */
    String version();

    /**
     * Fully qualified class names, loaded with Class.forName.
     */
    String[] ensureExist() default {};
}
