// Stand-in for the B4A runtime's File keywords. A map is kept as key=value lines.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class File {
    /** The app's external files folder. */
    public static String getDirDefaultExternal() {
        return BA.applicationContext.getExternalFilesDir(null).getAbsolutePath();
    }

    public static boolean Exists(String dir, String name) {
        return new java.io.File(dir, name).exists();
    }

    public static void WriteMap(String dir, String name, Map map) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        for (java.util.Map.Entry<Object, Object> entry : map.entries().entrySet()) {
            // Unlike B4A, whose WriteMap writes a Java properties file with escapes, this writes
            // each pair raw, so an '=' in a key or a line break in a value is not read back as
            // written.
            lines.add(entry.getKey() + "=" + entry.getValue());
        }
        Files.write(Paths.get(dir, name), lines, StandardCharsets.UTF_8);
    }

    public static Map ReadMap(String dir, String name) throws IOException {
        Map map = new Map();
        for (String line : Files.readAllLines(Paths.get(dir, name), StandardCharsets.UTF_8)) {
            int split = line.indexOf('=');
            if (split >= 0) {
                map.Put(line.substring(0, split), line.substring(split + 1));
            }
        }
        return map;
    }
}
