/*
 * A Robolectric test used as a runner: it starts the activity, then replays each line of the file
 * named by the calls property against woacAcvcvty's public static methods by reflection. A line is
 * split at its first space into a name and a JSON argument list, and the method is found by name
 * and argument count. Arguments are converted to the parameter types, and the main looper is
 * drained before the result is printed. Log output goes to standard output, so logged lines fall
 * between each call's '>' and '<' lines.
 */
package woaa.woab.woac;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches woacAcvcvty as the launcher does, then plays the engine's Lua side with the
 * calls in the file named by the system property "calls", one a line: a public static method's
 * name and its arguments as the body of a JSON array, such as {@code pickImg 3, false}. A Context
 * parameter gets the activity, whatever stands in its place. The log goes to standard output.
 * The active network is a connected mobile one, as Android would describe it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunCalls {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        woacAcvcvty activity = Launch.activity();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            // Wrapping the rest in brackets turns "pickImg 3, false" into the array [3, false]; a
            // name alone gives [].
            JSONArray args = new JSONArray("[" + (space < 0 ? "" : line.substring(space + 1)) + "]");
            // The first public static method with this name and argument count wins; argument
            // types play no part in the choice.
            Method method = find(name, args.length());
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object arg = args.get(i);
                if (types[i] == Context.class) {
                    values[i] = activity;
                } else if (types[i] == int.class) {
                    // A JSON number may arrive as Integer, Long or Double; intValue truncates, so
                    // 2.7 becomes 2.
                    values[i] = ((Number) arg).intValue();
                } else if (types[i] == boolean.class) {
                    // A JSON true or false is already a Boolean; any other value makes invoke
                    // throw IllegalArgumentException.
                    values[i] = arg;
                } else {
                    // Any other parameter is taken as a String: JSON null becomes null, and other
                    // values become their text, so 3 becomes "3".
                    values[i] = arg == JSONObject.NULL ? null : String.valueOf(arg);
                }
            }
            System.out.println("> " + line);
            Object result = method.invoke(null, values);
            // Drained after the call so work it posted, such as listener answers, runs before the
            // result line.
            Launch.runLooper();
            System.out.println("< " + (method.getReturnType() == void.class ? "(void)" : String.valueOf(result)));
        }
    }

    private static Method find(String name, int count) {
        for (Method method : woacAcvcvty.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == count
                    && Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        throw new IllegalArgumentException("no public static " + name + " with " + count + " arguments");
    }
}
