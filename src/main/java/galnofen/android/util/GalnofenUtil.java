/*
 * Small static helpers: a null fallback for any value, and reading a whole stream into a UTF-8
 * string.
 */
package galnofen.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GalnofenUtil {
    public static <T> T getOrElse(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until read reports the end of the stream with -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
