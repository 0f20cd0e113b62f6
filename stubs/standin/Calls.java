// Recorder shared by the outside-SDK stand-ins in stubs/: every call a stand-in is told lands in Calls.log.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Calls {
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private Calls() {
    }

    public static void add(String entry) {
        System.out.println("[stand-in] " + entry);
        log.add(entry);
    }

    /** Adds {@code name(arg1,arg2,...)}; a null argument prints as "null". */
    public static void call(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(args[i]);
        }
        add(sb.append(')').toString());
    }
}
