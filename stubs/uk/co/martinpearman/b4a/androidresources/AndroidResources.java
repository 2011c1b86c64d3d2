// Stand-in for the AndroidResources B4A library: reads the app's string resources.
package uk.co.martinpearman.b4a.androidresources;

import android.content.Context;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public class AndroidResources {
    /** Each key's value is the app's string resource of that name, else the default the map holds. */
    public static Map GetApplicationStrings(Map defaults) {
        Context context = BA.applicationContext;
        Map strings = new Map();
        strings.Initialize();
        for (java.util.Map.Entry<Object, Object> entry : defaults.entries().entrySet()) {
            int id = context.getResources().getIdentifier(String.valueOf(entry.getKey()), "string",
                    context.getPackageName());
            strings.Put(entry.getKey(), id == 0 ? entry.getValue() : context.getString(id));
        }
        return strings;
    }
}
