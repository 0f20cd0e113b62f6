package galnofen.android.util;

public class GalnofenUtil {
    public static <T> T getOrElse(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
