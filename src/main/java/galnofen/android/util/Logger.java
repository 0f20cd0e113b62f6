/*
 * Logs under one tag, DEFAULT_TAG unless another is given, at debug, warn and error levels.
 */
package galnofen.android.util;

import android.util.Log;

/**
 * android.util.Log with format strings; each line starts with the logging class's name.
 */
public class Logger {
    private static final String DEFAULT_TAG = "Galnofen";

    private final String tag;
    private final String prefix;

    public Logger(Class<?> cls) {
        this(cls, DEFAULT_TAG);
    }

    public Logger(Class<?> cls, String tag) {
        this.tag = tag;
        // Built once per logger, e.g. "[TinyId] ", and put before every message.
        this.prefix = "[" + cls.getSimpleName() + "] ";
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls);
    }

    public void d(String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public void d(Throwable t) {
        // The throwable is passed on as well, so its stack trace follows the prefixed toString().
        Log.d(tag, prefix + t, t);
    }

    public void e(String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public void e(Throwable t) {
        Log.e(tag, prefix + t, t);
    }

    public void w(String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    private String format(String format, Object... args) {
        // Without arguments the text is used as is, so a "%" in a plain message is not treated as
        // a format; e.g. w("50%") logs "[Cls] 50%".
        return prefix + (args.length > 0 ? String.format(format, args) : format);
    }
}
